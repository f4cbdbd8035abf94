/*
 * Plays a Pili PLVideoView stream for one live room and keeps the surrounding UI (background,
 * anchor info, follow button, shopping ad, online count) in step with room events. onCreate reads
 * the room, stream and live info from the intent, builds the views before the player because the
 * player options depend on livingType, then requests live detail and room jewelry, whose callbacks
 * refresh liveInfo and the ad area. Playback is started in onResume and paused in onPause, and the
 * paused flag also gates toasts and scheduled retries. Player errors, the retry handler and the
 * live-detail or stream-state callbacks share retryCount: at most one delayed retry runs before
 * showConnectFailed, and a connected report resets the count. Subclasses supply the media
 * controller and may override the failure and reset steps.
 */
package cn.net.normezo.live.qiniu.play;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.live.Anchor;
import cn.net.normezo.eng.live.LiveDetail;
import cn.net.normezo.eng.live.LiveInfo;
import cn.net.normezo.eng.live.LiveRoomJewelry;
import cn.net.normezo.eng.live.RoomOnline;
import cn.net.normezo.eng.live.StreamState;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.live.dialog.LiveGiftDialogFragment;
import cn.net.normezo.net.NetworkUtil;
import cn.net.normezo.log.AppLog;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.live.LiveDetailCallback;
import cn.net.normezo.notificationframe.callback.live.LiveRoomEndCallback;
import cn.net.normezo.notificationframe.callback.live.LiveRoomJewelryCallBack;
import cn.net.normezo.notificationframe.callback.live.LiveStreamStatusChange;
import cn.net.normezo.notificationframe.callback.live.OnlineChangeCallBack;
import cn.net.normezo.notificationframe.callback.user.FollowCallBack;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.AnimUtil;
import cn.net.normezo.util.login.LoginChecker;
import cn.net.normezo.util.ScreenUtil;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class PlayVideoBaseActivity extends BaseActivity implements LiveDetailCallback, LiveRoomEndCallback, LiveRoomJewelryCallBack, LiveStreamStatusChange, OnlineChangeCallBack, FollowCallBack {

    private static final String TAG = PlayVideoBaseActivity.class.getSimpleName();

    /**
     * 视频播放控件
     */
    protected PLVideoView videoView;

    /**
     * 加载中视图
     */
    protected View loadingView;
    /**
     * loading动画
     */
    protected AnimationDrawable loadingAnim;

    /**
     * Toast提示
     */
    private Toast toast = null;

    /**
     * From the room_id extra, 0 when absent; every room callback ignores events carrying another
     * id.
     */
    protected int roomId;

    /**
     * From the stream_id extra; matched against stream state changes and subscribed as a message
     * topic when non-empty.
     */
    protected String streamId;

    /**
     * From is_living_stream, default 1. A value of 1 selects live-stream player options with delay
     * optimization and a horizontally centred ad area; any other value right-aligns the ad area.
     */
    protected int livingType;

    private String playUrl = null;

    private int aspectRatio = 2;

    /**
     * Starts true and is cleared in onResume; while true, showToast shows nothing and a pending
     * retry message finishes the activity instead of replaying.
     */
    private boolean paused = true;

    /**
     * Initially from the live_info extra, then replaced by each matching live detail; it may be
     * null, so readers go through getAnchor or a null check.
     */
    protected LiveInfo liveInfo;

    /**
     * 背景图
     */
    protected ImageView bgImageView;

    /**
     * Shown and hidden together with bgImageView.
     */
    protected ImageView bgMaskView;

    // 用户头像
    protected ImageView userImageView;
    // 昵称
    protected TextView nickNameView;
    protected TextView liveCountView;
    // 关注
    protected TextView followView;
    // 广告图
    protected ImageView adImageView;

    protected AnimationDrawable shoppingGuideAnim;

    // 商品数
    protected TextView adNumView;
    // 广告提示区域
    private View adLayout;

    /**
     * Counts failed retries. retryPlayback schedules a retry only while the incremented count
     * stays below 2; showConnectFailed sets it to 3 and resetRetryCount sets it back to 0.
     */
    protected int retryCount = 0;

    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(PLMediaPlayer player, int what, int extra) {
            return false;
        }
    };

    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Only connection and prepare timeouts, stream disconnects, I/O errors and frame-read
            // timeouts are retried; every other code closes the activity, some after a toast.
            boolean needRetry = false;
            String message = "Error happened, errorCode = " + errorCode;
            AppLog.info(TAG, message);

            switch (errorCode) {
            case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                AppLog.error(TAG, " Invalid URL !");
                showToast(getString(R.string.live_invalid_url));
                break;
            case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                showToast(getString(R.string.live_invalid_no_res));
                AppLog.error(TAG, " 404 resource not found !");
                break;
            case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                showToast(getString(R.string.live_connection_resused));
                AppLog.error(TAG, " Connection refused !");
                break;
            case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                needRetry = true;
                AppLog.error(TAG, " Connection timeout !");
                break;
            case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                AppLog.error(TAG, " Empty playlist !");
                break;
            case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                needRetry = true;
                AppLog.error(TAG, " Stream disconnected !");
                break;
            case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                needRetry = true;
                AppLog.error(TAG, " Network IO Error !");
                break;
            case PLMediaPlayer.ERROR_CODE_UNAUTHORIZED:
                AppLog.error(TAG, " Unauthorized Error !");
                break;
            case PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT:
                needRetry = true;
                AppLog.error(TAG, " Prepare timeout !");
                break;
            case PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT:
                needRetry = true;
                AppLog.error(TAG, " Read frame timeout !");
                break;
            case PLMediaPlayer.MEDIA_ERROR_UNKNOWN:
                AppLog.error(TAG, " media, unknown error !");
                break;
            default:
                AppLog.error(TAG, "unknown error !");
                break;
            }
            // Example: a first stream disconnect raises retryCount from 0 to 1 and schedules a
            // retry; a second one reaches 2 and shows the connection failure instead of finishing.
            if (needRetry) {
                retryPlayback();
            } else {
                finish();
            }
            return true;
        }
    };

    private PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(PLMediaPlayer mp) {
            // The toast is skipped if the activity is already paused, but finish runs either way.
            showToast(getString(R.string.play_completed));
            finish();
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener = new PLMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
            AppLog.debug(TAG, "onBufferingUpdate: " + percent);
            // The first buffering update removes the placeholder background; later calls find it
            // already gone and change nothing.
            hideBackground();
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener seekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(PLMediaPlayer mp) {
        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PLMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };

    /**
     * Bound to the main looper so replay and finish run on the UI thread; message 1 is the delayed
     * retry posted by retryPlayback.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                // A retry runs only while the activity is in the foreground and
                // NetworkUtil.isNetworkAvailable holds, otherwise the activity closes. If
                // isConnected is false, the attempt counts as another failed retry rather than a
                // replay.
                if (!paused && NetworkUtil.isNetworkAvailable()) {
                    if (!NetworkUtil.isConnected(PlayVideoBaseActivity.this)) {
                        retryPlayback();
                    } else {
                        startPlayback();
                    }
                } else {
                    finish();
                }
            }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before the content view is set, so it covers the whole
        // playback session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_video_view);

        Intent intent = getIntent();
        this.playUrl = intent.getStringExtra("play_url");
        this.roomId = intent.getIntExtra("room_id", 0);
        this.streamId = intent.getStringExtra("stream_id");
        liveInfo = (LiveInfo) intent.getSerializableExtra("live_info");
        // initViews must come first because it sets livingType and videoView, and initPlayer uses
        // both.
        initViews(intent);
        initPlayer();
        videoView.setDisplayAspectRatio(aspectRatio);

        // Answers are handled by onLiveDetailSuc and onLiveRoomJewelrySuc, which act only when the
        // room id matches.
        AppModel.INSTANCE.liveModel().requestLiveDetail(roomId);
        AppModel.INSTANCE.liveModel().requestRoomJewelry(roomId);
    }

    private void initViews(Intent intent) {
        livingType = intent.getIntExtra("is_living_stream", 1);

        videoView = (PLVideoView) findViewById(R.id.pl_video);
        loadingView = findViewById(R.id.ll_loadingView);
        // Registered as the player's buffering indicator and made visible up front, so the spinner
        // appears before playback starts.
        videoView.setBufferingIndicator(loadingView);
        loadingView.setVisibility(View.VISIBLE);
        videoView.setBackgroundColor(Color.WHITE);

        // 广告模块
        adImageView = (ImageView) findViewById(R.id.imgAd);
        adNumView = (TextView) findViewById(R.id.tvAdNum);
        adLayout = findViewById(R.id.layoutAd);

        ImageView closeBtn = (ImageView) findViewById(R.id.iv_live_close);
        closeBtn.setOnClickListener(clickListener);
        loadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        ImageView loadingIcon = (ImageView) findViewById(R.id.hm_loading);
        AnimUtil.setAnimation(loadingIcon, loadingAnim);
        loadingAnim.start();
        bgImageView = (ImageView) findViewById(R.id.iv_bg);
        bgMaskView = (ImageView) findViewById(R.id.iv_bg_mask);
        userImageView = (ImageView) findViewById(R.id.iv_user_img);
        nickNameView = (TextView) findViewById(R.id.tv_content);
        liveCountView = (TextView) findViewById(R.id.tv_live_count);
        followView = (TextView) findViewById(R.id.tv_followed);
        // Following goes through userModel; the button is hidden later by followSuc once the
        // matching anchor is confirmed.
        followView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Anchor anchor = getAnchor();
                if (anchor != null) {
                    AppModel.INSTANCE.userModel().followUser(anchor.getId());
                }
            }
        });
        userImageView.setOnClickListener(clickListener);
        nickNameView.setOnClickListener(clickListener);
        // Uses userImageView, nickNameView, liveCountView and followView, so it must run after
        // they are looked up.
        loadBackground();
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gift dialog for this room when the user is logged in; otherwise it
                // sends the user to login.
                if (LoginChecker.isLoggedIn()) {
                    LiveGiftDialogFragment fragment = new LiveGiftDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("room_id", roomId);
                    fragment.setArguments(bundle);
                    fragment.show(getSupportFragmentManager(), fragment.toString());
                } else {
                    Navigator.openLogin(PlayVideoBaseActivity.this);
                }
            }
        });
        shoppingGuideAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.live_room_shopping_guide_anim);
        AnimUtil.setAnimation(adImageView, shoppingGuideAnim);

        // The ad area stays hidden until onLiveRoomJewelrySuc reports at least one item.
        adLayout.setVisibility(View.GONE);// 默认隐藏，
        // The alignment rule is added to the params object the view already holds.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
        if (livingType == 1) {
            // 横向居中
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            // 右侧显示
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    private void loadBackground() {
        // Also refreshes the anchor avatar, name and follow button, so every background reload
        // redraws the anchor views too.
        updateAnchorInfo(getAnchor());
        String groundImg = liveInfo != null ? liveInfo.getBackGroupImg() : null;
        int screenWidth = ScreenUtil.getScreenWidth();
        int screenHeight = ScreenUtil.getScreenHeight();
        // The image is loaded at screen size; with no image URL, the view keeps whatever it
        // already showed.
        if (!TextUtils.isEmpty(groundImg)) {
            ImageLoaderUtil.displayResized(bgImageView, groundImg, screenWidth, screenHeight, ImageLoaderUtil.LoadMode.DEFAULT);
        }
    }

    private void updateAnchorInfo(Anchor anchor) {
        // A null anchor leaves every anchor view as it was.
        if (anchor != null) {
            // Clears the count until the first matching onOnlineChange fills it in.
            liveCountView.setText("");
            ImageLoaderUtil.displayImageWithMode(userImageView, anchor.getImg(), ImageLoaderUtil.LoadMode.PORTRAIT);
            nickNameView.setText(anchor.getNickName());
            // The follow button shows only to a logged-in user who does not yet follow this
            // anchor.
            if (!anchor.isFollowed() && LoginChecker.isLoggedIn()) {
                followView.setVisibility(View.VISIBLE);
            } else {
                followView.setVisibility(View.GONE);
            }
        }
    }

    private void initPlayer() {
        AVOptions options = new AVOptions();

        // Both timeouts are 10 * 1000 = 10000. A stalled connection or frame read then reaches
        // errorListener as a timeout code, which is retried.
        options.setInteger(AVOptions.KEY_TIMEOUT, 10 * 1000);
        // get AVFrame 超时时间
        options.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);

        // livingType is passed straight through, so only a value of 1 also turns on delay
        // optimization.
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, livingType);
        if (livingType == 1) {
            options.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
        }
        // The decoder choice comes from the mediaCodec extra, 0 when absent.
        int mediaCodec = getIntent().getIntExtra("mediaCodec", 0);

        options.setInteger(AVOptions.KEY_MEDIACODEC, mediaCodec);

        // A value of 0 keeps the player from starting on its own once prepared; startPlayback
        // calls start explicitly from onResume and the retry paths.
        options.setInteger(AVOptions.KEY_START_ON_PREPARED, 0);

        videoView.setAVOptions(options);

        // Set some listeners
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(videoSizeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        videoView.setOnErrorListener(errorListener);

        // The path is set here and again on every startPlayback.
        videoView.setVideoPath(playUrl);
        // Hook for subclasses, called after videoView and its listeners are in place; the base
        // class installs no controller.
        setupMediaController();
    }

    protected void setupMediaController() {

    }

    /**
     * Returns null when either liveInfo or its anchor is missing.
     */
    public Anchor getAnchor() {
        if (liveInfo != null && liveInfo.getAnchor() != null) {
            return liveInfo.getAnchor();
        }
        return null;
    }

    /**
     * Shared by the close button, avatar and nickname. The avatar and nickname open the anchor's
     * home page, but only when an anchor is known.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_live_close) {
                showQuitDialog();
            } else if (id == R.id.iv_user_img || id == R.id.tv_content) {
                Anchor anchor = getAnchor();
                if (anchor != null) {
                    Navigator.openUserHome(PlayVideoBaseActivity.this, anchor.getId());
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Example: roomId 42 gives the topic live_room_42; the stream id is added as a second
        // topic only when non-empty.
        String liveRoomTopic = String.format("live_room_%s", roomId);
        List<String> topics = new ArrayList<>();
        topics.add(liveRoomTopic);
        if (!TextUtils.isEmpty(streamId)) {
            topics.add(streamId);
        }
        AppModel.INSTANCE.messageModel().subscribeTopics(topics);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppModel.INSTANCE.messageModel().unsubscribeTopic("");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before startPlayback so that retries and toasts triggered by playback are
        // allowed again.
        paused = false;
        startPlayback();
    }

    protected void startPlayback() {
        if (videoView != null) {
            // Resume, the retry handler and the connected callbacks all land here, and each call
            // sets the path from playUrl again before start.
            videoView.setVideoPath(playUrl);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After resuming, the next showToast starts from a fresh reference with nothing to cancel.
        toast = null;
        paused = true;
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showQuitDialog();
        }
        return false;
    }

    /**
     * 隐藏背景
     */
    protected void hideBackground() {
        // Posted with runOnUiThread, so it can be called from any thread, including the buffering
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bgImageView != null && bgImageView.getVisibility() == View.VISIBLE) {
                    bgImageView.setVisibility(View.GONE);
                }
                if (bgMaskView != null && bgMaskView.getVisibility() == View.VISIBLE) {
                    bgMaskView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showToast(final String text) {
        if (!paused) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the previous toast keeps only the latest message on screen.
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(PlayVideoBaseActivity.this, text, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    /**
     * 重连，如果重试达到两次，则显示连接失败提示语
     */
    private void retryPlayback() {
        // Example: from 0, the first failure gives 1 and schedules a retry 500 ms later; the next
        // failure gives 2 and shows the failure state instead.
        retryCount++;
        if (retryCount >= 2) {
            showConnectFailed();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // Clears older pending retries so that only one is queued at a time.
            handler.removeCallbacksAndMessages(null);
            handler.sendMessageDelayed(handler.obtainMessage(1), 500);
        }
    }

    /**
     * 连接失败提示语显示
     */

    protected void showConnectFailed() {
        // A value of 3 stays at or past the limit of 2, so later failures come straight back here
        // until resetRetryCount runs.
        retryCount = 3;
        showToast(getString(R.string.connecting_fail));
    }

    protected void resetRetryCount() {
        retryCount = 0;
    }

    protected void showQuitDialog() {
        // Confirming dismisses the dialog before the activity finishes.
        DialogUtil.INSTANCE.showCustomDialog(this, getString(R.string.sure_to_quit_video), null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                finish();
            }
        }, true, null, null);
    }

    protected void showShareDialog() {
        // The fragment receives this share data under the key share_intent_info.
        ShareIntentData shareInfo = new ShareIntentData(0, false, false, "", "", "url");
        shareInfo.setSubTitle("");
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("share_intent_info", shareInfo);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), fragment.toString());
    }

    /**
     * 在线人数变化
     */
    @Override
    public void onOnlineChange(int livingRoomId, RoomOnline online) {
        // Updates for other rooms are ignored; the count is inserted as a string into the
        // online_count format.
        if (roomId == livingRoomId) {
            if (liveCountView != null) {
                int currentUserCount = online.getCurrentUserCount();
                String text = getString(R.string.online_count);
                liveCountView.setText(String.format(text, String.valueOf(currentUserCount)));
            }
        }
    }

    /**
     * Returns true only when the known anchor's id equals anchorId, so follow results for other
     * users are ignored.
     */
    protected boolean isCurrentRoom(int anchorId) {
        Anchor anchor = getAnchor();
        return anchor != null && anchor.getId() == anchorId;
    }

    /**
     * 关注主播成功回调
     */
    @Override
    public void followSuc(int anchorId) {
        if (isCurrentRoom(anchorId)) {
            // isCurrentRoom returned true, so liveInfo and its anchor are non-null here. Marking
            // the anchor followed keeps later updateAnchorInfo calls from showing the button
            // again.
            liveInfo.getAnchor().setFollowed(true);
            followView.setVisibility(View.GONE);
        }
    }

    /**
     * 关注主播失败回调
     */
    @Override
    public void followFail(int anchorId, String reason) {
        if (isCurrentRoom(anchorId)) {
            Toast.makeText(getApplicationContext(), getString(R.string.follow_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取直播间详细信息
     */
    @Override
    public void onLiveDetailSuc(int livingRoomId, LiveDetail liveDetail) {
        // 直播间 id 是否匹配 & liveDetail 是否为 null
        if (roomId == livingRoomId && liveDetail != null) {
            // Replaces the live info that came with the intent, so the background and anchor views
            // are redrawn from the detail.
            liveInfo = liveDetail.getLiveInfo();
            loadBackground();
            // A disconnected room shows the failure state and blocks retries; a connected one
            // clears the retry count and starts playback if the player is not already playing.
            if (!liveDetail.isConnected()) {
                showConnectFailed();
            } else {
                resetRetryCount();
                if (!videoView.isPlaying()) {
                    startPlayback();
                }
            }
        }
    }

    @Override
    public void onLiveDetailFail(int anchorId) {

    }

    /**
     * 直播流状态变化
     */
    @Override
    public void onLiveStreamStateChange(String streamId, StreamState streamState) {
        AppLog.info(TAG, " onLiveStreamStateChange ， streamState = " + (streamState != null && streamState.isStatusConnected()));
        // Only states for this stream with isTimeValid true are acted on; the log line above
        // reports false for a null state.
        if (TextUtils.equals(this.streamId, streamId) && streamState != null && streamState.isTimeValid()) {
            if (!streamState.isStatusConnected()) {
                // 直播流已断开
                showConnectFailed();
            } else {
                // 直播已开始， 若 没播放，调用直接播放方法播放
                resetRetryCount();
                if (!videoView.isPlaying()) {
                    startPlayback();
                }
            }
        }
    }

    /**
     * 直播结束
     */
    @Override
    public void onLiveRoomEndNotify(int roomId) {
        // The parameter shadows the field, so this.roomId is needed for the comparison.
        if (this.roomId == roomId) {
            Toast.makeText(getApplicationContext(), getString(R.string.live_end), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onLiveRoomJewelrySuc(int liveRoomId, LiveRoomJewelry liveRoomJewelry) {
        if (roomId == liveRoomId) {
            // Example: a count of 3 shows the ad area with the text 3 and runs the guide
            // animation; a null state or a count of 0 hides the area and stops the animation.
            if (liveRoomJewelry != null && liveRoomJewelry.getJewelry3ItemCount() > 0) {
                adLayout.setVisibility(View.VISIBLE);
                adNumView.setText(String.valueOf(liveRoomJewelry.getJewelry3ItemCount()));
                shoppingGuideAnim.start();
            } else {
                adLayout.setVisibility(View.GONE);
                shoppingGuideAnim.stop();
            }

        }
    }

    @Override
    public void onLiveRoomJewelryFail(int liveRoomId) {
        // A failed request for this room hides the ad area, as if no items existed.
        if (roomId == liveRoomId) {
            adLayout.setVisibility(View.GONE);
            shoppingGuideAnim.stop();
        }
    }
}
