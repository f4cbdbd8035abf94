package cn.net.normezo.activity.mall3.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.coupon.bean.CouponRecord;
import cn.net.normezo.util.FormatUtil;

import java.util.List;

/**
 * The uses of the user's coupons: coupon, value, the order it paid for and when.
 */
public class CouponAdapter extends BaseAdapter {
    private final Context context;
    private final List<CouponRecord> records;

    public CouponAdapter(Context context, List<CouponRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public CouponRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_record, parent, false);
        }
        CouponRecord record = getItem(position);
        ((TextView) view.findViewById(R.id.tv_coupon_record_name)).setText(record.getName() + "  -\uffe5" + FormatUtil.formatMoney(record.getFee()));
        ((TextView) view.findViewById(R.id.tv_coupon_record_order)).setText(record.getOrderNum() + "  " + record.getTime());
        return view;
    }
}
