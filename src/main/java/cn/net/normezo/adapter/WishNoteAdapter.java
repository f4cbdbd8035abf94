package cn.net.normezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.JewelryWishNote;
import cn.net.normezo.image.ImageLoaderUtil;

import java.util.List;

/**
 * Rows of a user's jewellery wish list (WishNoteActivity): picture, name, price and wish time.
 */
public class WishNoteAdapter extends BaseAdapter {
    private final List<JewelryWishNote> wishNotes;
    private final LayoutInflater inflater;

    public WishNoteAdapter(List<JewelryWishNote> wishNotes, Context context) {
        this.wishNotes = wishNotes;
        this.inflater = LayoutInflater.from(context);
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
        JewelryWishNote note = wishNotes.get(position);
        ImageLoaderUtil.displayWithWidth(note.getProduct().getImg(), (ImageView) convertView.findViewById(R.id.wish_img));
        ((TextView) convertView.findViewById(R.id.wish_name)).setText(note.getProduct().getName());
        ((TextView) convertView.findViewById(R.id.wish_price)).setText("¥" + note.getProduct().getPrice());
        ((TextView) convertView.findViewById(R.id.wish_time)).setText(note.getTime());
        return convertView;
    }
}
