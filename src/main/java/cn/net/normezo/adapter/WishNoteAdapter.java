/*
 * Binds wish notes to inflated rows that show the product's picture, name, price with a currency
 * sign, and the wish time. The delete button in each row shows only once a listener is set, and a
 * tap on it reports the note to that listener. removeItem then drops the note with that id and
 * refreshes the list. Page requests count pages of 12, not items.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.zone2.listener.WishNoteItemListener;
import cn.net.normezo.eng.JewelryWishNote;
import cn.net.normezo.eng.WishNoteItem;
import cn.net.normezo.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a user's jewellery wish list (WishNoteActivity) and of my commodity wish note
 * (WishNoteForCommodityActivity, whose rows can also be taken out): picture, name, price and
 * wish time.
 */
public class WishNoteAdapter extends ListDataAdapter<JewelryWishNote> {
    private WishNoteItemListener listener;

    public WishNoteAdapter(List<JewelryWishNote> wishNotes, Context context) {
        // The caller's list is shared, so removals made here are also seen by the list's holder.
        super(R.layout.item_wish_note, wishNotes);
    }

    /** My commodity wish note, filled page by page. */
    public WishNoteAdapter(Context context) {
        this(new ArrayList<JewelryWishNote>(), context);
    }

    /** Rows get a delete button that asks the listener. */
    public void setOnItemListener(WishNoteItemListener listener) {
        this.listener = listener;
    }

    /** The page (12 a page, from 0) after the full pages loaded. */
    @Override
    public int getNextPageIndex() {
        // Integer division: 24 notes give page 2 and 11 notes give page 0.
        return data.size() / 12;
    }

    /** Takes out the wish with this id. */
    public void removeItem(int wishId) {
        for (int i = 0; i < data.size(); i++) {
            // Ids are compared as text, with the int turned into a string, so "7" matches 7. Only
            // the first match is removed.
            if (String.valueOf(wishId).equals(data.get(i).getId())) {
                data.remove(i);
                break;
            }
        }
        // Notifies even when no id matched.
        notifyDataSetChanged();
    }

    @Override
    protected void bindRow(View convertView, final JewelryWishNote note, int position) {
        ImageLoaderUtil.displayWithWidth(note.getProduct().getImg(), (ImageView) convertView.findViewById(R.id.wish_img));
        ((TextView) convertView.findViewById(R.id.wish_name)).setText(note.getProduct().getName());
        ((TextView) convertView.findViewById(R.id.wish_price)).setText("¥" + note.getProduct().getPrice());
        ((TextView) convertView.findViewById(R.id.wish_time)).setText(note.getTime());
        View delete = convertView.findViewById(R.id.wish_delete);
        // The button is hidden when there is no listener, so the click below reaches a listener
        // only when one is set.
        delete.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete((WishNoteItem) note);
            }
        });
    }
}
