/*
 * Shows the coupons on offer and collects one on tap. The activity loads the offer list in
 * onCreate, fills the adapter when couponCentreSuc arrives, and requests a new list after each
 * successful collection so the list matches the server's. Failures only show the server's message.
 */
package cn.net.normezo.activity.mall3.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.coupon.bean.Coupon;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.coupon.AddCouponCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponCentreCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

/** The coupon centre: the coupons on offer that the user can still collect; a tap collects one. */
public class CouponCenterActivity extends BaseActivity implements CouponCentreCallBack, AddCouponCallBack {
    /**
     * Rows are plain text built by label rather than a custom layout. Each row is the name, then
     * two spaces, ¥ and the formatted fee, then a new line with the rule text filled with the
     * minimum total and the end of the period of use.
     */
    private final ListDataAdapter<Coupon> offerAdapter = new ListDataAdapter<Coupon>() {
        @Override
        protected String label(Coupon item) {
            return item.getName() + "  ¥" + item.getFormatFee() + "\n" + String.format(getString(R.string.coupon_offer_rule),
                    item.getMinTotalFee(), item.getPeriodOfUseEnd());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_center);
        ((Title) findViewById(R.id.view_title)).initTitle(this, getString(R.string.coupon_center));
        ListView offers = (ListView) findViewById(R.id.coupon_center_list);
        // The empty view shows while the adapter holds no offers, including before the first
        // result arrives.
        offers.setEmptyView(findViewById(R.id.coupon_center_empty));
        offers.setAdapter(offerAdapter);
        offers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped offer is collected by its number through the same addCoupon call that
                // AddCouponDialog uses.
                AppModel.INSTANCE.couponMode().addCoupon(offerAdapter.getItem(position).getNum());
            }
        });
        // The list is requested once here; later reloads follow only a successful collection.
        AppModel.INSTANCE.couponMode().loadCouponCentre();
    }

    @Override
    public void couponCentreSuc(List<Coupon> offers) {
        offerAdapter.setData(offers);
    }

    @Override
    public void couponCentreFail(int code, String msg) {
        ToastUtil.show(getApplicationContext(), msg);
    }

    @Override
    public void addCouponSuc(List<Coupon> couponList) {
        ToastUtil.show(getApplicationContext(), getString(R.string.coupon_collected));
        // Reloaded so the offers shown match the server after the collection.
        AppModel.INSTANCE.couponMode().loadCouponCentre();
    }

    @Override
    public void addCouponFail(int code, String msg) {
        ToastUtil.show(getApplicationContext(), msg);
    }
}
