// Stand-in for Qiniu PLDroid MediaStreaming's StreamingStateChangedListener (live-streaming
// service, not rebuilt): told of each state of the broadcast.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
