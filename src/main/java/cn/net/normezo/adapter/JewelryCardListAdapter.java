/*
 * Binds jewellery cards into item_jewelry_card rows and shows the total card count, which is set
 * apart from the list, on the first row only.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.view.View;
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
public class JewelryCardListAdapter extends ListDataAdapter<JewelryCard> {
    private int jewelryCardNum;

    public JewelryCardListAdapter(List<JewelryCard> cards, Context context) {
        super(R.layout.item_jewelry_card, cards);
    }

    public void setJewelryCardNum(int jewelryCardNum) {
        this.jewelryCardNum = jewelryCardNum;
        // Redraws so that the first row picks up the new total.
        notifyDataSetChanged();
    }

    @Override
    protected void bindRow(View convertView, JewelryCard card, int position) {
        TextView count = (TextView) convertView.findViewById(R.id.tv_card_count);
        // Shown only on row 0 and only for a positive total; it is hidden explicitly on every
        // other row because a reused first row would otherwise keep it.
        count.setVisibility(position == 0 && jewelryCardNum > 0 ? View.VISIBLE : View.GONE);
        count.setText("共" + jewelryCardNum + "件首饰");
        ImageLoaderUtil.displayWithWidth(card.getImg(), (ImageView) convertView.findViewById(R.id.iv_card_img));
        ((TextView) convertView.findViewById(R.id.tv_card_title)).setText(card.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_card_info)).setText(card.getBrandName() + " · " + card.getMaterial());
    }
}
