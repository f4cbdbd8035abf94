/*
 * Lists index letters as text rows and colours the selected one red and the rest dark grey.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The index letters beside the brands drawer; the letter of the brands on screen is marked. */
public class JewelryIndexAdapter extends ListDataAdapter<String> {
    /**
     * Position of the marked letter; it is 0 until set.
     */
    private int selected;

    public JewelryIndexAdapter(Context context) {
    }

    @Override
    protected String label(String item) {
        return item;
    }

    public void setSelectedPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(String index) {
        int i = data.indexOf(index);
        // A letter not in the list marks the first row: with [A, B, C], "B" marks 1 and "Z" marks
        // 0.
        setSelectedPosition(i < 0 ? 0 : i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Set on every bind, because reused rows would otherwise keep their old colour.
        row.setTextColor(position == selected ? Color.RED : Color.DKGRAY);
        return row;
    }
}
