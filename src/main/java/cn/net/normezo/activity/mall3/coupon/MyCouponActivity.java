/*
 * Shows the user's coupons in a header and a paged list of coupon records below it. The header
 * holds a horizontal strip of coupons, their total value and count, and an add-coupon button, and
 * a bottom view links to the coupon center. Loading is chained: initData asks for the coupon list,
 * and couponListSuc fills the strip, updates the summary and then asks for records at pageIndex.
 * Record results replace the list at page 0 and append on other pages. Adding a coupon reports
 * through addCouponSuc or addCouponFail, where success merges the new coupons and reloads records
 * from page 0, and failure reopens the dialog with the error code.
 */
package cn.net.normezo.activity.mall3.coupon;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.coupon.adapter.CouponAdapter;
import cn.net.normezo.activity.mall3.coupon.bean.Coupon;
import cn.net.normezo.activity.mall3.coupon.bean.CouponRecord;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.coupon.AddCouponCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponListCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponRecordListCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.CouponHorizontalListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.CouponToast;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivityListView implements AddCouponCallBack,
        CouponListCallBack, CouponRecordListCallBack {

    private TextView totalMoneyView;
    private TextView countView;
    private CouponHorizontalListView couponListView;
    private CouponAdapter couponAdapter;
    /** 优惠劵总金额布局*/
    private LinearLayout summaryLayout;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<CouponRecord> couponRecords = new ArrayList<CouponRecord>();


    @Override
    protected void initTitle(Title titleBar) {
        titleBar.initTitle(this, getString(R.string.mycoupons));
    }


    @Override
    protected void initData() {

        couponAdapter = new CouponAdapter(this, couponRecords);
        View headerView = View.inflate(this, R.layout.include_mycoupon_header, null);
        initHeader(headerView);
        addHeaderView(headerView);
        setListAdapter(couponAdapter);
        View bottomView = View.inflate(getApplicationContext(), R.layout.layout_mycoupon_bottomview, null);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCouponCenter(MyCouponActivity.this);
                // Closes this screen after opening the coupon center.
                finish();
            }
        });
        addBottomView(bottomView);
        setListDividerHeight(0);
        // The first load; records are requested only after this call succeeds, in couponListSuc.
        AppModel.INSTANCE.couponMode().loadCouponList();
    }

    private void initHeader(View headerView) {
        totalMoneyView = (TextView) headerView.findViewById(R.id.viewCoupon_money);
        countView = (TextView) headerView.findViewById(R.id.viewCoupon_count);
        headerView.findViewById(R.id.viewCoupon__money_and_count_layout_addCoupon)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddCouponDialog dialog = new AddCouponDialog();
                        dialog.show(getSupportFragmentManager(), dialog.toString());
                    }
                });
        summaryLayout = (LinearLayout) headerView.findViewById(R.id.viewCoupon__money_and_count_layout);
        couponListView = (CouponHorizontalListView) headerView.findViewById(R.id.coupon_ListView);
        couponListView.init(this, true);
    }


    @Override
    protected void loadData() {
        // Uses the pageIndex field, which onRefresh and reload set to 0 and record results
        // overwrite with the returned index.
        AppModel.INSTANCE.couponMode().loadCouponRecords(pageIndex);
    }

    @Override
    protected void reload() {
        pageIndex = 0;
        // Reloads the coupons; couponListSuc then requests the records from page 0, as on the
        // first load.
        AppModel.INSTANCE.couponMode().loadCouponList();
    }

    @Override
    public void couponListSuc(List<Coupon> couponList) {
        couponListView.notifyDataSetChanged(couponList);
        // Records are requested only after the strip is filled, on both the first load and reload.
        loadData();
        updateSummary();
    }

    private void updateSummary() {
        // The summary counts whatever the strip holds after its update, not the list passed in.
        List<Coupon> availableList = couponListView.getCouponList();
        if (availableList.size() > 0) {
            summaryLayout.setVisibility(View.VISIBLE);
            totalMoneyView.setText(calculateTotalFee(availableList));
            countView.setText(String.format(getString(R.string.myCouponCount), availableList.size()));
        } else {
            totalMoneyView.setText("0.00");
            countView.setText(String.format(getString(R.string.myCouponCount), 0));
        }
        // Copies the count onto the cached user object from the user model.
        AppModel.INSTANCE.userModel().getUser().setCouponCount(availableList.size());
    }

    @Override
    public void couponListFail(int errorCode, String errorMsg) {
        showFailView();
    }

    public String calculateTotalFee(List<Coupon> couponList) {
        // Adds each getFee value as a double and formats the sum, so fees of 5 and 10.5 give the
        // formatted value of 15.5.
        double totalFee = 0;
        for (Coupon coupon : couponList) {
            totalFee += coupon.getFee();
        }
        return ScreenUtil.formatPrice(totalFee);
    }

    @Override
    public void couponRecordListSuc(List<CouponRecord> couponRecordList, int total, int index) {

        stopLoading();
        // On page 0 with existing rows the old records are cleared before the append, and the
        // refresh time is stamped. On the first load the list is still empty, so nothing is
        // cleared.
        if (pageIndex == 0 && couponRecords.size() > 0 ){
            couponRecords.clear();
            onRefreshDone();
        }
        // A reported total under 20 turns load-more off, so a total of 12 leaves no footer. Any
        // total of 20 or more turns it on.
        if (total < 20) {
            setNoMoreData();
        } else {
            getListView().setPullLoadEnable(true);
        }
        if (couponRecordList != null) {
            couponRecords.addAll(couponRecordList);
        }
        // The next loadData uses the index returned with this result.
        this.pageIndex = index;
        couponAdapter.notifyDataSetChanged();
        // Removes the loading or fail overlay once data is in.
        clearExtraView();
    }

    @Override
    public void couponRecordListFail(int errorCode, String errorMsg) {
        // Stops whichever indicator is running and shows the fail view even if some records are
        // already on screen.
        stopLoading();
        showFailView();
    }

    @Override
    public void addCouponSuc(List<Coupon> list) {
        // Resetting to page 0 makes the following record result clear the list before the fresh
        // rows are added.
        pageIndex = 0;
        couponListView.addDataSetChanged(list);
        updateSummary();
        // Closes the dialog held by DialogUtil before the success toast appears.
        DialogUtil.INSTANCE.dismissDialog();
        CouponToast.getInstance().show(getApplicationContext(), (ViewGroup) findViewById(R.id.coupon_toast_layout));
        loadData();
    }

    @Override
    public void addCouponFail(int errorCode, String errorMsg) {
        ToastUtil.show(getApplicationContext(), errorMsg);
        DialogUtil.INSTANCE.dismissDialog();
        // Reopens the add dialog with the error code under "CODE", after a toast that shows the
        // error message.
        AddCouponDialog dialog = new AddCouponDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("CODE", errorCode);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), dialog.toString());
    }


}
