/*
 * Does the same camera streaming setup as the hardware variant, but with software video and audio
 * encoding, and builds the manager directly in onCreate using local view references. It also
 * registers this activity as the audio source callback, which the hardware variant does not. If
 * audio recording fails, it changes to video-only software encoding and streams again.
 */
package cn.net.normezo.live.qiniu;

import android.os.Bundle;

import cn.net.normezo.R;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class QiNiuSWCodecCameraStreamingActivity extends StreamingBaseActivity {
    private final String logTag = "SWCodecCameraStreaming";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AspectFrameLayout previewLayout = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        previewLayout.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView previewView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        previewView.setListener(this);
        // The layout and preview view are local variables, so the manager holds the only
        // references to them beyond onCreate.
        streamingManager = new MediaStreamingManager(this, previewLayout, previewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.prepare(cameraSetting, microphoneSetting, null, streamingProfile);
        streamingManager.setStreamingStateListener(this);
        streamingManager.setSurfaceTextureCallback(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamStatusCallback(this);
        streamingManager.setStreamingPreviewCallback(this);
        // This registration exists only in the software-codec setup.
        streamingManager.setAudioSourceCallback(this);
        streamingManager.setNativeLoggingEnabled(true);
        onStreamingManagerPrepared();
        streamingManager.mute(false);
    }

    // When audio recording fails, fall back to video-only software encoding.
    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        // Keeps software video encoding without audio and starts streaming; returning true tells
        // the caller the audio failure has been dealt with.
        streamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        streamingManager.startStreaming();
        return true;
    }
   
}
