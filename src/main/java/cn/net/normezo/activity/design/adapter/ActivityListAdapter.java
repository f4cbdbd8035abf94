/*
 * Fills each row of the contest list from an ActivityListItem: poster, title, a "start - end"
 * period, and a status line that joins the state word and the number of works. Items are added
 * through the ArrayAdapter methods, and the list starts empty.
 */
package cn.net.normezo.activity.design.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.net.normezo.R;
import cn.net.normezo.activity.design.entity.ActivityListItem;
import cn.net.normezo.image.ImageLoaderUtil;

/**
 * Rows of the design contest list: poster, title, period, state and number of works.
 */
public class ActivityListAdapter extends ArrayAdapter<ActivityListItem> {
    /**
     * Indexed by ActivityListItem's status code, 0 to 2.
     */
    private static final String[] STATES = {"未开始", "进行中", "已结束"};

    public ActivityListAdapter(Context context) {
        super(context, 0, new ArrayList<ActivityListItem>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_design_activity, parent, false);
        }
        ActivityListItem item = getItem(position);
        ImageLoaderUtil.displayWithWidth(item.getImg(), (ImageView) convertView.findViewById(R.id.design_activity_img));
        ((TextView) convertView.findViewById(R.id.design_activity_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.design_activity_time)).setText(item.getStartTime() + " - " + item.getEndTime());
        // A status outside 0..2 leaves the state word empty; status 1 with 12 works gives
        // STATES[1], then " · 12", then the works suffix.
        int s = item.getStatus();
        ((TextView) convertView.findViewById(R.id.design_activity_status)).setText(
                (s >= 0 && s < STATES.length ? STATES[s] : "") + " · " + item.getWorkCount() + "件作品");
        return convertView;
    }
}
