/*
 * Wraps a GLSurfaceView so that touches become pinch-zoom and single-tap callbacks to an optional
 * PreviewListener. onTouchEvent offers each event to the tap detector first and passes it to the
 * scale detector only when the tap detector does not consume it. Zoom is a running product of
 * scale factors held inside the scale listener.
 */
package cn.net.normezo.live.qiniu;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CameraPreviewFrameView extends GLSurfaceView {
    private PreviewListener listener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Persists across pinch gestures and starts at 1.0, the top of the allowed range.
        private float scale = 1.0f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Accumulated zoom factor, kept within [0.01, 1.0]
            scale = scale * detector.getScaleFactor();
            // Example: from 0.5 a factor of 1.5 gives 0.75; from 1.0 a factor of 1.2 gives 1.2,
            // which is clamped back to 1.0.
            scale = Math.max(0.01f, Math.min(scale, 1.0f));
            return listener != null && listener.onZoomChanged(scale);
        }
    };

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (listener != null) {
                listener.onSingleTap(event);
            }
            // Returning false leaves the event unconsumed, so onTouchEvent still forwards it to
            // the scale detector.
            return false;
        }
    };

    public CameraPreviewFrameView(Context context) {
        super(context);
        initGestures(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the tap detector consumes the event, the scale detector never sees it and the view
        // reports false.
        if (!gestureDetector.onTouchEvent(event)) {
            return scaleDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Both constructors call this, so the detectors exist before any touch event reaches
     * onTouchEvent.
     */
    private void initGestures(Context context) {
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public interface PreviewListener {
        boolean onZoomChanged(float scale);

        boolean onSingleTap(MotionEvent event);
    }
}
