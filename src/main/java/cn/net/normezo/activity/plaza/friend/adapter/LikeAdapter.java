/*
 * Holds copies of the interests given to setLikeList and shows each one as a check box whose
 * changes write back to its copy. setLikeList records the followed ids. getFollowLikeIds compares
 * the current ids with that record, so the screen posts only a changed choice. getSelectedLikes
 * lists the checked interests.
 */
package cn.net.normezo.activity.plaza.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.activity.plaza.friend.endity.LikeType;

import java.util.ArrayList;
import java.util.List;

/**
 * The interests grid of SettingLikeActivity: one check box per interest, checked when followed.
 */
public class LikeAdapter extends ListDataAdapter<LikeType> {
    private final Context context;
    /** The ids followed when the list was set, to tell whether anything changed. */
    private String initialIds = "";

    public LikeAdapter(Context context) {
        this.context = context;
    }

    public void setLikeList(List<LikeType> list) {
        data.clear();
        if (list != null) {
            for (LikeType t : list) {
                // Copies are made, so ticking boxes never changes the caller's list, and a later
                // setLikeList starts from the list it is given.
                data.add(new LikeType(t.getId(), t.getName(), t.isFollowed()));
            }
        }
        initialIds = ids();
        notifyDataSetChanged();
    }

    /** The followed ids, comma separated; null when the choice has not changed (nothing to post). */
    public String getFollowLikeIds() {
        String ids = ids();
        // Example: if the list is set with 1 and 3 followed, initialIds is "1,3". Ticking 2 gives
        // "1,2,3", which is returned; ticking and then unticking 2 gives "1,3" again, so the
        // result is null.
        return ids.equals(initialIds) ? null : ids;
    }

    public List<LikeType> getSelectedLikes() {
        List<LikeType> selected = new ArrayList<LikeType>();
        for (LikeType t : data) {
            if (t.isFollowed()) {
                selected.add(t);
            }
        }
        return selected;
    }

    private String ids() {
        StringBuilder sb = new StringBuilder();
        for (LikeType t : getSelectedLikes()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Ids follow the list order, so the same choice always gives the same string and the
            // comparison in getFollowLikeIds works.
            sb.append(t.getId());
        }
        return sb.toString();
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    @Override
    protected View newRow(ViewGroup parent) {
        return new CheckBox(context);
    }

    @Override
    protected void bindRow(View row, final LikeType like, int position) {
        CheckBox box = (CheckBox) row;
        // The old listener is removed first, so setChecked on a recycled box does not write into
        // the interest that box showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(like.getName());
        box.setChecked(like.isFollowed());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                like.setFollowed(isChecked);
            }
        });
    }
}
