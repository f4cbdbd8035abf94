/*
 * Plays a local video full screen for preview, taking its path from the video_file_path extra. The
 * title bar and media controller are set up but hidden. A control button starts playback and hides
 * itself, and the completion listener shows it again so the video can be replayed. Tapping the
 * content area closes the screen, and playback errors are only logged.
 */
package cn.net.normezo.media.post;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.log.AppLog;
import cn.net.normezo.ui.view.Title;

public class VideoPreViewActivity extends BaseActivity {

    private VideoView videoView;
    private MediaController mediaController;
    private String videoPath;
    private Title titleBar;
    private ImageButton controlButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView. API 11 and later get an
        // overlaid action bar, and older versions get no title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pre_view);
        videoPath = getIntent().getStringExtra("video_file_path");
        initViews();
    }

    private void initViews() {
        initTitleBar();
        initVideoPlayer();
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves touches to VideoView's own handling.
                return false;
            }
        });
        controlButton = (ImageButton) findViewById(R.id.control_btn);
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback starts only when the video is stopped, so a tap during playback does
                // nothing.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    controlButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initTitleBar() {
        titleBar = (Title) findViewById(R.id.view_title);
        titleBar.initTitle(getString(R.string.view_pre_view));
        titleBar.setBackVisible(View.VISIBLE);
        titleBar.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                }
                VideoPreViewActivity.this.finish();
            }
        });
        // The title bar is hidden right after setup, so its back listener only matters if
        // something shows the bar again.
        titleBar.setVisibility(View.GONE);
    }

    private void initVideoPlayer() {
        RelativeLayout contentRootLayout = (RelativeLayout) findViewById(R.id.rl_content);
        contentRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPreViewActivity.this.finish();
            }
        });

        videoView = (VideoView) findViewById(R.id.video_view);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoPath);
        // The controller is attached to the VideoView but hidden with an empty background, so the
        // control button is the visible way to start playback.
        mediaController.setBackgroundResource(R.drawable.empty_img);
        mediaController.setVisibility(View.GONE);
        mediaController.setMediaPlayer(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                controlButton.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                AppLog.error(TAG," mediaPlayer  error222 , "+i+"  , "+i1);
                // Returning false marks the error as unhandled, which leaves VideoView's default
                // error handling to run.
                return false;
            }
        });
    }
}
