/*
 * Extends the post list adapter for the expert column. Incoming batches are filtered against the
 * ids already held, and the last post id serves as the cursor for the next batch. Follow answers
 * rewrite the followed flag on every post of that author before redrawing.
 */
package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.eng.CasketObject;
import cn.net.normezo.eng.JewelryData;

import java.util.Map;

/**
 * The expert column's posts (the post list rows), with the jewellery models (casket objects) the
 * posts name; the praise, collect and follow answers update the rows.
 */
public class JewelryPostAdapter extends PostListAdapter {
    private Map<Integer, CasketObject> casketMap;

    public JewelryPostAdapter(Context context) {
        super(context);
    }

    public void setCasketMap(Map<Integer, CasketObject> casketMap) {
        this.casketMap = casketMap;
    }

    /** Adds the posts not listed yet (a batch asked for twice is not shown twice). */
    @Override
    public void addData(java.util.List<? extends JewelryData> list) {
        java.util.List<JewelryData> fresh = new java.util.ArrayList<JewelryData>();
        for (JewelryData d : list) {
            boolean listed = false;
            for (JewelryData e : data) {
                // Each new post is compared with every held one; for example, holding ids 1 and 2,
                // a batch of 2 and 3 adds only 3.
                listed |= e.getId() == d.getId();
            }
            if (!listed) {
                fresh.add(d);
            }
        }
        super.addData(fresh);
    }

    /** The id of the last post loaded: the cursor of the next batch. */
    public int getLastPostId() {
        // 0 when nothing is loaded.
        return data.isEmpty() ? 0 : data.get(data.size() - 1).getId();
    }

    public void addFollow(int userId) {
        setFollowed(userId, "Y");
    }

    public void delFollow(int userId) {
        setFollowed(userId, "N");
    }

    /**
     * The followed flag is kept as "Y" or "N", and every post by that user changes.
     */
    private void setFollowed(int userId, String followed) {
        for (JewelryData d : data) {
            if (d.getUserId() == userId) {
                d.setFollowed(followed);
            }
        }
        notifyDataSetChanged();
    }
}
