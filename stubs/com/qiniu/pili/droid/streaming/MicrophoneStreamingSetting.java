// Stand-in for Qiniu PLDroid MediaStreaming's MicrophoneStreamingSetting (live-streaming service,
// not rebuilt): the microphone's settings; the stand-in takes the defaults.
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
}
