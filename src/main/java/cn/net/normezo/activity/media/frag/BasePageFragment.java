/*
 * Holds the post id that a reply bar works on and routes the bar's public calls to abstract hooks
 * that subclasses supply. setReply goes to replyTo, a shown keyboard goes to showInputBar, and a
 * hidden keyboard goes to refreshState, so the page must call the keyboard methods as the keyboard
 * changes.
 */
package cn.net.normezo.activity.media.frag;

import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.post.PostReply;

/**
 * Base of the reply bars of the second-generation post pages: the post they reply to, and how they
 * follow the soft keyboard (the full input bar while it shows, the collapsed bar after).
 */
public abstract class BasePageFragment extends BaseFragment {

    /** The post the bar replies to. */
    protected int currentPostId;

    public int getPostId() {
        return currentPostId;
    }

    public void setPostId(int postId) {
        currentPostId = postId;
    }

    /** The next text sent answers this reply of the post. */
    public void setReply(PostReply reply) {
        replyTo(reply);
    }

    /**
     * Subclasses decide what answering a reply does to their input bar.
     */
    public abstract void replyTo(PostReply reply);

    /** The soft keyboard came up: the bar shows its full input row (text, emoticons, picture, send). */
    public void onKeyboardShow() {
        showInputBar();
    }

    /** The soft keyboard went away: the bar goes back to the state its content asks for. */
    public void onKeyboardHide() {
        refreshState();
    }

    protected abstract void showInputBar();

    public abstract void refreshState();
}
