/*
 * Flattens label groups into one row list, each group's title followed by its marks, and binds the
 * two row kinds with separate layouts. The view type follows the row's class, so a recycled view
 * always has the layout its kind needs. Clicks on a mark's name and on its delete mark both go to
 * the one listener, together with the mark.
 */
package cn.net.normezo.casket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.casket.entity.LabelGroup;
import cn.net.normezo.casket.entity.LabelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * My label marks by group: a title row, then one row per mark (its name, and a delete mark on the
 * user's own marks).
 */
public class LabelMarkAdapter extends BaseAdapter {

    public interface LabelMarkListener {
        public void onLabelClick(View view, LabelItem item);

        public void onDeleteClick(View view, LabelItem item);
    }

    /**
     * It is called on every click without a null check, so it must not be null.
     */
    private final LabelMarkListener listener;
    /** Rows: a String (group title) or a LabelItem. */
    private final List<Object> rows = new ArrayList<Object>();

    public LabelMarkAdapter(LabelMarkListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the rows from scratch and refreshes; null clears the list. Two groups with 2 and 3
     * marks give 7 rows, with titles at 0 and 3.
     */
    public void setData(List<LabelGroup> groups) {
        rows.clear();
        if (groups != null) {
            for (LabelGroup g : groups) {
                rows.add(g.getTitle());
                rows.addAll(g.getItems());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 is a title and 1 is a mark. This must agree with the instanceof test in getView,
     * because a view is recycled only within its own type.
     */
    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof String) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_group_title, parent, false);
            ((TextView) v.findViewById(R.id.tv_label_group)).setText((String) row);
            return v;
        }
        final LabelItem item = (LabelItem) row;
        View v = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_mark, parent, false);
        TextView name = (TextView) v.findViewById(R.id.tv_label_name);
        View delete = v.findViewById(R.id.iv_label_delete);
        name.setText(item.getCnName());
        // System marks (isSys) hide the delete mark. Visibility is set both ways because the view
        // may be recycled from another mark.
        delete.setVisibility(item.isSys ? View.GONE : View.VISIBLE);
        // Listeners are set again on each bind, so a recycled view reports the mark it now shows.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLabelClick(v, item);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(v, item);
            }
        });
        return v;
    }
}
