/*
 * Inflates and fills the header of a jiujie post page: the asker's avatar and nickname, the
 * question's title and content, an optional picture, a reply-state line and a follow button. The
 * owning screen calls setPost once the post is loaded, then forwards follow and unfollow results
 * and reply changes to the matching methods. The post given to setPost is kept and changed in
 * place, with its followed flag flipped on success so the button label follows it.
 */
package cn.net.normezo.activity.haojiujie;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.plaza.JiuJiePost;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

/**
 * The head of a jiujie page: the asker (follow / unfollow), the question and its picture, and the
 * state of the answers (none yet, or the chosen one).
 */
class JiujieDetailHeader {
    private final Context context;
    private final int postId;
    private final View view;
    private final ImageView userImgView, postImgView;
    private final TextView nicknameView, titleView, contentView, replyStateView;
    private final Button followButton;
    /**
     * Null until setPost. The click handler and the follow callbacks check it, while showFollow
     * expects it to be set.
     */
    private JiuJiePost post;

    JiujieDetailHeader(Context context, int postId) {
        this.context = context;
        this.postId = postId;
        // Inflated with no parent, so the layout's root params are not applied until the owner
        // adds this view somewhere.
        view = LayoutInflater.from(context).inflate(R.layout.header_jiujie_detail, null);
        userImgView = (ImageView) view.findViewById(R.id.iv_jiujie_user_img);
        postImgView = (ImageView) view.findViewById(R.id.iv_jiujie_img);
        nicknameView = (TextView) view.findViewById(R.id.tv_jiujie_nickname);
        titleView = (TextView) view.findViewById(R.id.tv_jiujie_title);
        contentView = (TextView) view.findViewById(R.id.tv_jiujie_content);
        replyStateView = (TextView) view.findViewById(R.id.tv_jiujie_reply_state);
        followButton = (Button) view.findViewById(R.id.btn_jiujie_follow);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the post is loaded do nothing.
                if (post == null) {
                    return;
                }
                // The request is chosen from the current flag, which changes only when the
                // matching success callback arrives. Taps made before then send the same request
                // again.
                if (post.isFollowed()) {
                    AppModel.INSTANCE.userModel().delFollow(post.getUid());
                } else {
                    AppModel.INSTANCE.userModel().follow(post.getUid());
                }
            }
        });
    }

    View getView() {
        return view;
    }

    void setPost(JiuJiePost post) {
        this.post = post;
        nicknameView.setText(post.getNickname());
        titleView.setText(post.getTitle());
        contentView.setText(post.getContent());
        ImageLoaderUtil.displayImageWithMode(userImgView, post.getUserImg(), ImageLoaderUtil.LoadMode.PORTRAIT);
        // The picture view is only ever made visible here, never hidden; with an empty share image
        // it keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(post.getShareImg())) {
            ImageLoaderUtil.displayImageWithMode(postImgView, post.getShareImg(), ImageLoaderUtil.LoadMode.DEFAULT);
            postImgView.setVisibility(View.VISIBLE);
        }
        // Any positive reply count shows the all-replies label, and zero shows the prompt asking
        // others to help choose.
        replyStateView.setText(post.getReplyCount() > 0 ? "全部回复" : "还没有人回复，快来帮TA选吧");
        // When the asker's uid equals the logged-in user's id, the post is the user's own and the
        // follow button is removed.
        followButton.setVisibility(post.getUid() == LoginChecker.getUserId() ? View.GONE : View.VISIBLE);
        showFollow();
    }

    /** Replies are listed now. */
    void refreshReplyState() {
        replyStateView.setText("全部回复");
    }

    /** The asker chose the answer of userId. */
    void setChosenUser(int userId) {
        // userId is not used; only the state label changes.
        replyStateView.setText("已选出最佳答案");
    }

    void onFollowSuccess(int userId) {
        // Results for other users, or results arriving before setPost, are ignored.
        if (post != null && post.getUid() == userId) {
            post.setFollowed(true);
            showFollow();
        }
    }

    /**
     * The failure text is toasted whatever user it concerns, and the button label stays as it was.
     */
    void onFollowFail(int userId, String resultInfo) {
        ToastUtil.show(context, resultInfo);
    }

    void onDelFollowSuccess(int userId) {
        if (post != null && post.getUid() == userId) {
            post.setFollowed(false);
            showFollow();
        }
    }

    void onDelFollowFail(int userId, String resultInfo) {
        ToastUtil.show(context, resultInfo);
    }

    private void showFollow() {
        // Needs post to be non-null; it is reached only from setPost or from a success callback
        // that has already checked post.
        followButton.setText(post.isFollowed() ? "已关注" : "关注");
    }
}
