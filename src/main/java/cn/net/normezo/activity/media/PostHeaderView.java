/*
 * Holds only CollectionCommentListener, the set of callbacks a post page gives its header.
 */
package cn.net.normezo.activity.media;

/**
 * The head of a post page: what its collect, comment and collection links ask the page for.
 */
public class PostHeaderView {

    public interface CollectionCommentListener {
        void onCollect();

        void onComment();

        /** Opens the collection (post set) with this id. */
        void onCollectDetail(String collectId);
    }
}
