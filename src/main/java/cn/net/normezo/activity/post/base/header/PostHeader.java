/*
 * Builds the header of a post page and fills it when NotificationCenter delivers the content
 * answer for its postId. The constructor inflates the layout, keeps the image, item and no-replies
 * sections, and registers as an observer. An attach listener registers again on each attach and
 * removes the observer only when a detach happens while the activity is finishing. addFragment
 * lets other fragments, such as a reply bar, place their views in the items section. refresh,
 * showEmptyReplies and isUped read or change the state left by the last content answer.
 */
package cn.net.normezo.activity.post.base.header;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.entity.PostDefaultContent;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.notificationframe.callback.post.PostDefaultContentCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.ScreenUtil;

/**
 * The head of a post page (list header): the author, the title, the text and pictures of the post,
 * then the header items the page adds (its reply bar), and a hint while there are no replies.
 * It hears the post's content while its view is on screen.
 */
public class PostHeader implements PostDefaultContentCallBack {
    private final FragmentActivity activity;
    private final int postId;
    private final View view;
    private final LinearLayout imagesLayout, itemsLayout;
    private final TextView emptyRepliesView;
    private PostDefaultContent post;

    public PostHeader(FragmentActivity activity, int postId, String postType) {
        this.activity = activity;
        this.postId = postId;
        // Inflated without a parent; the view gets its layout params from whatever container it is
        // added to.
        view = LayoutInflater.from(activity).inflate(R.layout.header_post_detail, null);
        imagesLayout = (LinearLayout) view.findViewById(R.id.ll_post_images);
        itemsLayout = (LinearLayout) view.findViewById(R.id.ll_post_header_items);
        emptyRepliesView = (TextView) view.findViewById(R.id.tv_post_no_replies);
        NotificationCenter.INSTANCE.addObserver(this);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                NotificationCenter.INSTANCE.addObserver(PostHeader.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Other detaches keep the observer, so answers still reach the view when it comes
                // back.
                if (PostHeader.this.activity.isFinishing()) {
                    NotificationCenter.INSTANCE.removeObserver(PostHeader.this);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    /** A header item under the post (a fragment without a container: its view is placed here). */
    public void addFragment(final BaseFragment fragment) {
        // The callback is registered before the commit so the fragment's view creation is not
        // missed; false limits it to this manager's own fragments, not their children.
        final FragmentManager fm = activity.getSupportFragmentManager();
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment f, View v, Bundle savedInstanceState) {
                // Only the given fragment's view is taken; the callback then unregisters, so each
                // call places exactly one view.
                if (f == fragment) {
                    itemsLayout.addView(v);
                    fm.unregisterFragmentLifecycleCallbacks(this);
                }
            }
        }, false);
        // The tag comes from the number of views already placed; for example, the first item is
        // post_header_item_0. The fragment has no container, and its view goes to itemsLayout
        // through the callback above.
        fm.beginTransaction().add(fragment, "post_header_item_" + itemsLayout.getChildCount()).commit();
    }

    @Override
    public void onDefaultContentSuc(int code, int postId, PostDefaultContent content) {
        // Answers for other posts are ignored.
        if (postId != this.postId) {
            return;
        }
        // Kept for refresh and isUped.
        post = content;
        ((TextView) view.findViewById(R.id.tv_post_title)).setText(content.getTitle());
        ((TextView) view.findViewById(R.id.tv_post_author)).setText(content.getNickname());
        ((TextView) view.findViewById(R.id.tv_post_time)).setText(content.getTime());
        ((TextView) view.findViewById(R.id.tv_post_text)).setText(content.getText());
        ImageLoaderUtil.displayImageWithMode((ImageView) view.findViewById(R.id.iv_post_author_img), content.getUserImg(),
                ImageLoaderUtil.LoadMode.PORTRAIT);
        // Cleared first, so a repeated answer replaces the pictures instead of adding them twice.
        imagesLayout.removeAllViews();
        Context context = view.getContext();
        for (String img : content.getImages()) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            // Each picture takes the full width and a fixed height of 240dp.
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 240)));
            ImageLoaderUtil.displayImageWithMode(image, img, ImageLoaderUtil.LoadMode.DEFAULT);
            imagesLayout.addView(image);
        }
        // The hint shows when replyCount is 0 or less.
        emptyRepliesView.setVisibility(content.getReplyCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDefaultContentFail(int errorCode, String msg) {
    }

    /** Replies are listed (or one was just added): the no-replies hint goes. */
    public void refresh() {
        // Only hides the hint and never shows it; before any answer, post is null and nothing
        // changes.
        if (post != null && post.getReplyCount() > 0) {
            emptyRepliesView.setVisibility(View.GONE);
        }
    }

    public void showEmptyReplies() {
        emptyRepliesView.setVisibility(View.VISIBLE);
    }

    /** Whether the reader praised the post. */
    public boolean isUped() {
        // false until a content answer has arrived.
        return post != null && post.isUped();
    }
}
