/*
 * Shows a post set with commodities above a reply input bar, swapping the set fragment and a
 * reply-detail fragment in one container. currentStep tracks which is shown, so back on the reply
 * view returns to the set. When the detail arrives through its callback it is cached with its id,
 * passed to the input bar, and used to enable sharing. A result for request 101 carrying operation
 * 101 toggles the post's collected state based on the cached detail.
 */
package cn.net.normezo.activity.plaza.specialpost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.activity.otheruser.entity.PostSetDetail;
import cn.net.normezo.activity.post.PostDetailFragment;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.AddCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.QueryPostSetWithCommodityDetailCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

public class PostSetWithCommodityActivity extends Base2Activity implements AddCollectCallBack, DelCollectCallBack,
        QueryPostSetWithCommodityDetailCallback, PostReplyReturnCallBack {
    private ImeAwareRelativeLayout rootLayout;
    /**post Container*/
    private PostSetWithCommodityFragment postSetFragment;
    private PostSetDetail    postSetDetail;
    /** post reply */
    private PostInputFragment inputFragment;

    private int postId;
    private int currentStep = 1;    //1 : PostSetDetail, 2:Reply
    private PostDetailFragment replyFragment = null;
    /**
     * Holds this activity for the toasts in the collect failure callbacks.
     */
    private Activity activity;
    private Title title;

    private PostDetailFragment.PostDetailReplyListener replyListener = new PostDetailFragment.PostDetailReplyListener() {
        @Override
        public void onReply(PostReply reply) {
            inputFragment.replyTo(reply);
        }
    };

    private PostDetailFragment.PostDetailBackListener backListener = new PostDetailFragment.PostDetailBackListener() {
        @Override
        public void onBack() {
            showPostSet();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_official_special_post_collection);
        super.onCreate(savedInstanceState);
        activity = this;
        // Falls back to 0 when the intent has no id.
        postId = getIntent().getIntExtra("postId", 0);
        initViews();
    }

    /**
     * Order matters: the fragments must exist before initListeners wires them and adds them.
     */
    private void initViews() {
        createFragments();
        initTitle();
        initListeners();
    }

    /**
     * 初始化Title.
     */
    private void initTitle() {
        title = (Title) findViewById(R.id.view_title);
        title.initTitle(this);
        title.setTransparentTitle(true);
        // Share stays disabled until the detail arrives.
        title.setNextImageClickAble(false);
    }

    public void createFragments() {
        postSetFragment = new PostSetWithCommodityFragment();
        inputFragment = new PostInputFragment();
        // initTitle also runs here, so initViews sets up the title twice. Both runs leave it
        // transparent with share disabled.
        initTitle();
    }

    public void initListeners() {
        rootLayout = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
        rootLayout.setImeListener(new ImeAwareRelativeLayout.ImeListener() {
            @Override
            public void onImeShow() {
                inputFragment.onImeShow();
            }

            @Override
            public void onImeHide() {
                inputFragment.onImeHide();
            }
        });
        inputFragment.setLuckyReplyListener(new PostInputFragment.OnLuckyReplyClickListener() {
            @Override
            public void onLuckyReplyClick() {
                showReply();
            }
        });

        // The set fragment is added without arguments. The input bar stays hidden until the detail
        // query succeeds.
        addFragment(postSetFragment,R.id.fragment_container);
        addFragment(inputFragment, R.id.fragment_post_input);
        hideFragment(inputFragment);
    }

    private void showReply() {
        hideFragment(postSetFragment);
        inputFragment.setInputVisibility(View.GONE);
        title.setVisibility(View.GONE);
        currentStep = 2;
        // The reply fragment is created once with postId and both listeners, then reused by show
        // and hide.
        if (replyFragment == null) {
            replyFragment = new PostDetailFragment();
            replyFragment.setReplyListener(replyListener);
            replyFragment.setBackListener(backListener);
            Bundle args = new Bundle();
            args.putInt("postId", postId);
            replyFragment.setArguments(args);
            addFragment(replyFragment, R.id.fragment_container);
        } else {
            showFragment(replyFragment);
        }
    }

    private void showPostSet() {
        // The reply fragment exists only after the first switch to the reply view.
        if (replyFragment != null) {
            hideFragment(replyFragment);
        }
        inputFragment.setInputVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        currentStep = 1;
        showFragment(postSetFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when both the request code and the "result" extra are 101. A missing extra
        // gives -1, which is ignored. This relies on postSetDetail having been set by a successful
        // detail query.
        if (requestCode == 101) {
            if (data != null) {
                int operationType = data.getIntExtra("result", -1);
                if (operationType > 0) {
                    if (operationType == 101) {
                        // Toggles collection: a collected post is removed, and any other post is
                        // added. The cached flag flips only when the matching success callback
                        // arrives.
                        if (postSetDetail.isCollected()) {
                            AppModel.INSTANCE.plazaModel().delCollect(postSetDetail.getPostId());
                        } else {
                            AppModel.INSTANCE.plazaModel().addCollect(postSetDetail.getPostId());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onQueryPostSetWithCommodityDetailSuc(final int id, final PostSetDetail detail) {
        postSetDetail = detail;
        // Stamps the callback's id on the detail so the collect toggle sends that id.
        postSetDetail.setPostId(id);
        inputFragment.setPostSetDetail(detail);
        inputFragment.setPostInfo(detail.getPostInfo());
        // The input bar takes the callback's id rather than the intent's postId.
        inputFragment.setPostId(id);
        showFragment(inputFragment);
        //初始化分享需要的信息
        title.setNextImageClickAble(true);
        // Share builds its data at click time, so the collected flag reflects any collect
        // callbacks that came after this one.
        title.setNextImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postId = id;
                String title = detail.getTitle();
                ShareIntentData info = new ShareIntentData(postId, false,
                        detail.isCollected(),
                        detail.getImageUrl(),
                        title,
                        detail.getContent());
                info.setSubTitle(detail.getSubTitle());
                info.setShowDelete(false);
                ShareDialogFragment sharePop = new ShareDialogFragment();
                Bundle args = new Bundle();
                args.putSerializable("share_intent_info", info);
                sharePop.setArguments(args);
                sharePop.show(getSupportFragmentManager(), sharePop.toString());
            }
        });
    }

    @Override
    public void onQueryPostSetWithCommodityDetailFail(int id, int failType, String errMsg) {
        // ignore
    }

    @Override
    public void onAddCollectSuc(int postId) {
        // Like the toggle, this assumes the detail query has already succeeded.
        postSetDetail.setCollected(true);
    }

    @Override
    public void onAddCollectFail(int postId, int errorCode, String error) {
        ToastUtil.show(activity, error);
    }

    @Override
    public void onDelCollectSuc(int postId) {
        postSetDetail.setCollected(false);
    }

    @Override
    public void onDelCollectFail(int postId, int errorCode, String error) {
        ToastUtil.show(activity, error);
    }

    @Override
    public void onPostReplyReturnSuc(int pid, PostReply reply) {
        ToastUtil.show(this, "回复成功");
    }

    @Override
    public void onPostReplyReturnFail(int pid, int replyId, String info) {
        ToastUtil.show(this, "回复失败");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the reply view, back returns to the post set and consumes the key. On the post
            // set it finishes, and the key still reaches super.
            if (currentStep != 1) {
                currentStep = 1;
                showPostSet();
                return true;
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
