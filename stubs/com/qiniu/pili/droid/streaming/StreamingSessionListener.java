// Stand-in for Qiniu PLDroid MediaStreaming's StreamingSessionListener (live-streaming service,
// not rebuilt): asked what to do when the microphone can't be recorded.
package com.qiniu.pili.droid.streaming;

public interface StreamingSessionListener {
    boolean onRecordAudioFailedHandled(int code);
}
