// Stand-in for Qiniu PLDroid MediaStreaming's AVCodecType (live-streaming service, not rebuilt):
// the encoder choices the app picks from.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_CODEC,
    HW_VIDEO_CODEC,
    SW_VIDEO_WITH_SW_AUDIO_CODEC,
    HW_VIDEO_WITH_HW_AUDIO_CODEC
}
