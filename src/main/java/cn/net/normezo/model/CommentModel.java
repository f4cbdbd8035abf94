/*
 * Forwards comment requests to a PostReplyRequests built once in the constructor, which sends them
 * and reports the results.
 */
package cn.net.normezo.model;

import android.app.Application;

/**
 * One of AppModel's sub-models; its requests are added here as the screens using it are built.
 */
public class CommentModel {

    private final PostReplyRequests replies;

    public CommentModel(Application application) {
        replies = new PostReplyRequests(application);
    }

    /** A comment (parentId 0) or an answer to the comment parentId, to PostAddCommentCallBack. */
    public void addComment(cn.net.normezo.eng.CommentType type, int postId, int parentId, String content, String img) {
        // Every argument is passed through unchanged.
        replies.addComment(type, postId, parentId, content, img);
    }
}
