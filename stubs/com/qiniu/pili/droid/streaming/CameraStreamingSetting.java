// Stand-in for Qiniu PLDroid MediaStreaming's CameraStreamingSetting (live-streaming service, not
// rebuilt): the camera's settings; the stand-in camera takes the defaults.
package com.qiniu.pili.droid.streaming;

public class CameraStreamingSetting {
}
