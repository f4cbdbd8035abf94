/*
 * Binds the user's coupon uses to two-line rows: the name with the amount taken off, then the
 * order number and time.
 */
package cn.net.normezo.activity.mall3.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.coupon.bean.CouponRecord;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.util.FormatUtil;

import java.util.List;

/**
 * The uses of the user's coupons: coupon, value, the order it paid for and when.
 */
public class CouponAdapter extends ListDataAdapter<CouponRecord> {

    /**
     * Rows come from the given list; the context argument is not kept.
     */
    public CouponAdapter(Context context, List<CouponRecord> records) {
        super(R.layout.item_coupon_record, records);
    }

    @Override
    protected void bindRow(View view, CouponRecord record, int position) {
        ((TextView) view.findViewById(R.id.tv_coupon_record_name)).setText(record.getName() + "  -\uffe5" + FormatUtil.formatMoney(record.getFee()));
        ((TextView) view.findViewById(R.id.tv_coupon_record_order)).setText(record.getOrderNum() + "  " + record.getTime());
    }
}
