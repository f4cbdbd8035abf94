/*
 * Binds the commodities of an order to rows showing the picture, name, formatted price, attribute
 * group and evaluation state.
 */
package cn.net.normezo.adapter.mall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.util.ImgLoaderUtil;

import java.util.List;

/** The commodities of a received order, each with its evaluation state (to evaluate / evaluated). */
public class MerchandiseAdapter extends ListDataAdapter<OrderData> {
    private final Context context;

    /**
     * The items list is shared with the caller; the context is kept for formatting the price.
     */
    public MerchandiseAdapter(Context context, List<OrderData> items) {
        super(R.layout.adapter_assess_item, items);
        this.context = context;
    }

    @Override
    protected void bindRow(View convertView, OrderData item, int position) {
        // The price goes through the price_format string resource. A null attribute group shows as
        // empty text rather than "null". The state reads "evaluated" once getEvaluate is non-null
        // and "evaluate" while it is null.
        ImgLoaderUtil.load(item.getImg(), (ImageView) convertView.findViewById(R.id.adapter_assess_item_iv));
        ((TextView) convertView.findViewById(R.id.adapter_assess_item_tv_title)).setText(item.getProductName());
        ((TextView) convertView.findViewById(R.id.adapter_assess_item_tv_money)).setText(
                context.getString(R.string.price_format, item.getPrice()));
        ((TextView) convertView.findViewById(R.id.order_management_item_g)).setText(
                item.getAttributeGroup() == null ? "" : item.getAttributeGroup());
        ((TextView) convertView.findViewById(R.id.adapter_assess_item_state)).setText(
                item.getEvaluate() == null ? R.string.evaluate : R.string.evaluated);
    }
}
