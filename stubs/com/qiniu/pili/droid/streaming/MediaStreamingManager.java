// Stand-in for Qiniu PLDroid MediaStreaming's MediaStreamingManager (live-streaming service: camera,
// encoder and upload, not rebuilt): opens no camera and sends nothing. It keeps the broadcast's
// state as the real one reports it: READY once resumed after prepare, STREAMING between
// startStreaming (which needs a publish address in the profile) and stopStreaming, SHUTDOWN after;
// the state listener hears each change. The other callbacks are taken and never called.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {

    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private boolean ready;
    private boolean streaming;

    public MediaStreamingManager(Context context, AspectFrameLayout previewLayout,
            GLSurfaceView previewView, AVCodecType codecType) {
    }

    /** Takes the camera, microphone, watermark and profile settings. */
    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
            Object watermarkSetting, StreamingProfile streamingProfile) {
        // The camera, microphone and watermark settings are ignored and this always returns true;
        // only the profile is kept, for startStreaming's address check.
        profile = streamingProfile;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(Object callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamStatusCallback(Object callback) {
    }

    public void setStreamingPreviewCallback(Object callback) {
    }

    public void setAudioSourceCallback(Object callback) {
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    public void mute(boolean mute) {
    }

    public void updateEncodingType(AVCodecType codecType) {
    }

    /** The (stand-in) camera is open: READY, when prepared. */
    public boolean resume() {
        ready = profile != null;
        if (ready) {
            tell(StreamingState.READY);
        }
        return ready;
    }

    /** The camera is let go; a broadcast under way ends. */
    public void pause() {
        stopStreaming();
        ready = false;
    }

    public void destroy() {
        stateListener = null;
    }

    /** False when not ready or the profile has no publish address. */
    public boolean startStreaming() {
        if (!ready || TextUtils.isEmpty(profile.getPublishUrl())) {
            return false;
        }
        if (!streaming) {
            streaming = true;
            tell(StreamingState.STREAMING);
        }
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        tell(StreamingState.SHUTDOWN);
        return true;
    }

    private void tell(StreamingState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, null);
        }
    }
}
