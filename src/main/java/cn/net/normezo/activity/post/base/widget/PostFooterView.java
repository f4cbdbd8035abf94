/*
 * Adds a memory of the last status to PostFooter. The footer can then be hidden for a while and
 * later shown again in the state it had.
 */
package cn.net.normezo.activity.post.base.widget;

import android.content.Context;
import android.view.View;

import cn.net.normezo.activity.post.base.part.PostFooter;

/**
 * The last row of a post page (PostFooter) under the names of the pure video page; hidden in
 * landscape.
 */
public class PostFooterView extends PostFooter {
    /**
     * Starts at -1, so showFooter before any setStatus keeps the row hidden.
     */
    private int status = -1;

    public PostFooterView(Context context, int postId) {
        super(context, postId);
    }

    public View getFooterView() {
        return getView();
    }

    /** 0: all replies listed. */
    public void setStatus(int status) {
        this.status = status;
        setState(status);
    }

    public void hideFooter() {
        // Passes -1 to hide the row without touching the stored status.
        setState(-1);
    }

    public void showFooter() {
        setState(status);
    }
}
