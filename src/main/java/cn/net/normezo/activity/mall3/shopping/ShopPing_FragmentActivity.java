/*
 * Mall screen whose onCreate inflates the layout and then runs initViews before initPager, because
 * the pager setup uses the fields that initViews fills. initViews sets up the title bar so that
 * its button opens the cart screen for a result, builds the commodity-list URL and adds the list
 * fragment, and finds the pager and radio group. initPager joins the pager and the radio group.
 * Each radio button maps to a page by its position in radioButtonIds.
 */
package cn.net.normezo.activity.mall3.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.net.normezo.R;
import cn.net.normezo.common.listener.PagerRadioSyncListener;
import cn.net.normezo.adapter.TabPagerAdapter;
import cn.net.normezo.activity.mall3.shopping.fragment.CommodityListFragment;
import cn.net.normezo.activity.mall3.shopping.shoppingcart.ShoppingCartActivity;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.View_Mall_Title_Lyout;
import cn.net.normezo.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 购物商城主界面
 */
public class ShopPing_FragmentActivity extends BaseActivity{

	private List<Fragment> fragments = null;
	ViewPager viewPager;
	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;
	/**
	 * The position in this array is the page index, so the first id selects page 0 and
	 * mall_main_rb_lw selects page 4.
	 */
	private int[] radioButtonIds = {
			R.id.mall_main_rb_qb,
			R.id.mall_main_rb_ts,
			R.id.mall_main_rb_xz,
			R.id.mall_main_rb_qz,
			R.id.mall_main_rb_lw };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_fragmentactivity);
		initViews();
		initPager();
	}
	
	public void initViews() {
		fragments = new ArrayList<Fragment>();
		fragmentManager = getSupportFragmentManager();
		View_Mall_Title_Lyout title_Layout = (View_Mall_Title_Lyout) findViewById(R.id.include_title_layout);
		title_Layout.initshowButton(this, "商城",R.drawable.ic_mall_shopping_cart ,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shopping = new Intent(ShopPing_FragmentActivity.this,ShoppingCartActivity.class);
				// The cart's result comes back to onActivityResult with request code 999.
				startActivityForResult(shopping, 999);
			}
		});
		
		String commodityUrl  =  buildUrl(R.string.url_mall_commoditylist);
		
		Fragment commodityListFragment = new CommodityListFragment(commodityUrl);
		fragments.add(commodityListFragment);
		viewPager = (ViewPager) findViewById(R.id.order_management_viewpapge);
		radioGroup = (RadioGroup) findViewById(R.id.order_management_radiogroup);
		

	}
	
	/**
	 * The template resource is filled positionally with domain, then user id, then version name,
	 * so its format specifiers must expect them in that order; a template with a fourth specifier
	 * would make String.format throw.
	 */
	public String buildUrl(int stringRes) {
		String domain = getString(R.string.domain);
		String version = CommonUtil.getVersionName(getApplicationContext());
		String userId = CommonUtil.getUserId(this);
		return String.format(getString(stringRes), domain, userId, version);
	}
	public void initPager(){
		((RadioButton) findViewById(R.id.mall_main_rb_qb)).setChecked(true);
		viewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragments, null));
		// Page changes go to a PagerRadioSyncListener holding the radio group, while the listener
		// below covers the other direction, from a checked button to a page.
		viewPager.setOnPageChangeListener(new PagerRadioSyncListener(radioGroup));
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				viewPager.setCurrentItem(indexOfRadioButton(checkedId));
			}
		});
	}
	/**
	 * Linear search over the five ids; an id that is not in the array falls back to page 0. For
	 * example, mall_main_rb_xz returns 2.
	 */
	public int indexOfRadioButton(int checkedId) {
		for (int i = 0; i < radioButtonIds.length; i++) {
			if (radioButtonIds[i] == checkedId) {
				return i;
			}
		}
		return 0;
	}
	
}
