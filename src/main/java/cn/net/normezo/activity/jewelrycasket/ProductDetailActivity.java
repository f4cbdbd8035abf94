/*
 * Forwards to the commodity detail for the productId extra, which defaults to 0, and finishes at
 * once so this screen does not stay on the back stack.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.app.Activity;
import android.os.Bundle;

import cn.net.normezo.navigation.Navigator;

/**
 * The wish list's way to a wished product: opens the shop's commodity detail for "productId" and
 * steps aside.
 */
public class ProductDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Navigator.openCommodityDetail(this, getIntent().getIntExtra("productId", 0));
		finish();
	}
}
