// Stand-in for Qiniu PLDroid MediaStreaming's StreamingEnv (live-streaming service, not rebuilt):
// init does nothing.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {

    private StreamingEnv() {
    }

    public static void init(Context context) {
    }
}
