// Stand-in for Qiniu PLDroid MediaStreaming's MediaStreamingManager (live-streaming service: camera,
// encoder and upload, not rebuilt): accepts the app's setup calls, never opens the camera, never
// calls any of the listeners back, and startStreaming() reports false (not started). The settings
// and listeners are taken as plain Objects because the app's StreamingBaseActivity, which declares
// them, is not part of the sources.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {

    public MediaStreamingManager(Context context, AspectFrameLayout previewLayout,
            GLSurfaceView previewView, AVCodecType codecType) {
    }

    /** Takes the camera, microphone, watermark and profile settings; false: nothing prepared. */
    public boolean prepare(Object cameraSetting, Object microphoneSetting, Object watermarkSetting,
            Object streamingProfile) {
        return false;
    }

    public void setStreamingStateListener(Object listener) {
    }

    public void setSurfaceTextureCallback(Object callback) {
    }

    public void setStreamingSessionListener(Object listener) {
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

    /** Nothing can be streamed here: always false. */
    public boolean startStreaming() {
        return false;
    }
}
