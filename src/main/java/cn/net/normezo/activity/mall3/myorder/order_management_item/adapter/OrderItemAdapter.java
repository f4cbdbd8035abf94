/*
 * Binds each OrderData of an order to one row: name, price from getDoubleTwo, quantity and
 * picture.
 */
package cn.net.normezo.activity.mall3.myorder.order_management_item.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.image.ImageLoaderUtil;

import java.util.List;

/**
 * The commodities of an order: picture, name, price and quantity.
 */
public class OrderItemAdapter extends ListDataAdapter<OrderData> {

    public OrderItemAdapter(Activity activity, List<OrderData> items) {
        super(R.layout.item_order_commodity, items);
    }

    /**
     * Fills the row's texts and image straight from the item, so a quantity of 3 shows as "x3",
     * and the picture loads with LoadMode.DEFAULT.
     */
    @Override
    protected void bindRow(View view, OrderData item, int position) {
        ((TextView) view.findViewById(R.id.tv_order_item_name)).setText(item.getProductName());
        ((TextView) view.findViewById(R.id.tv_order_item_price)).setText("\uffe5" + item.getDoubleTwo());
        ((TextView) view.findViewById(R.id.tv_order_item_quantity)).setText("x" + item.getQuantity());
        ImageLoaderUtil.displayImageWithMode((ImageView) view.findViewById(R.id.iv_order_item_img), item.getImg(),
                ImageLoaderUtil.LoadMode.DEFAULT);
    }
}
