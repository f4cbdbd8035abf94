package cn.net.normezo.casket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.casket.entity.LabelItem;

import java.util.ArrayList;
import java.util.List;

/** The labels found for the typed text (one name per row; the row click picks it). */
public class LabelSearchAdapter extends BaseAdapter {
    private final List<LabelItem> items = new ArrayList<LabelItem>();

    public void setData(List<LabelItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_search, parent, false);
        ((TextView) v.findViewById(R.id.tv_label_search_name)).setText(items.get(position).getCnName());
        return v;
    }
}
