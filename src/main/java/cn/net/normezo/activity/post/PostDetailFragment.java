/*
 * Wraps the comment list of CommentFragment in a vertical layout that starts with a back line.
 * onCreateView inflates that layout and wires the back line to the back listener. It then builds
 * the parent's list view and appends it so it fills the remaining height. Reply taps go to the
 * listener given through setReplyListener.
 */
package cn.net.normezo.activity.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.frag.CommentFragment;

/**
 * The replies page of a post (argument postId), which a post set's reply bar opens: the post's
 * replies as a video post's comments tab lists them, under a line back to the set
 * (PostDetailBackListener); tapping a reply answers it (PostDetailReplyListener).
 */
public class PostDetailFragment extends CommentFragment {

    /**
     * Adds nothing to OnReplyListener; it gives hosts a type of their own to implement.
     */
    public interface PostDetailReplyListener extends OnReplyListener {
    }

    public interface PostDetailBackListener {
        void onBack();
    }

    private PostDetailBackListener backListener;

    public void setReplyListener(PostDetailReplyListener replyListener) {
        setOnReplyListener(replyListener);
    }

    public void setBackListener(PostDetailBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_post_detail, container, false);
        view.findViewById(R.id.tv_post_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the back tap does nothing.
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
        // The layout is passed only as the container; the returned view is attached by hand below.
        View list = super.onCreateView(inflater, view, savedInstanceState);
        list.setId(R.id.lv_post_detail_replies);
        // A height of 0 with weight 1 lets the list take all the space left under the back line.
        view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return view;
    }
}
