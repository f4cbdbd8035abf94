/*
 * Backs a ListView with a list of items that setData replaces and addData extends, and each change
 * is followed by notifyDataSetChanged. Rows are made by newRow: a row is inflated from the layout
 * id, or built as a padded TextView when the id is 0. The ListView passes reused rows back in, and
 * bindRow then fills them, by default with the text from label. Subclasses override label for text
 * rows or bindRow for layout rows, and the choice must match the rows made, since the default
 * bindRow casts the row to TextView.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of the second-generation screens: rows of items set or added page by page. A row is
 * the layout given, which a subclass binds to its item (bindRow), or else one line of text (label)
 * that a subclass makes from the item.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
    /**
     * Protected so subclasses can read and change it directly; a subclass that changes it must
     * call notifyDataSetChanged itself.
     */
    protected final List<T> data;
    /**
     * 0 means rows of text; any other value is the layout resource id of each row.
     */
    private final int rowLayout;

    protected ListDataAdapter() {
        this(0);
    }

    /** Rows of the layout rowLayout (0: lines of text), over a list of their own. */
    protected ListDataAdapter(int rowLayout) {
        this(rowLayout, new ArrayList<T>());
    }

    /** Rows of the layout rowLayout over the list given (its holder may change it and notify). */
    protected ListDataAdapter(int rowLayout, List<T> data) {
        this.rowLayout = rowLayout;
        this.data = data;
    }

    /**
     * A null list empties the adapter, because addData skips the add but still notifies.
     */
    public void setData(List<? extends T> list) {
        data.clear();
        addData(list);
    }

    public void addData(List<? extends T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        setData(null);
    }

    public List<T> getData() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    /** The offset of the next page: the number of items loaded. */
    public int getNextPageIndex() {
        // This counts items, not pages: after 20 items have loaded, the next request starts at
        // offset 20.
        return data.size();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // A position out of range gives null instead of throwing, so click handlers can test the
        // item for null.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row's text, in rows of text. */
    protected String label(T item) {
        return String.valueOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : newRow(parent);
        bindRow(row, data.get(position), position);
        return row;
    }

    /** A new row: the layout, or a line of text. */
    protected View newRow(ViewGroup parent) {
        Context context = parent.getContext();
        if (rowLayout != 0) {
            return LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        TextView row = new TextView(context);
        // The padding is 12 density-independent pixels on each side, for example 24 px at density
        // 2.0.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    /** Shows the item in its row. */
    protected void bindRow(View row, T item, int position) {
        ((TextView) row).setText(label(item));
    }
}
