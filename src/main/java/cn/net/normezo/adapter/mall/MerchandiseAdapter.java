package cn.net.normezo.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.util.ImgLoaderUtil;

import java.util.List;

/** The commodities of a received order, each with its evaluation state (to evaluate / evaluated). */
public class MerchandiseAdapter extends BaseAdapter {
    private final Context context;
    private final List<OrderData> items;

    public MerchandiseAdapter(Context context, List<OrderData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_assess_item, parent, false);
        }
        OrderData item = items.get(position);
        ImgLoaderUtil.load(item.getImg(), (ImageView) convertView.findViewById(R.id.adapter_assess_item_iv));
        ((TextView) convertView.findViewById(R.id.adapter_assess_item_tv_title)).setText(item.getProductName());
        ((TextView) convertView.findViewById(R.id.adapter_assess_item_tv_money)).setText(
                context.getString(R.string.price_format, item.getPrice()));
        ((TextView) convertView.findViewById(R.id.order_management_item_g)).setText(
                item.getAttributeGroup() == null ? "" : item.getAttributeGroup());
        ((TextView) convertView.findViewById(R.id.adapter_assess_item_state)).setText(
                item.getEvaluate() == null ? R.string.evaluate : R.string.evaluated);
        return convertView;
    }
}
