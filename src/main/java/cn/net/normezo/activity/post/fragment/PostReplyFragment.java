/*
 * Shows the praise state and the reply count of the post held in the inherited postId, and keeps
 * them current. onCreate registers the fragment with the NotificationCenter, so every post's
 * callbacks arrive here, and each one checks the post id before it changes anything.
 * onDefaultContentSuc loads uped, upsCount and replyCount from the server. After that, praise taps
 * and replies change the local values by one instead of loading them again. The views exist only
 * after onCreateView, so callbacks that arrive earlier are dropped by the null checks.
 */
package cn.net.normezo.activity.post.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.base.part.PostReplyBar;
import cn.net.normezo.activity.post.entity.PostDefaultContent;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack;
import cn.net.normezo.notificationframe.callback.post.PostDefaultContentCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.util.ToastUtil;

/**
 * The reply bar of a picture post: praise (tap to praise / take it back) and the reply count, which
 * follows the replies made on the post's page.
 */
public class PostReplyFragment extends PostReplyBar implements PostDefaultContentCallBack, AddPraiseCallBack, DelPraiseCallBack,
        PostReplyReturnCallBack, PostReplyOneReturnCallback {
    /**
     * Both views are null until onCreateView runs.
     */
    private TextView praiseView, replyCountView;
    /**
     * Whether the current user has praised the post. It decides which request a tap sends, and it
     * changes only when the server confirms.
     */
    private boolean uped;
    private int upsCount;
    /**
     * The last count shown, used as the base that the reply callbacks add to.
     */
    private int replyCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_reply_bar, container, false);
        praiseView = (TextView) root.findViewById(R.id.tv_post_praise);
        replyCountView = (TextView) root.findViewById(R.id.tv_post_reply_count);
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request follows uped, which changes only in the success callbacks, so the
                // label and the next request stay in step with what the server confirmed.
                if (uped) {
                    AppModel.INSTANCE.plazaModel().delPraise(postId);
                } else {
                    AppModel.INSTANCE.plazaModel().addPraise(postId);
                }
            }
        });
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists, which is why the callbacks guard on
        // praiseView and replyCountView being non-null.
        cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE.addObserver(this);
    }

    private void showPraise() {
        // For example, uped true with 12 praises gives "已赞 12", and uped false with 12 gives "赞
        // 12".
        praiseView.setText((uped ? "已赞 " : "赞 ") + upsCount);
    }

    @Override
    public void onDefaultContentSuc(int code, int postId, PostDefaultContent content) {
        // Content for other posts, or content that arrives before the view exists, is ignored.
        if (postId == this.postId && praiseView != null) {
            uped = content.isUped();
            upsCount = content.getUserUpsCount();
            showPraise();
            showReplyCount(content.getReplyCount());
        }
    }

    private void showReplyCount(int count) {
        replyCount = count;
        replyCountView.setText("全部评论 " + replyCount);
    }

    @Override
    public void onPostReplyReturnSuc(int postId, PostReply reply) {
        if (postId == this.postId && replyCountView != null) {
            // The count goes up locally by one, for example from 5 to 6, without asking the
            // server.
            showReplyCount(replyCount + 1);
        }
    }

    @Override
    public void onPostReplyReturnFail(int postId, int errCode, String errMsg) {
    }

    /** A reply to one of the replies, made on the page in front (the answer names the reply, not the post). */
    @Override
    public void onPostReplyOneReturnSuc(int replyId, PostReply reply) {
        // The answer carries a replyId rather than a postId, so it cannot be matched to the post.
        // Being resumed is taken as the sign that this post's page is in front.
        if (isResumed()) {
            showReplyCount(replyCount + 1);
        }
    }

    @Override
    public void onPostReplyOneReturnFail(int replyId, int errCode, String errMsg) {
    }

    @Override
    public void onDefaultContentFail(int errorCode, String msg) {
    }

    @Override
    public void onAddPraiseSuc(int postId) {
        // The !uped check stops a repeated success from counting the same praise twice.
        if (postId == this.postId && !uped) {
            uped = true;
            upsCount++;
            showPraise();
        }
    }

    @Override
    public void onAddPraiseFail(int postId, int code, String msg) {
        if (postId == this.postId) {
            // The server's message is shown as a toast, and the praise state stays as it was.
            ToastUtil.show(getActivity(), msg);
        }
    }

    @Override
    public void onDelPraiseSuc(int postId) {
        // The uped check stops the count being lowered twice for one withdrawal.
        if (postId == this.postId && uped) {
            uped = false;
            upsCount--;
            showPraise();
        }
    }

    @Override
    public void onDelPraiseFail(int postId, int code, String msg) {
        if (postId == this.postId) {
            ToastUtil.show(getActivity(), msg);
        }
    }
}
