/*
 * Sets up the broadcasting screen's views and its camera, microphone and profile settings, and the
 * subclass creates streamingManager from them. Lifecycle calls pass straight to the manager. The
 * manager's state reports drive both the button label and the state text. The start/stop button
 * only acts once the subclass calls onStreamingManagerPrepared.
 */
package cn.net.normezo.live.qiniu;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.util.ToastUtil;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

/**
 * Base of the broadcasting screens: the camera preview, the broadcast's state and a button that
 * starts and stops it. The broadcast goes to the publish address that the intent carries
 * ("publish_url"); each subclass builds the streaming manager for its encoders.
 */
public abstract class StreamingBaseActivity extends BaseActivity implements StreamingStateChangedListener,
        StreamingSessionListener, CameraPreviewFrameView.PreviewListener {

    /**
     * Never assigned here. A subclass must set it before onResume, because onResume, onPause and
     * onDestroy call it without a null check.
     */
    protected MediaStreamingManager streamingManager;
    protected CameraStreamingSetting cameraSetting;
    protected MicrophoneStreamingSetting microphoneSetting;
    protected StreamingProfile streamingProfile;

    private Button toggleButton;
    private TextView stateText;
    /**
     * Mirrors the last reported state; true only while that state is STREAMING.
     */
    private boolean streaming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_streaming);
        toggleButton = (Button) findViewById(R.id.toggleRecording_button);
        stateText = (TextView) findViewById(R.id.streamingStatus_tv);
        cameraSetting = new CameraStreamingSetting();
        microphoneSetting = new MicrophoneStreamingSetting();
        // The profile's publish address is read from the intent once, at creation.
        streamingProfile = new StreamingProfile().setPublishUrl(getIntent().getStringExtra("publish_url"));
    }

    /** The manager is prepared with every callback set: the button can start the broadcast. */
    protected void onStreamingManagerPrepared() {
        // Until this runs the button has no listener, and tapping it does nothing.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows the last reported state, not the number of clicks, so a
                // broadcast that has not yet reached STREAMING gets another start instead of a
                // stop.
                if (streaming) {
                    streamingManager.stopStreaming();
                } else if (!streamingManager.startStreaming()) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.streaming_start_fail));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        streamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        streamingManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        streamingManager.destroy();
    }

    @Override
    public void onStateChanged(final StreamingState state, Object extra) {
        // Views are changed only on the UI thread, so the update is posted there, whatever thread
        // reports the state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                streaming = state == StreamingState.STREAMING;
                toggleButton.setText(streaming ? R.string.streaming_stop : R.string.streaming_start);
                // READY shows the ready text; every state other than STREAMING and READY shows the
                // off text, with the button back on start.
                stateText.setText(state == StreamingState.STREAMING ? R.string.streaming_on
                        : state == StreamingState.READY ? R.string.streaming_ready : R.string.streaming_off);
            }
        });
    }

    /** The stand-in camera has no zoom. */
    @Override
    public boolean onZoomChanged(float scale) {
        return false;
    }

    /** The stand-in camera has no focus to set. */
    @Override
    public boolean onSingleTap(MotionEvent event) {
        return false;
    }
}
