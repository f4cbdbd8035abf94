package cn.net.normezo.activity.mall3.myorder.order_management_item.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.image.ImageLoaderUtil;

import java.util.List;

/**
 * The commodities of an order: picture, name, price and quantity.
 */
public class OrderItemAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<OrderData> items;

    public OrderItemAdapter(Activity activity, List<OrderData> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrderData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_order_commodity, parent, false);
        }
        OrderData item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_order_item_name)).setText(item.getProductName());
        ((TextView) view.findViewById(R.id.tv_order_item_price)).setText("\uffe5" + item.getDoubleTwo());
        ((TextView) view.findViewById(R.id.tv_order_item_quantity)).setText("x" + item.getQuantity());
        ImageLoaderUtil.displayImageWithMode((ImageView) view.findViewById(R.id.iv_order_item_img), item.getImg(),
                ImageLoaderUtil.LoadMode.DEFAULT);
        return view;
    }
}
