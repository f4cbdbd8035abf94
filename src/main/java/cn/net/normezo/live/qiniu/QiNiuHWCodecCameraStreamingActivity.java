/*
 * Streams from the camera with hardware video and audio encoding. onCreate finds the aspect layout
 * and the GL preview view, makes this activity the preview's listener, and then builds the
 * streaming manager. The manager is prepared with camera, microphone and profile settings from the
 * base class, registers this activity for its state, session, status and preview callbacks, and
 * then calls the base class's onStreamingManagerPrepared hook. If audio recording fails, it
 * switches to video-only hardware encoding.
 */
package cn.net.normezo.live.qiniu;

import android.os.Bundle;

import cn.net.normezo.R;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class QiNiuHWCodecCameraStreamingActivity extends StreamingBaseActivity {
    private final String logTag = "HWCodecCameraStreaming";
    private AspectFrameLayout previewLayout;
    private CameraPreviewFrameView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewLayout = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        previewLayout.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        previewView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        previewView.setListener(this);
        // Must run after previewLayout and previewView are assigned, because both are passed to
        // the manager's constructor.
        initStreamingManager();
    }

    private void initStreamingManager() {
        streamingManager = new MediaStreamingManager(this, previewLayout, previewView, AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC);
        streamingManager.prepare(cameraSetting, microphoneSetting, null, streamingProfile);
        streamingManager.setStreamingStateListener(this);
        streamingManager.setSurfaceTextureCallback(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamStatusCallback(this);
        streamingManager.setStreamingPreviewCallback(this);
        streamingManager.setNativeLoggingEnabled(true);
        // The base class hook runs only after every callback has been registered.
        onStreamingManagerPrepared();
        streamingManager.mute(false);
    }

    // When audio recording fails, fall back to video-only hardware encoding.
    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        // Drops audio encoding but keeps hardware video, then starts streaming again; returning
        // true reports the failure as handled.
        streamingManager.updateEncodingType(AVCodecType.HW_VIDEO_CODEC);
        streamingManager.startStreaming();
        return true;
    }
}
