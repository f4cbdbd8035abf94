/*
 * Base fragment for the bar between a post and its replies. It holds the post id and type that
 * subclasses read, both set through setters rather than arguments.
 */
package cn.net.normezo.activity.post.base.part;

import cn.net.normezo.base.BaseFragment;

/**
 * The bar of a post page between the post and its replies (praise, reply count); one per post type.
 */
public abstract class PostReplyBar extends BaseFragment {
    protected int postId;
    protected String postType;

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }
}
