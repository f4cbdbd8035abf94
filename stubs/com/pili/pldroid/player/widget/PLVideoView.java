// Stand-in for the PLDroid player's PLVideoView (live video player with native decoder, not
// rebuilt): an empty FrameLayout. start() cannot reach the stream here, so it hides the buffering
// indicator and reports ERROR_CODE_IO_ERROR to the OnErrorListener on the main thread (the app's
// retry / failure path then runs); it never plays, so isPlaying() is false.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends FrameLayout {

    private String videoPath;
    private View bufferingIndicator;
    private View mediaController;
    private PLMediaPlayer.OnErrorListener onErrorListener;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Options are dropped here; the PLDroid view passes them on to its player.
     */
    public void setAVOptions(AVOptions options) {
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    /** The app's play controls (a View); kept, but there is no playback for it to control. */
    public void setMediaController(View controller) {
        mediaController = controller;
    }

    /**
     * This and the listener setters below, apart from setOnErrorListener, drop the listener, so
     * info, size, buffering, completion and seek callbacks never arrive.
     */
    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener listener) {
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void start() {
        if (videoPath == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(View.GONE);
                }
                if (onErrorListener != null) {
                    onErrorListener.onError(null, PLMediaPlayer.ERROR_CODE_IO_ERROR);
                }
            }
        });
    }

    public void pause() {
    }

    public void stopPlayback() {
        videoPath = null;
    }

    public boolean isPlaying() {
        return false;
    }
}
