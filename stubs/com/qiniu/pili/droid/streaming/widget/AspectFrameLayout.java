// Stand-in for Qiniu PLDroid MediaStreaming's AspectFrameLayout (live-streaming service, not
// rebuilt): the frame around the camera preview. Here it is a plain FrameLayout that remembers the
// show mode.
package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    /** How the preview fills the frame. */
    public enum SHOW_MODE {
        FULL
    }

    private SHOW_MODE showMode = SHOW_MODE.FULL;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored; the SDK's frame instead sizes the preview to an aspect ratio.
     */
    public void setShowMode(SHOW_MODE mode) {
        showMode = mode;
    }
}
