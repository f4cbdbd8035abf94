/*
 * Fills the head from the post result, then either starts playing or asks the page, depending on
 * whether the active network is Wi-Fi. It registers with NotificationCenter in the constructor and
 * stays registered until release. The cover hides the video until play; pause stores the position
 * and play seeks back to it, which is how resume keeps the place. Landscape and portrait change
 * the player height and which parts of the head show.
 */
package cn.net.normezo.activity.media.frag.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.entity.MediaVideoEntity;
import cn.net.normezo.activity.media.entity.PureVideoPost;
import cn.net.normezo.activity.media.frag.VideoFragment;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.notificationframe.callback.plaza.PureVideoPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.VideoPostCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.ScreenUtil;

/**
 * The head of a video post page (list header): the player (cover until it plays; full screen in
 * landscape), the author and the text, and the comments title once there are comments. It hears
 * the post's content while its page lives; off Wi-Fi it asks the page before playing.
 */
public class VideoHeaderView implements VideoPostCallBack, PureVideoPostCallBack {
    private final Activity activity;
    protected final int postId;
    protected final View view;
    private final VideoView videoView;
    private final ImageView coverView;
    private final View infoLayout, commentsTitle;
    private VideoFragment.OnNoWifiListener noWifiListener;
    /**
     * Null until the post result arrives, and play does nothing before then.
     */
    private MediaVideoEntity video;
    private boolean fullscreen;
    /**
     * Milliseconds into the video where the last pause stopped; 0 until the first pause.
     */
    private int position;

    public VideoHeaderView(Activity activity, int postId) {
        this(activity, postId, R.layout.header_video_post);
    }

    /** With a head layout that holds header_video_post's views. */
    protected VideoHeaderView(Activity activity, int postId, int layout) {
        this.activity = activity;
        this.postId = postId;
        view = LayoutInflater.from(activity).inflate(layout, null);
        videoView = (VideoView) view.findViewById(R.id.vv_video_post);
        coverView = (ImageView) view.findViewById(R.id.iv_video_cover);
        infoLayout = view.findViewById(R.id.ll_video_info);
        commentsTitle = view.findViewById(R.id.tv_video_comments_title);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // Registering here lets results arrive as soon as the head exists; release removes the
        // registration.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    public View getView() {
        return view;
    }

    public void setOnNoWifiListener(VideoFragment.OnNoWifiListener listener) {
        this.noWifiListener = listener;
    }

    @Override
    public void onVideoPostSuc(int postId, MediaVideoEntity media) {
        // Only this post's result fills the head and sets video; any other id leaves everything
        // untouched.
        if (postId != this.postId) {
            return;
        }
        video = media;
        ((TextView) view.findViewById(R.id.tv_video_author)).setText(media.getNickname());
        ((TextView) view.findViewById(R.id.tv_video_content)).setText(media.getContent());
        ImageLoaderUtil.displayImageWithMode(coverView, media.getCover(), ImageLoaderUtil.LoadMode.DEFAULT);
        // The address is set before the network check, so play can start at once.
        videoView.setVideoURI(Uri.parse(url(media.getVideo())));
        // On Wi-Fi, playback starts at once; otherwise the page is asked, and with no listener the
        // cover stays until it is tapped.
        if (onWifi()) {
            play();
        } else if (noWifiListener != null) {
            noWifiListener.onNoWifi();
        }
    }

    @Override
    public void onVideoPostFail(int postId, int errCode, String errMsg) {
    }

    /** A pure video post plays the same way. */
    @Override
    public void onPureVideoPostSuc(int postId, PureVideoPost post) {
        onVideoPostSuc(postId, post);
    }

    @Override
    public void onPureVideoPostFail(int postId, int code, String msg) {
    }

    /** A key of the picture storage as the address the server serves it at. */
    private String url(String key) {
        // A key that already starts with http is used as it is; any other key gets the domain
        // resource and /img/ in front, so a.mp4 becomes the domain followed by /img/a.mp4.
        return key.startsWith("http") ? key : activity.getString(R.string.domain) + "/img/" + key;
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no active network counts as not being on Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public void play() {
        if (video == null) {
            return;
        }
        // Hiding the cover is what marks the video as started for resume.
        coverView.setVisibility(View.GONE);
        videoView.seekTo(position);
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void resume() {
        // Only a video that was started before (cover hidden) resumes; one still behind its cover
        // waits for a tap.
        if (video != null && coverView.getVisibility() == View.GONE) {
            play();
        }
    }

    public void pause() {
        // The position is saved only while playing, so a second pause keeps the first position.
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void release() {
        videoView.stopPlayback();
        // After this the head receives no more post results.
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    /** Full screen: the player takes the whole window, the rest of the head goes. */
    public void enterLandscape() {
        fullscreen = true;
        infoLayout.setVisibility(View.GONE);
        commentsTitle.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        // The player takes the display's full height in pixels, as read at the moment landscape is
        // entered.
        lp.height = activity.getResources().getDisplayMetrics().heightPixels;
        videoView.setLayoutParams(lp);
    }

    public void enterPortrait() {
        fullscreen = false;
        // The comments title stays hidden here; showHeader brings it back.
        infoLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        // Back to 220dp, converted to pixels for this screen.
        lp.height = ScreenUtil.dpToPx(activity, 220);
        videoView.setLayoutParams(lp);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** There are comments: their title shows under the video. */
    public void showHeader() {
        // In full screen the title stays hidden, matching what landscape did.
        if (!fullscreen) {
            commentsTitle.setVisibility(View.VISIBLE);
        }
    }
}
