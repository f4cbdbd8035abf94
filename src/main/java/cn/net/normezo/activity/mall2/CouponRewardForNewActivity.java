/*
 * Shows the first coupon offered to a new user. On create it blanks the coupon texts and fills
 * three fixed seller-intro items. On every resume it shows the loading view and asks the coupon
 * model for the first coupon. The answer comes back through the FirstCouponGetCallBack methods:
 * success clears the loading overlay and fills the coupon texts, while failure shows the failed
 * view and a toast. The OK button hands off to Navigator.openAfterCouponReward.
 */
package cn.net.normezo.activity.mall2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.coupon.FirstCouponInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.coupon.FirstCouponGetCallBack;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

/**
 * 新用户首次获取优惠券
 */
public class CouponRewardForNewActivity extends BaseActivity implements FirstCouponGetCallBack {

    /**
     * The three seller-intro item views; each is filled once in initViews by setSellItem and never
     * changed afterwards.
     */
    private View sellDirectView, sellGuaranteeView, sellReturnView;
    private TextView couponValueDescView, couponValueView, desc1View, desc2View, desc3View;
    private LoadEmptyFailView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_reward);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Returning to this screen covers it with the
        // loading view again and repeats the request; the callback methods below are what clear
        // the overlay.
        loadingView.showLoadingView();
        AppModel.INSTANCE.couponMode().requestFirstCoupon();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ((Title) findViewById(R.id.view_title)).initTitle(this, getString(R.string.reward_for_new));

        couponValueDescView = (TextView) findViewById(R.id.tv_coupon_value_desc);
        couponValueView = (TextView) findViewById(R.id.tv_coupon_value);
        // Texts start empty so nothing shows before showCouponInfo fills them from the request
        // result.
        couponValueDescView.setText("");
        couponValueView.setText("");

        desc1View = (TextView) findViewById(R.id.tv_desc1);
        desc2View = (TextView) findViewById(R.id.tv_desc2);
        desc3View = (TextView) findViewById(R.id.tv_desc3);
        desc1View.setText("");
        desc2View.setText("");
        desc3View.setText("");
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openAfterCouponReward(CouponRewardForNewActivity.this);
            }
        });


        sellDirectView = findViewById(R.id.view_sell_direct);
        sellGuaranteeView = findViewById(R.id.view_sell_guarantee);
        sellReturnView = findViewById(R.id.view_sell_return);
        setSellItem(sellDirectView, R.drawable.ic_direct_y, getString(R.string.sell_direct_nectar), getString(R.string.direct_sell_desc));
        setSellItem(sellGuaranteeView, R.drawable.ic_guarantee_y, getString(R.string.sell_guarantee_nectar), getString(R.string.guarantee_sell_desc));
        setSellItem(sellReturnView, R.drawable.ic_returns_y, getString(R.string.sell_returns_nectar), getString(R.string.return_sell_desc));

        // Looked up in initViews, which onCreate runs before any onResume, so loadingView is set
        // by the time onResume uses it.
        loadingView = (LoadEmptyFailView) findViewById(R.id.view_loading);
    }

    /**
     * 设置卖家介绍项
     * @param item
     *  item的view
     * @param icoId
     *  图标的resId
     * @param title
     *  优惠券title
     * @param subTitle
     *  优惠券subTitle
     */
    public void setSellItem(View item, int icoId, String title, String subTitle){
        // Each child lookup is null-checked, so an item layout lacking one of these ids just skips
        // that part instead of failing.
        ImageView iconView = (ImageView) item.findViewById(R.id.iv_coupon_shopping);
        TextView titleView = (TextView) item.findViewById(R.id.tv_coupon_title);
        TextView subTitleView = (TextView) item.findViewById(R.id.tv_sub_title);

        if (iconView != null) {
            iconView.setImageResource(icoId);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        if (subTitleView != null) {
            subTitleView.setText(subTitle);
        }

    }

    /**
     * 刷新显示新用户优惠券信息
     *
     * @param couponInfo
     *  优惠券信息实体
     */
    public void showCouponInfo(FirstCouponInfo couponInfo) {

        // The fee value string is used unchanged, both inside the description format and on its
        // own.
        String couponValue = couponInfo.getFeeValue();
        couponValueDescView.setText(String.format(getString(R.string.coupon_desc_), couponValue));
        couponValueView.setText(couponValue);

        desc1View.setText(getString(R.string.available_all_good));
        desc2View.setText(String.format(getString(R.string.coupon_use_over),
                String.valueOf(couponInfo.getMinTotalFee())));

        String desc3Str = "";
        // A null or empty start time shows only the end time. Any non-empty start time shows a
        // start-to-end range using both values.
        if (TextUtils.isEmpty(couponInfo.getPeriodOfUseStart())) {
            desc3Str = String.format(getString(R.string.coupon_available_end_time),
                    String.valueOf(couponInfo.getPeriodOfUseEnd()));
            desc3View.setText(desc3Str);
        } else {
            desc3Str = String.format(getString(R.string.coupon_available_start_to_end_time),
                    couponInfo.getPeriodOfUseStart(), couponInfo.getPeriodOfUseEnd());
            desc3View.setText(desc3Str);
        }

    }

    @Override
    public void onFirstCouponGetSuc(FirstCouponInfo firstCouponInfo) {
        // Children of the loading view are removed on success. A null result still clears the
        // overlay but leaves the coupon fields blank.
        loadingView.removeAllViews();
        if (firstCouponInfo != null) {
            showCouponInfo(firstCouponInfo);
        }

    }

    @Override
    public void onFirstCouponGetFail(int code, String msg) {
        this.loadingView.removeAllViews();
        // Failure replaces the overlay's content with the failed view and toasts the message
        // passed to this callback.
        this.loadingView.showFailedView();
        ToastUtil.show(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }
}
