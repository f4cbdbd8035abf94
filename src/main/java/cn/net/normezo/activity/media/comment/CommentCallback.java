/*
 * Callbacks with which the plaza model answers a reply deletion: the reply id, plus a message on
 * failure.
 */
package cn.net.normezo.activity.media.comment;

/**
 * The answer to deleting one of the user's own replies from a post page's reply list.
 */
public interface CommentCallback {
    void removeComment(int id);

    void removeCommentFail(int id, String msg);
}
