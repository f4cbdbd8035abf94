package cn.net.normezo.activity.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.comment.CommentListAdapter;
import cn.net.normezo.activity.media.comment.PostReplyListener;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.post.PostReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;

import java.util.List;

/**
 * The replies page of a post (argument postId), which a post set's reply bar opens: the replies,
 * with those sent meanwhile added; tapping one answers it (PostDetailReplyListener), the back line
 * returns to the set (PostDetailBackListener).
 */
public class PostDetailFragment extends BaseFragment implements PostReplyListCallBack, PostReplyReturnCallBack,
        PostReplyOneReturnCallback {

    public interface PostDetailReplyListener {
        void onReply(PostReply reply);
    }

    public interface PostDetailBackListener {
        void onBack();
    }

    private PostDetailReplyListener replyListener;
    private PostDetailBackListener backListener;
    private CommentListAdapter adapter;
    private int postId;

    public void setReplyListener(PostDetailReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setBackListener(PostDetailBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        postId = getArguments().getInt("postId");
        View view = inflater.inflate(R.layout.fragment_post_detail, container, false);
        view.findViewById(R.id.tv_post_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
        adapter = new CommentListAdapter(getActivity());
        adapter.setReplyListener(new PostReplyListener() {
            @Override
            public void onReply(PostReply reply) {
                if (replyListener != null) {
                    replyListener.onReply(reply);
                }
            }
        });
        ((ListView) view.findViewById(R.id.lv_post_detail_replies)).setAdapter(adapter);
        AppModel.INSTANCE.plazaModel().getPostReplyList(postId, 1);
        return view;
    }

    @Override
    public void onPostReplySuc(int postId, int currentPage, int totalPages, int count, List<PostReply> replies) {
        if (postId == this.postId) {
            if (currentPage <= 1) {
                adapter.setReplies(replies);
            } else {
                adapter.addReplies(replies);
            }
            if (currentPage < totalPages) {
                AppModel.INSTANCE.plazaModel().getPostReplyList(postId, currentPage + 1);
            }
        }
    }

    @Override
    public void onPostReplyFail(int postId, int code, String msg) {
    }

    @Override
    public void onPostReplyReturnSuc(int postId, PostReply reply) {
        if (postId == this.postId) {
            adapter.addReply(reply);
        }
    }

    @Override
    public void onPostReplyReturnFail(int postId, int code, String msg) {
    }

    /** An answer to one of the listed replies. */
    @Override
    public void onPostReplyOneReturnSuc(int replyId, PostReply reply) {
        if (adapter.contains(replyId)) {
            adapter.addReply(reply);
        }
    }

    @Override
    public void onPostReplyOneReturnFail(int replyId, int code, String msg) {
    }
}
