package cn.net.normezo.activity.otheruser.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of a profile page, a page added at a time; keeps each post's praise / collect state
 * in step with what the server answered.
 */
public abstract class ProfileAdapter extends BaseAdapter {
    protected final Context context;
    protected final boolean isMine;
    protected final List<JewelryData> data = new ArrayList<JewelryData>();

    public ProfileAdapter(Context context, boolean isMine) {
        this.context = context;
        this.isMine = isMine;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(List<JewelryData> list) {
        data.addAll(list);
        notifyDataSetChanged();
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

    private JewelryData find(int postId) {
        for (JewelryData d : data) {
            if (d.getId() == postId) {
                return d;
            }
        }
        return null;
    }

    public void addPraise(int postId) {
        JewelryData d = find(postId);
        if (d != null && !ScreenUtil.isChecked(d.getUped())) {
            d.setUped("Y");
            d.setUpCount(d.getUpCount() + 1);
            notifyDataSetChanged();
        }
    }

    public void removePraise(int postId) {
        JewelryData d = find(postId);
        if (d != null && ScreenUtil.isChecked(d.getUped())) {
            d.setUped("N");
            d.setUpCount(Math.max(0, d.getUpCount() - 1));
            notifyDataSetChanged();
        }
    }

    public void addCollect(int postId) {
        JewelryData d = find(postId);
        if (d != null) {
            d.setCollected("Y");
            notifyDataSetChanged();
        }
    }

    public void removeCollect(int postId) {
        JewelryData d = find(postId);
        if (d != null) {
            d.setCollected("N");
            notifyDataSetChanged();
        }
    }
}
