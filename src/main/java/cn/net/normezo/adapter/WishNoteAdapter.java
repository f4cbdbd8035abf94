package cn.net.normezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class WishNoteAdapter extends BaseAdapter {
    private final List<JewelryWishNote> wishNotes;
    private final LayoutInflater inflater;
    private WishNoteItemListener listener;

    public WishNoteAdapter(List<JewelryWishNote> wishNotes, Context context) {
        this.wishNotes = wishNotes;
        this.inflater = LayoutInflater.from(context);
    }

    /** My commodity wish note, filled page by page. */
    public WishNoteAdapter(Context context) {
        this(new ArrayList<JewelryWishNote>(), context);
    }

    /** Rows get a delete button that asks the listener. */
    public void setOnItemListener(WishNoteItemListener listener) {
        this.listener = listener;
    }

    public void setData(List<? extends JewelryWishNote> list) {
        wishNotes.clear();
        addData(list);
    }

    public void addData(List<? extends JewelryWishNote> list) {
        wishNotes.addAll(list);
        notifyDataSetChanged();
    }

    /** The page (12 a page, from 0) after the full pages loaded. */
    public int getNextPageIndex() {
        return wishNotes.size() / 12;
    }

    /** Takes out the wish with this id. */
    public void removeItem(int wishId) {
        for (int i = 0; i < wishNotes.size(); i++) {
            if (String.valueOf(wishId).equals(wishNotes.get(i).getId())) {
                wishNotes.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wishNotes.size();
    }

    @Override
    public Object getItem(int position) {
        return wishNotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wish_note, parent, false);
        }
        final JewelryWishNote note = wishNotes.get(position);
        ImageLoaderUtil.displayWithWidth(note.getProduct().getImg(), (ImageView) convertView.findViewById(R.id.wish_img));
        ((TextView) convertView.findViewById(R.id.wish_name)).setText(note.getProduct().getName());
        ((TextView) convertView.findViewById(R.id.wish_price)).setText("¥" + note.getProduct().getPrice());
        ((TextView) convertView.findViewById(R.id.wish_time)).setText(note.getTime());
        View delete = convertView.findViewById(R.id.wish_delete);
        delete.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete((WishNoteItem) note);
            }
        });
        return convertView;
    }
}
