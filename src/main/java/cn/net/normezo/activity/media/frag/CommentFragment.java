/*
 * Lists a post's replies through the plaza model and the callbacks it implements. onCreateView
 * reads the post id, builds a ListView with a FooterView and a CommentAdapter, and asks for page
 * 1. Each list result either replaces the rows (page 1) or is appended, and the footer then shows
 * whether more pages remain. The page field holds the last page that loaded and drives both load
 * more and retry.
 */
package cn.net.normezo.activity.media.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.net.normezo.activity.media.comment.CommentAdapter;
import cn.net.normezo.activity.media.comment.CommentCallback;
import cn.net.normezo.activity.media.comment.PostReplyListener;
import cn.net.normezo.activity.media.frag.view.FooterView;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.post.PostReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

/**
 * The comments tab of a video post page, and a post set's replies page (argument postId): the
 * post's replies a page at a time, those sent during this visit first; tapping one answers it
 * (OnReplyListener), a long press on one's own deletes it.
 */
public class CommentFragment extends BaseFragment implements PostReplyListCallBack, PostReplyReturnCallBack,
        PostReplyOneReturnCallback, CommentCallback {

    public interface OnReplyListener {
        void onReply(PostReply reply);
    }

    /**
     * Null until the page sets it; taps on a reply are dropped until then.
     */
    private OnReplyListener onReplyListener;
    private CommentAdapter adapter;
    private FooterView footer;
    /**
     * page starts at 1 because onCreateView always asks for page 1 first.
     */
    private int postId, page = 1;

    public void setOnReplyListener(OnReplyListener onReplyListener) {
        this.onReplyListener = onReplyListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs an arguments bundle; getInt gives 0 when postId is missing.
        postId = getArguments().getInt("postId");
        ListView list = new ListView(getActivity());
        footer = new FooterView(getActivity());
        footer.setListener(new FooterView.FooterViewListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that loaded; the result comes back through
                // onPostReplySuc.
                AppModel.INSTANCE.plazaModel().getPostReplyList(postId, page + 1);
            }

            @Override
            public void onRetry() {
                AppModel.INSTANCE.plazaModel().getPostReplyList(postId, page);
            }
        });
        list.addFooterView(footer.getView());
        adapter = new CommentAdapter(getActivity());
        adapter.setCommentCallback(this);
        adapter.setReplyListener(new PostReplyListener() {
            @Override
            public void onReply(PostReply reply) {
                if (onReplyListener != null) {
                    onReplyListener.onReply(reply);
                }
            }
        });
        list.setAdapter(adapter);
        // The footer shows loading before the first request, and a tap in that state is ignored,
        // so no second request goes out.
        footer.showLoading();
        AppModel.INSTANCE.plazaModel().getPostReplyList(postId, 1);
        return list;
    }

    @Override
    public void onPostReplySuc(int postId, int currentPage, int totalPages, int count, List<PostReply> replies) {
        // Only this post's results count; any other post id returns before page or footer change.
        if (postId != this.postId) {
            return;
        }
        page = currentPage;
        // Example: page 1 of 3 replaces the rows and shows load more, while page 3 of 3 is
        // appended and shows no more. A totalPages of 0 also ends in no more.
        if (currentPage <= 1) {
            adapter.setReplies(replies);
        } else {
            adapter.addReplies(replies);
        }
        if (currentPage >= totalPages) {
            footer.showNoMore();
        } else {
            footer.showNormal();
        }
    }

    @Override
    public void onPostReplyFail(int postId, int code, String msg) {
        if (postId == this.postId) {
            footer.showFail();
        }
    }

    @Override
    public void onPostReplyReturnSuc(int postId, PostReply reply) {
        if (postId == this.postId) {
            // A reply just sent to this post goes into the adapter without reloading any page.
            adapter.insertReply(reply);
        }
    }

    @Override
    public void onPostReplyReturnFail(int postId, int code, String msg) {
    }

    /** An answer to one of the listed replies. */
    @Override
    public void onPostReplyOneReturnSuc(int replyId, PostReply reply) {
        // Answers are inserted only when the reply they answer is already in this list; all others
        // are dropped.
        if (adapter.contains(replyId)) {
            adapter.insertReply(reply);
        }
    }

    @Override
    public void onPostReplyOneReturnFail(int replyId, int code, String msg) {
    }

    @Override
    public void removeComment(int id) {
        // The adapter reports a finished delete here: the row goes and a toast confirms it.
        adapter.removeReply(id);
        ToastUtil.show(getActivity(), "删除评论成功!");
    }

    @Override
    public void removeCommentFail(int id, String msg) {
        ToastUtil.show(getActivity(), "删除评论失败!");
    }
}
