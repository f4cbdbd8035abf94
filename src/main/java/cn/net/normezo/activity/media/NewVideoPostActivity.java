/*
 * Shows one video post: a VideoFragment in a 16:9 strip at the top, a radio tab bar below it that
 * swaps a content fragment and a comment fragment, and a PostInputFragment for writing replies.
 * onCreate requests the post and opens a progress dialog, which onVideoPostSuc or onVideoPostFail
 * closes once the returned id matches this post. Rotation arrives through onConfigurationChanged,
 * which resizes the media container and toggles fullscreen and the input bar. The back key, the
 * player's back button and the input's back button all go through onPortrait. The reply callbacks
 * keep a running comment count, which is shown in the comment tab's title.
 */
package cn.net.normezo.activity.media;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.entity.MediaVideoEntity;
import cn.net.normezo.activity.media.frag.CommentFragment;
import cn.net.normezo.activity.media.frag.ContentFragment;
import cn.net.normezo.activity.media.frag.MediaFragment;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.activity.media.frag.VideoFragment;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.VideoPostCallBack;
import cn.net.normezo.notificationframe.callback.post.DeletePostCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

/**
 * 新的视频贴
 */
public class NewVideoPostActivity extends Base2VideoPostActivity implements VideoPostCallBack, DeletePostCallBack, PostReplyListCallBack, PostReplyReturnCallBack,
        PostReplyOneReturnCallback {
    private VideoFragment videoFragment;
    private FrameLayout mediaContainer;
    /**
     * Portrait height of the media container: 9/16 of the screen width, truncated; a
     * 1080-pixel-wide screen gives 9 * 1080 / 16 = 607.5, stored as 607.
     */
    private int videoHeight;

    private RadioGroup topNavGroup;
    /**
     * Id of the tab now shown. It starts at 0, which no generated resource id equals, so the first
     * switchNavTab call always builds a fragment.
     */
    private int currentNavId;
    private RadioButton commentNavButton;
    /**
     * Last known total of comments. The first reply page sets it, and each successful reply
     * callback adds one to it; it is not re-read from the server afterwards.
     */
    private int commentCount;
    /**
     * Overlay that holds the no-wifi prompt. onPortrait checks it first, so back closes the prompt
     * before doing anything else.
     */
    private RelativeLayout dialogContainer;

    private PostInputFragment postInputFragment;

    /**
     * A tap on reply in the comment tab points the shared input bar at that comment.
     */
    private CommentFragment.OnReplyListener postReplyListener = new CommentFragment.OnReplyListener() {

        @Override
        public void onReply(PostReply reply) {
            postInputFragment.replyTo(reply);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_media_player);
        videoHeight = (int) (9.0f * ScreenUtil.getScreenWidth() / 16.0f);
        // initViews must run before enterPortrait, because enterPortrait uses videoFragment,
        // mediaContainer and postInputFragment, all assigned there.
        initViews();
        requestPostData();
        enterPortrait();
        // Opens on the content tab. Because currentNavId is still 0, the content fragment is
        // created and shown.
        switchNavTab(R.id.nav_content);
        // The empty-message progress dialog stays up until a video post callback for this postId
        // dismisses it.
        DialogUtil.INSTANCE.showProgressDialog(this, "");
    }


    protected void requestPostData() {
        // The result comes back through onVideoPostSuc or onVideoPostFail.
        AppModel.INSTANCE.plazaModel().requestVideoPost(postId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadExtraData();
    }

    protected void loadExtraData() {
        // Runs on every resume, not once, so returning to this screen marks the post read again.
        AppModel.INSTANCE.plazaModel().readPost(postId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the player fragment explicitly after the activity's own onPause.
        videoFragment.onPause();
    }

    private void initViews() {
        mediaContainer = (FrameLayout) findViewById(R.id.fl_media_container);
        videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("postId", postId);
        bundle.putBoolean("NeedBack", true);
        // The player is created with auto-start on; its NeedBack flag makes it show a back control
        // that calls onPortrait.
        bundle.putBoolean("video_auto_start", true);
        videoFragment.setArguments(bundle);
        videoFragment.setOnBackListener(new MediaFragment.OnBackListener() {
            @Override
            public void onBack() {
                onPortrait();
            }
        });
        addFragment(videoFragment, R.id.fl_media_container);

        ViewGroup.LayoutParams layoutParams = mediaContainer.getLayoutParams();
        // The height is only applied when the container already has layout params; a null value is
        // skipped.
        if (layoutParams != null) {
            layoutParams.height = videoHeight;
        }
        topNavGroup = (RadioGroup) findViewById(R.id.rg_top_nav);
        // Each tab check is passed to switchNavTab, which does nothing if that tab is already
        // current.
        topNavGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switchNavTab(checkId);
            }
        });
        commentNavButton = (RadioButton) findViewById(R.id.nav_comment);

        // When the player finds no wifi, it asks the user through the overlay prompt instead of
        // playing.
        videoFragment.setOnNoWifiListener(new VideoFragment.OnNoWifiListener() {

            @Override
            public void onNoWifi() {
                showNoWifiTips();
            }
        });

        dialogContainer = (RelativeLayout) findViewById(R.id.rl_container_dlg);

        // Must come last: it assigns postInputFragment, which onCreate's later enterPortrait call
        // dereferences.
        initPostInput();
    }

    private void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Setting FLAG_FULLSCREEN hides the status bar for landscape playback; showStatusBar
        // clears only that bit and leaves the other window flags as they are.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * The tab's resource id, as a string, is the fragment tag, so an existing fragment is found
     * and reused with its state instead of being rebuilt. An unknown id gets a bare BaseFragment.
     * Calling it again with the current id does nothing.
     */
    private void switchNavTab(int tabId) {
        if (tabId != currentNavId) {
            FragmentManager fm = getSupportFragmentManager();
            String tag = String.valueOf(tabId);
            BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
            if (fragment == null) {
                if (tabId == R.id.nav_content) {
                    fragment = new ContentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("postId", postId);
                    bundle.putString("postType", postType);
                    fragment.setArguments(bundle);
                } else if (tabId == R.id.nav_comment) {
                    CommentFragment commentFragment = new CommentFragment();
                    commentFragment.setOnReplyListener(postReplyListener);
                    fragment = commentFragment;
                    Bundle bundle = new Bundle();
                    bundle.putInt("postId", postId);
                    bundle.putString("postType", postType);
                    fragment.setArguments(bundle);
                } else {
                    fragment = new BaseFragment();
                }
            }
            // currentNavId is updated only after the switch, so a repeated check of the same tab
            // is ignored.
            switchFragment(fragment, R.id.fragment_container, tag);
            currentNavId = tabId;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent to onPortrait, and false is returned for every key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onPortrait();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources rather than from newConfig; an
        // orientation other than landscape or portrait leaves the layout unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterLandscape();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            enterPortrait();
        }
    }

    private void enterLandscape() {
        videoFragment.enterLandscape();
        postInputFragment.hideRootView();
        // The cast requires mediaContainer's parent to be a LinearLayout; other parent types would
        // throw here and in enterPortrait.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mediaContainer.getLayoutParams();
        layoutParams.height = ScreenUtil.getScreenHeight();
        hideStatusBar();
    }

    private void enterPortrait() {
        videoFragment.enterPortrait();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mediaContainer.getLayoutParams();
        layoutParams.height = videoHeight;
        postInputFragment.showRootView();
        showStatusBar();
    }

    /**
     * Back handling in priority order: an open no-wifi prompt is closed first, then fullscreen is
     * left by forcing portrait, and only otherwise is the player released and the activity
     * finished.
     */
    public void onPortrait() {
        if (dialogContainer.getVisibility() == View.VISIBLE) {
            dialogContainer.setVisibility(View.GONE);
        } else if (videoFragment.isFullscreen()) {
            // Forces portrait; onConfigurationChanged then runs enterPortrait, and
            // armRotationCheck follows the request.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            armRotationCheck();
        } else {
            videoFragment.release();
            finish();
        }
    }

    public void showNoWifiTips() {
        LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
        // A fresh prompt view is inflated on each call and added to the overlay container.
        View contentView = inflater.inflate(R.layout.view_video_tips, null);

        TextView message = (TextView) contentView.findViewById(R.id.dialog_msg);
        Button okBtn = (Button) contentView.findViewById(R.id.dialog_ok);
        Button cancleBtn = (Button) contentView.findViewById(R.id.dialog_cancel);

        message.setText(getString(R.string.no_wifi_is_play_));
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // OK both starts playback despite the lack of wifi and closes the overlay; Cancel
                // only closes it.
                videoFragment.confirmPlay();
                dialogContainer.setVisibility(View.GONE);
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogContainer.setVisibility(View.GONE);
            }
        });
        dialogContainer.addView(contentView);
        dialogContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoPostSuc(int postId, MediaVideoEntity videoEntity) {
        // Callbacks may carry another post's id, so the dialog is dismissed only for this post;
        // the player refreshes regardless of the id.
        dismissDialogIfPost(postId);
        if (videoFragment != null) {
            videoFragment.refresh();
        }
    }

    protected void dismissDialogIfPost(int postId) {
        if (postId == this.postId) {
            DialogUtil.INSTANCE.dismissDialog();
        }
    }

    @Override
    public void onVideoPostFail(int postId, int errCode, String errMsg) {
        dismissDialogIfPost(postId);
    }

    @Override
    public void onPostReplySuc(int postId, int currPage, int totalPage, int totalCount, List<PostReply> replys) {
        // Only the first page (currPage 0 or 1) sets the count, so loading later pages does not
        // overwrite a count that local replies have raised.
        if (postId == this.postId && currPage <= 1) {
            showCommentCount(totalCount);
        }
    }

    /** The comment tab's title follows the comments sent on this page. */
    private void showCommentCount(int count) {
        commentCount = count;
        // The count is formatted into the tab title through the comment_fmt_ string, as text.
        commentNavButton.setText(String.format(getString(R.string.comment_fmt_), String.valueOf(count)));
    }

    @Override
    public void onPostReplyFail(int postId, int errCode, String errMsg) {
    }


    public void initPostInput() {
        // The input fragment comes from the layout by id, so activity_new_media_player must
        // declare it; if it is absent, the next line throws.
        postInputFragment = (PostInputFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_post_input);
        postInputFragment.setPostId(postId);
        postInputFragment.setBackListener(new PostInputFragment.OnBackClickListener() {
            @Override
            public void onBackClick() {
                onPortrait();
            }
        });
        ImeAwareRelativeLayout rootLayout = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
        // When the keyboard opens, the input's image state is reset; when it closes, the input
        // state is refreshed.
        rootLayout.setImeListener(new ImeAwareRelativeLayout.ImeListener() {
            @Override
            public void onImeShown() {
                postInputFragment.resetImageState();
            }

            @Override
            public void onImeHidden() {
                postInputFragment.refreshState();
            }
        });
    }

    @Override
    public void onPostReplyReturnSuc(int postId, PostReply reply) {
        // The toast appears for any postId, but the count grows only for a reply to this post.
        ToastUtil.show(this, getString(R.string.post_reply_one_suc));
        if (postId == this.postId) {
            showCommentCount(commentCount + 1);
        }
    }

    @Override
    public void onPostReplyReturnFail(int postId, int errCode, String errMsg) {
        ToastUtil.show(this, getString(R.string.post_reply_fail));
    }

    /** An answer to one of the comments, sent from this page (the page in front). */
    @Override
    public void onPostReplyOneReturnSuc(int replyId, PostReply reply) {
        // Adds one for every successful callback; no id is checked here.
        showCommentCount(commentCount + 1);
    }

    @Override
    public void onPostReplyOneReturnFail(int replyId, int errCode, String errMsg) {
    }

    @Override
    public void onDeletePostSuc() {
        ToastUtil.show(getApplication(), getString(R.string.delete_post_suc));
        // Returns isDelete=true with RESULT_OK so the caller can drop the deleted post, then
        // closes this screen.
        Intent intent = new Intent();
        intent.putExtra("isDelete", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDeletePostFail() {
        ToastUtil.show(getApplication(), getString(R.string.delete_post_fail));
    }

}
