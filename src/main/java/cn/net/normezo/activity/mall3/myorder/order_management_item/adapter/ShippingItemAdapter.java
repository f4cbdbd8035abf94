/*
 * Shows each shipping step string as one row and enables only the first row.
 */
package cn.net.normezo.activity.mall3.myorder.order_management_item.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;

import java.util.List;

/**
 * The steps of an order's shipping, newest first ("time  what happened").
 */
public class ShippingItemAdapter extends ListDataAdapter<String> {

    public ShippingItemAdapter(Context context, List<String> steps) {
        super(R.layout.item_shipping_step, steps);
    }

    @Override
    protected void bindRow(View view, String step, int position) {
        TextView stepView = (TextView) view.findViewById(R.id.tv_shipping_step);
        stepView.setText(step);
        // Only position 0, the newest step, is enabled, so the row layout can set it apart. All
        // other rows are disabled, which also resets recycled rows.
        stepView.setEnabled(position == 0);
    }
}
