// Stand-in for PhotoView (imported by the app under com.uk.co.senab.photoview; UI widget, rebuilt
// small): an ImageView that fits its picture in the middle and lets the user pinch-zoom (1x-4x),
// drag the zoomed picture and double-tap to zoom in or back out. A single tap counts as a click.
package com.uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * The PhotoView library defaults to a 3x maximum with a 1.75x middle step; this view allows up
     * to 4x and has no middle step.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix baseMatrix;
    private Matrix zoomMatrix;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        zoomMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (currentScale() > 1f) {
                    zoomMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double-tap toggles between the fitted picture and 2x at the tap point, where the
                // library steps from minimum to middle to maximum scale and then back to minimum.
                if (currentScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scaleDetector == null) {
            return super.onTouchEvent(ev);
        }
        // While zoomed in, a drag moves the picture instead of the surrounding pager.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(currentScale() > 1f || ev.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the picture into the view (centred, aspect kept) and drops any zoom. */
    private void resetZoom() {
        if (baseMatrix == null) {
            return; // called from ImageView's constructor, before this class is set up
        }
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture covering the view where it is large enough, then shows it. */
    private void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            int vw = getWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = r.width() <= vw ? (vw - r.width()) / 2 - r.left
                    : r.left > 0 ? -r.left : r.right < vw ? vw - r.right : 0;
            float dy = r.height() <= vh ? (vh - r.height()) / 2 - r.top
                    : r.top > 0 ? -r.top : r.bottom < vh ? vh - r.bottom : 0;
            zoomMatrix.postTranslate(dx, dy);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
    }
}
