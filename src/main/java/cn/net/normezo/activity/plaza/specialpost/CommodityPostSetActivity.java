/*
 * Hosts a post set with a reply input bar, swapping a post-set fragment and a reply-detail
 * fragment in the same container. currentStep records which one is shown, so the back key on the
 * reply view returns to the set instead of leaving. The post id from the intent drives a detail
 * query whose success fills the input bar, shows it and arms the title's share button. Selecting a
 * set in the post-set fragment also arms that button. Collect results update the cached detail.
 */
package cn.net.normezo.activity.plaza.specialpost;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.activity.otheruser.entity.PostSetDetail;
import cn.net.normezo.activity.post.PostDetailFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.AddCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPostSetDetailCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

public class CommodityPostSetActivity extends BaseActivity implements AddCollectCallBack, DelCollectCallBack,
        GetPostSetDetailCallback, PostReplyReturnCallBack {

    private int postId;
    private PostInputFragment inputFragment;
    /**
     * Only 1 (post set shown) and 2 (reply detail shown) are used.
     */
    private int currentStep = 1;    //1 : PostSetDetail, 2:Reply
    /**
     * Despite its name, this holds a PostSetFragment.
     */
    private PostSetFragment postSetAdapter;
    private PostDetailFragment   replyFragment;
    private PostSetDetail postSetDetail;
    private Title title;
    /**
     * Set by the post-set fragment's selection callback. It is separate from postSetDetail, which
     * the detail query fills.
     */
    private PostSetDetail currentDetail;
    //分享按钮点击事件
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentDetail != null) {
                int postID = postId;

                ShareIntentData info = new ShareIntentData(postID, false,
                            currentDetail.isCollected(),
                            currentDetail.getImageUrl(),
                            currentDetail.getTitle(),
                            currentDetail.getContent());
                info.setSubTitle(currentDetail.getSubTitle());
                // The share dialog opens without a delete option and receives its data under
                // "share_intent_info".
                info.setShowDelete(false);

                ShareDialogFragment sharePop = new ShareDialogFragment();
                Bundle args = new Bundle();
                args.putSerializable("share_intent_info", info);
                sharePop.setArguments(args);
                sharePop.show(getSupportFragmentManager(), sharePop.toString());
            }
        }
    };
    /**
     * Reply requests from the detail fragment are forwarded to the input bar.
     */
    private PostDetailFragment.PostDetailReplyListener replyListener = new PostDetailFragment.PostDetailReplyListener() {
        @Override
        public void onReply(PostReply reply) {
            inputFragment.replyTo(reply);
        }
    };

    /**
     * Back from the reply detail returns to the post-set view.
     */
    private PostDetailFragment.PostDetailBackListener backListener = new PostDetailFragment.PostDetailBackListener() {
        @Override
        public void onBack() {
            showPostSet();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_special_post_collection);
        // Falls back to -1 when the intent has no id.
        postId = getIntent().getIntExtra("postId", -1);
        // The query is sent before the fragments and title exist. Its success handler uses
        // inputFragment and title, which the next two calls create.
        AppModel.INSTANCE.plazaModel().queryPostSetDetail(postId);
        createFragments();
        setupLayout();
    }

    /**
     * 初始化Title.
     */
    private void initTitle() {
        title = (Title) findViewById(R.id.view_title);
        title.initTitle(this);
        title.setBackBtnRes(R.drawable.ic_circle_bg_backup_btn);
        title.setTransparentTitle(false);
    }

    public void createFragments() {
        Bundle args = new Bundle();
        // The same id reaches the post-set fragment through arguments and the input fragment
        // through a setter.
        args.putInt("postId",postId);
        postSetAdapter = new PostSetFragment();
        inputFragment = new PostInputFragment();
        inputFragment.setPostId(postId);
        postSetAdapter.setArguments(args);
    }

    public void setupLayout() {

        initTitle();
        ((ImeAwareRelativeLayout)findViewById(R.id.ime_activity_root)).setImeListener(new ImeAwareRelativeLayout.ImeListener() {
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
                // The input bar's lucky-reply click switches to the reply view.
                showReply();
            }
        });
        postSetAdapter.setPostSetSelectListener(new PostSetFragment.PostSetSelectListener() {
            @Override
            public void onPostSetSelected(PostSetDetail detail) {
                currentDetail = detail;
                // Selecting a set makes the title transparent and points share at that set's
                // detail. This replaces any listener installed earlier.
                title.setTransparentTitle(true);
                title.setNextImageClickListener(shareClickListener);
            }
        });
        // Both fragments are added, but the input bar stays hidden until the detail query
        // succeeds.
        addFragment(postSetAdapter, R.id.fragment_container);
        addFragment(inputFragment,R.id.fragment_post_input);
        hideFragment(inputFragment);
    }

    private void showPostSet() {
        // The reply fragment exists only after the first switch to the reply view.
        if (replyFragment != null) {
            hideFragment(replyFragment);
        }
        inputFragment.setInputVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        currentStep = 1;
        showFragment(postSetAdapter);
    }

    private void showReply() {
        hideFragment(postSetAdapter);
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

      ///////////////////////////////////////////////////////////////////////////
     //                           单页Activity回调
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void onAddCollectSuc(int postId) {
        // postSetDetail stays null until the detail query succeeds, so a collect result that
        // arrives earlier is not recorded on it.
        if (postSetDetail != null) {
            // Only the cached flag changes. Any share listener already built reads it from this
            // same object when clicked.
            postSetDetail.setCollected(true);
        }
    }

    @Override
    public void onAddCollectFail(int postId, int errorCode, String error) {
        ToastUtil.show(this, error);
    }

    @Override
    public void onDelCollectSuc(int postId) {
        if (postSetDetail != null) {
            postSetDetail.setCollected(false);
        }
    }

    @Override
    public void onDelCollectFail(int postId, int errorCode, String error) {
        ToastUtil.show(this, error);
    }

    @Override
    public void onPostReplyReturnSuc(int pid, PostReply reply) {
            // Reply outcomes only show a fixed toast.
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
            // set it finishes, and the key is still passed to super.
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

    @Override
    public void onGetPostSetDetailSuc(final int id, final PostSetDetail detail) {
        // Results for a different post id are ignored.
        if(postId==id){
            this.postSetDetail = detail;
            inputFragment.setPostSetDetail(detail);
            inputFragment.setPostInfo(detail.getPostInfo());
            // The input bar becomes visible only here.
            showFragment(inputFragment);
            //初始化分享需要的信息
            title.setNextImageClickAble(true);
            // Replaces any listener set by a selection. The collected state is read from detail at
            // click time, so collect callbacks made since are reflected.
            title.setNextImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside onClick, these locals shadow the postId and title fields.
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
    }

    /**
     * On failure the input bar stays hidden and this path never arms share.
     */
    @Override
    public void onGetPostSetDetailFail(int id, int failType, String msg) {
    }
}
