/*
 * Labels college video posts with text, length, author, praise count and a collected mark. It
 * keeps those rows in step with praise, collect and follow answers by changing the matching posts
 * in place and redrawing. Post answers match by post id and follow answers by author id, so every
 * row of that post or author changes.
 */
package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.eng.CollegeVideoPost;

/**
 * Rows of the college video posts: text, length, author and praise count; the praise, collect and
 * follow answers update the rows of that post or author.
 */
public class CollegePostAdapter extends ListDataAdapter<CollegeVideoPost> {

    public CollegePostAdapter(Context context) {
    }

    @Override
    protected String label(CollegeVideoPost item) {
        return item.getContent() + "  " + item.getVideoTimes() + "\n" + item.getUserNickName() + "  赞 " + item.getUpCount()
                + (item.isCollected() ? "  已收藏" : "");
    }

    /** The id of the last post loaded: the cursor of the next page. */
    public int getLastPostId() {
        // 0 when nothing is loaded.
        return data.isEmpty() ? 0 : data.get(data.size() - 1).getId();
    }

    public void onPraiseAdded(int postId) {
        for (CollegeVideoPost p : data) {
            // The isUped check makes a repeated answer harmless: a count of 5 goes to 6 once, and
            // a second call leaves it at 6.
            if (p.getId() == postId && !p.isUped()) {
                p.setUped(true);
                p.setUpCount(p.getUpCount() + 1);
            }
        }
        notifyDataSetChanged();
    }

    public void onPraiseDeleted(int postId) {
        for (CollegeVideoPost p : data) {
            // Only a praised post loses one, so a repeated answer does not lower the count twice.
            if (p.getId() == postId && p.isUped()) {
                p.setUped(false);
                p.setUpCount(p.getUpCount() - 1);
            }
        }
        notifyDataSetChanged();
    }

    public void onCollectAdded(int postId) {
        setCollected(postId, true);
    }

    public void onCollectDeleted(int postId) {
        setCollected(postId, false);
    }

    private void setCollected(int postId, boolean collected) {
        for (CollegeVideoPost p : data) {
            // Setting the same flag again changes nothing, so no guard is kept here.
            if (p.getId() == postId) {
                p.setCollected(collected);
            }
        }
        notifyDataSetChanged();
    }

    public void onFollowAdded(int userId) {
        setFollowed(userId, true);
    }

    public void onFollowDeleted(int userId) {
        setFollowed(userId, false);
    }

    private void setFollowed(int userId, boolean followed) {
        for (CollegeVideoPost p : data) {
            // Matches by author, so one follow answer marks all of that author's posts.
            if (p.getUserId() == userId) {
                p.setFollowed(followed);
            }
        }
        notifyDataSetChanged();
    }
}
