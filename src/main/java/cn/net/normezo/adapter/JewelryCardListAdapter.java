package cn.net.normezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.JewelryCard;
import cn.net.normezo.image.ImageLoaderUtil;

import java.util.List;

/**
 * Rows of a casket's jewellery cards (JewelryCardListActivity): picture, title, brand and
 * material; the first row also tells how many cards the list has in all.
 */
public class JewelryCardListAdapter extends BaseAdapter {
    private final List<JewelryCard> cards;
    private final LayoutInflater inflater;
    private int jewelryCardNum;

    public JewelryCardListAdapter(List<JewelryCard> cards, Context context) {
        this.cards = cards;
        this.inflater = LayoutInflater.from(context);
    }

    public void setJewelryCardNum(int jewelryCardNum) {
        this.jewelryCardNum = jewelryCardNum;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_jewelry_card, parent, false);
        }
        JewelryCard card = cards.get(position);
        TextView count = (TextView) convertView.findViewById(R.id.tv_card_count);
        count.setVisibility(position == 0 && jewelryCardNum > 0 ? View.VISIBLE : View.GONE);
        count.setText("共" + jewelryCardNum + "件首饰");
        ImageLoaderUtil.displayWithWidth(card.getImg(), (ImageView) convertView.findViewById(R.id.iv_card_img));
        ((TextView) convertView.findViewById(R.id.tv_card_title)).setText(card.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_card_info)).setText(card.getBrandName() + " · " + card.getMaterial());
        return convertView;
    }
}
