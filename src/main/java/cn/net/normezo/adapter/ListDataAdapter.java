package cn.net.normezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged lists of the second-generation screens: rows of items set page by page, each row
 * one line of text (label) that a subclass makes from the item.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
    protected final List<T> data = new ArrayList<T>();

    public void setData(List<T> list) {
        data.clear();
        addData(list);
    }

    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    /** The offset of the next page: the number of items loaded. */
    public int getNextPageIndex() {
        return data.size();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row's text. */
    protected abstract String label(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow(parent.getContext());
        row.setText(label(data.get(position)));
        return row;
    }

    private static TextView newRow(Context context) {
        TextView row = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
