/*
 * Extends the video head with a pure video layout that adds a comment link, a collection link and
 * an empty line. When the post result arrives, the parent fills and plays the video first; the
 * collection link is then shown only if the post names a collection. The remaining methods are
 * aliases of the parent's play, pause, release and orientation calls, plus hiding the bar in
 * landscape.
 */
package cn.net.normezo.activity.media.frag.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.PostHeaderView;
import cn.net.normezo.activity.media.entity.PureVideoPost;

/**
 * The head of a pure video post page (list header): the video head, a comment link, the link to
 * the collection (post set) that the video belongs to, and the line shown while there are no
 * comments.
 */
public class PureVideoHeaderView extends VideoHeaderView {
    private final View bar, emptyView;
    private PostHeaderView.CollectionCommentListener listener;

    public PureVideoHeaderView(Activity activity, int postId, String postType) {
        // The layout must hold header_video_post's views as well, because the parent constructor
        // looks them up.
        super(activity, postId, R.layout.header_pure_video_post);
        bar = view.findViewById(R.id.ll_pure_video_bar);
        emptyView = view.findViewById(R.id.tv_pure_video_empty);
        view.findViewById(R.id.tv_pure_video_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComment();
                }
            }
        });
    }

    public void setCollectionCommentListener(PostHeaderView.CollectionCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPureVideoPostSuc(int postId, final PureVideoPost post) {
        // The parent also ignores other posts, but this id check is still needed before the link
        // is touched.
        super.onPureVideoPostSuc(postId, post);
        if (postId != this.postId || TextUtils.isEmpty(post.getCollectionId())) {
            return;
        }
        // With an empty collection id, the link's visibility is left as the layout set it.
        View link = view.findViewById(R.id.tv_pure_video_collection);
        link.setVisibility(View.VISIBLE);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The click passes the collection id of the post that was shown, captured when
                    // the result arrived.
                    listener.onCollectDetail(post.getCollectionId());
                }
            }
        });
    }

    public View getHeaderView() {
        return getView();
    }

    /** No comments yet: a line that loads them again when tapped. */
    public void showEmpty(View.OnClickListener reload) {
        // The tap listener is replaced on each call, so the latest reload wins.
        emptyView.setOnClickListener(reload);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    public void resumeVideo() {
        resume();
    }

    public void pauseVideo() {
        pause();
    }

    public void releaseVideo() {
        release();
    }

    public void enterFullScreen() {
        enterLandscape();
    }

    public void exitFullScreen() {
        enterPortrait();
    }

    /** In landscape only the video shows. */
    public void onLandscape() {
        bar.setVisibility(View.GONE);
        // Landscape also hides the empty line, but onPortrait brings back only the bar, so
        // showEmpty must run again to show the line.
        emptyView.setVisibility(View.GONE);
    }

    public void onPortrait() {
        bar.setVisibility(View.VISIBLE);
    }
}
