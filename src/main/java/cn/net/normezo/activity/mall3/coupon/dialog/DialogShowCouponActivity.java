/*
 * Shows the user's coupons in a dialog screen and counts how many fit the amount passed in the
 * "money" extra, which defaults to 0 when absent. initViews reads that amount and sends the coupon
 * list request, and initData hands the amount to the list view. The couponListSuc callback then
 * refreshes the list and the count label. Every listened view closes the screen; the add-coupon
 * view first opens the add-coupon screen.
 */
package cn.net.normezo.activity.mall3.coupon.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.coupon.bean.Coupon;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.coupon.CouponListCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.CouponHorizontalListView;
import cn.net.normezo.util.AnimUtil;

import java.util.List;

public class DialogShowCouponActivity extends BaseActivity implements View.OnClickListener, CouponListCallBack {
    private float money;
    private CouponHorizontalListView couponList;
    private TextView countText;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shopping_coupon);
		initViews();
		initData();
	}

	public void initViews() {
		couponList = (CouponHorizontalListView)findViewById(R.id.coupon_ListView);
		findViewById(R.id.showCoupon_tv_addCoupon).setOnClickListener(this);
		findViewById(R.id.showCoupon_tv_finish).setOnClickListener(this);
		findViewById(R.id.showCoupon_layout).setOnClickListener(this);
		countText = (TextView)findViewById(R.id.showCoupon_tv_coupon_count);
		money = getIntent().getFloatExtra("money", 0);
		AppModel.INSTANCE.couponMode().requestCouponList();
	}
	
	public void initData() {
		couponList.init(this,false,money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.showCoupon_layout:
			case R.id.showCoupon_tv_finish:
				break;
			case R.id.showCoupon_tv_addCoupon:
				Navigator.toAddCoupon(this, true, null);
				break;
		}
		// Runs after the switch for every click, so each listened view closes the dialog with the
		// exit animation.
		AnimUtil.exitAnim(DialogShowCouponActivity.this);
		finish();
	}
	
	@Override
	public void couponListSuc(final List<Coupon> coupons) {
		couponList.notifyDataSetChanged(coupons, money);
		// With an empty result the count label keeps its layout text. Otherwise it shows how many
		// coupons the list view counts as usable for money.
		if(coupons.size() > 0){
			countText.setText(String.format(getString(R.string.coupon_count), couponList.getCouponCount(money)));
		}
	}

	@Override
	public void couponListFail(int code, String failString) {
	}
}
