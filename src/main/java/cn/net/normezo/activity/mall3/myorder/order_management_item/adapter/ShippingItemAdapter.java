package cn.net.normezo.activity.mall3.myorder.order_management_item.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.normezo.R;

import java.util.List;

/**
 * The steps of an order's shipping, newest first ("time  what happened").
 */
public class ShippingItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> steps;

    public ShippingItemAdapter(Context context, List<String> steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public String getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shipping_step, parent, false);
        }
        TextView stepView = (TextView) view.findViewById(R.id.tv_shipping_step);
        stepView.setText(getItem(position));
        stepView.setEnabled(position == 0);
        return view;
    }
}
