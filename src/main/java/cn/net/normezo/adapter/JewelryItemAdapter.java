package cn.net.normezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.navigation.Navigator;

/** Rows of jewellery: picture, name, brand and type; a tap opens the piece; pages of 20. */
public class JewelryItemAdapter extends ListDataAdapter<JewelryItem> {
    private static final int PAGE = 20;
    private final Context context;

    public JewelryItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected String label(JewelryItem item) {
        return item.getBrand() + " · " + item.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_storehouse_jewelry, parent, false);
        }
        final JewelryItem item = data.get(position);
        ImageLoaderUtil.displayWithWidth(item.getImg(), (ImageView) convertView.findViewById(R.id.jewelry_img));
        ((TextView) convertView.findViewById(R.id.jewelry_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.jewelry_brand)).setText(label(item));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openJewelryDetail(context, item.getId());
            }
        });
        return convertView;
    }

    public int getDataCount() {
        return data.size();
    }

    public int getNextOffset() {
        return data.size();
    }

    /** The page (from 0) after those loaded. */
    public int getNextPage() {
        return (data.size() + PAGE - 1) / PAGE;
    }
}
