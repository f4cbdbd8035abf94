/*
 * Shows a product page with three swipeable tabs (goods, reviews, brand intro) above a bottom bar
 * that adds to the cart, opens a spec dialog and opens the cart. initView finds the views and
 * fills the fragment list, and initData then wires them into a TabPagerAdapter and the tab
 * indicator, so initData relies on initView having run first. Choosing a spec through
 * onAttributeSel stores its attribute group and stock and re-arms the buy button, and tapping buy
 * sends the intent's commodityId with that group. The cart count is requested on each resume and
 * drawn on the badge when onCartCountSuc delivers it.
 */
package cn.net.normezo.activity.mall3.myorder.merchandise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.util.CartBadge;
import cn.net.normezo.adapter.TabPagerAdapter;
import cn.net.normezo.activity.mall3.myorder.merchandise.fragment.BrandIntroFragment;
import cn.net.normezo.activity.mall3.myorder.merchandise.fragment.MerchandiseDetailFragment;
import cn.net.normezo.activity.mall3.myorder.merchandise.fragment.MerchandiseReviewFragment;
import cn.net.normezo.activity.mall3.myorder.view.Base_FragmenteActivity;
import cn.net.normezo.activity.mall3.myorder.view.Dialogt_Activity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.mall.CommodityDetailAttributeSelCallBack;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCartCountCallBack;
import cn.net.normezo.util.ToastUtil;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Merchandise_FragmentActivity extends Base_FragmenteActivity
		implements View.OnClickListener, CommodityDetailAttributeSelCallBack, ShoppingCartCountCallBack {
	private Button buyButton, detailButton;
	// default text displayed in the tabs
	private final static String[] tabTitles = new String[] { "商品", "评价", "品牌介绍" };
	private List<Fragment> fragments = null;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private TextView cartCountView;
	private ImageButton cartButton;
	private int buyCount = 10;
	/**
	 * Id of the chosen attribute group; it stays 0 until onAttributeSel runs and is sent with the
	 * add-to-cart request.
	 */
	private int attributeGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.merchandise_fragmentactivity);
		// The list must exist before initView adds the three fragments to it, so it is created
		// here.
		fragments = new ArrayList<Fragment>();
		super.onCreate(savedInstanceState);
	}

	/**
	 * True once an add-to-cart request has gone out for the current spec; onAttributeSel sets it
	 * back to false.
	 */
	private boolean addedToCart;

	private FragmentManager fragmentManager;

	@Override
	public void initView() {
		fragments.add(new MerchandiseDetailFragment());
		fragments.add(new MerchandiseReviewFragment());
		fragments.add(new BrandIntroFragment());
		fragmentManager = getSupportFragmentManager();
		viewPager = (ViewPager) findViewById(R.id.merchandise_fragmentactivity_viewpager);
		detailButton = (Button) findViewById(R.id.bt_oi);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		buyButton = (Button) findViewById(R.id.merchandise_bottom_bt_buy);
		cartCountView = (TextView) findViewById(R.id.merchandise_bottom_tv_shoppingcartCount);
		cartButton = (ImageButton) findViewById(R.id.merchandise_bottom_bt_shoppingcart);
	}

	@Override
	public void initData() {
		viewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragments,
				tabTitles));
		tabIndicator.setViewPager(viewPager);
		detailButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		cartButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.merchandise_bottom_bt_buy:
			// The badge shows the cart's count once the server has answered; once addedToCart is true,
			// later taps only show a toast, until another spec is chosen.
			if (!addedToCart) {
				// The quantity is always 1, and if the intent carries no commodityId the request
				// is sent with -1.
				AppModel.INSTANCE.mallModel().addShoppingCar(getIntent().getIntExtra("commodityId", -1), attributeGroupId, 1);
				addedToCart = true;
			} else {
				ToastUtil.show(context.getApplicationContext(), "已加入购物车");
			}

			break;

		case R.id.bt_oi:

			Intent dialog_intent = new Intent(context, Dialogt_Activity.class);
			// Passes buyCount (the chosen spec's stock; 10 before one is chosen) to the dialog under the "count" key.
			dialog_intent.putExtra("count", buyCount);
			// Uses request code 0; onActivityResult below forwards only RESULT_OK results.
			this.startActivityForResult(dialog_intent, 0);
			overridePendingTransition(R.anim.show, R.anim.end);

			break;
		case R.id.merchandise_bottom_bt_shoppingcart:
			Navigator.openShoppingCart(this);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-requests the cart count on every resume, so the badge catches up after the user
		// returns from the cart.
		AppModel.INSTANCE.mallModel().loadCartCount(false);
	}

	@Override
	public void onAttributeSel(int attributeId) {
		attributeGroupId = attributeId;
		addedToCart = false;
		// This spec's stock becomes the count the spec dialog receives the next time it opens.
		buyCount = AppModel.INSTANCE.mallModel().getAttributeGroup(attributeId).getStock();
	}

	@Override
	public void onCartCountSuc(int count, double totalAmount) {
		CartBadge.showCount(cartCountView, count);
	}

	@Override
	public void onCartCountFail(int code, String desc) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK are not passed on to the superclass.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
