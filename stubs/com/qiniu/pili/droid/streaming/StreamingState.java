// Stand-in for Qiniu PLDroid MediaStreaming's StreamingState (live-streaming service, not
// rebuilt): the states that the stand-in reports.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    READY,
    STREAMING,
    SHUTDOWN
}
