/*
 * Draws one bitmap through a Matrix that the touch handler edits. ACTION_DOWN chooses between the
 * delete cross, a drag start, or letting the touch pass. Pointer down and up events reset the
 * two-finger baseline or the drag anchor, and ACTION_MOVE posts a translate, or a scale and a
 * rotate, onto the matrix. getStickerRect maps the bitmap bounds through that matrix and serves
 * both drawing and hit-testing, so the frame, the cross and the touch areas all follow the current
 * transform.
 */
package cn.net.normezo.casket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the picture being beautified: dragged with one finger, scaled and turned with
 * two; while its frame (assist) shows, a tap on the cross at its top-right corner deletes it.
 */
public class StickerView extends View {

    public interface OnStickerChangeListener {
        public void onStickerDelete(StickerView v);
    }

    /**
     * The cross is drawn as a circle of radius DELETE_SIZE / 2 (20 px), but any touch within
     * DELETE_SIZE (40 px) of the corner counts as a hit.
     */
    private static final int DELETE_SIZE = 40;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showAssist = true;
    private OnStickerChangeListener listener;

    /**
     * The drag anchor (lastX, lastY) and the two-finger baseline (lastDist, lastAngle) are
     * replaced after every move, so each move is applied as a delta.
     */
    private float lastX, lastY, lastDist, lastAngle;

    public StickerView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        // The cross is centred on the sticker's top edge, so starting at y 20 keeps its 20 px
        // circle from being cut off at the view's top.
        matrix.postTranslate(DELETE_SIZE / 2, DELETE_SIZE / 2);
        invalidate();
    }

    public void setOnStickerChangeListener(OnStickerChangeListener listener) {
        this.listener = listener;
    }

    /** Whether the frame and delete cross show (hidden when the picture is saved without them). */
    public void setIsShowAssistImg(boolean show) {
        showAssist = show;
        invalidate();
    }

    public void release() {
        // With the bitmap null, onDraw draws nothing and onTouchEvent returns false, so touches
        // reach the views below.
        bitmap = null;
    }

    /** The sticker's place in this view. */
    public RectF getStickerRect() {
        // mapRect gives the axis-aligned bounds of the transformed bitmap, so after a rotation the
        // frame and touch area are that bounding box, not the tilted outline. With no bitmap it is
        // an empty rect at the translated origin.
        RectF r = new RectF(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        matrix.mapRect(r);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (showAssist) {
            RectF r = getStickerRect();
            canvas.drawRect(r, framePaint);
            canvas.drawCircle(r.right, r.top, DELETE_SIZE / 2, framePaint);
            canvas.drawLine(r.right - 8, r.top - 8, r.right + 8, r.top + 8, framePaint);
            canvas.drawLine(r.right - 8, r.top + 8, r.right + 8, r.top - 8, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF r = getStickerRect();
                // Tested before the body so that the cross, which sticks out past the corner,
                // still responds; it works only while the assist is shown.
                if (showAssist && Math.hypot(event.getX() - r.right, event.getY() - r.top) <= DELETE_SIZE) {
                    if (listener != null) {
                        listener.onStickerDelete(this);
                    }
                    return true;
                }
                // Returning false for touches outside the sticker lets a sticker beneath take the
                // gesture.
                if (!r.contains(event.getX(), event.getY())) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baseline; a third finger leaves it unchanged.
                if (event.getPointerCount() == 2) {
                    lastDist = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger going up, so 2 means one finger stays. The
                // anchor moves to that finger so the next one-finger move does not jump.
                if (event.getPointerCount() == 2) {
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    float a = angle(event);
                    RectF c = getStickerRect();
                    // Guards against a zero baseline from two fingers on the same point, which
                    // would divide by zero.
                    if (lastDist > 0) {
                        // Scales about the sticker's centre: fingers going from 100 px to 150 px
                        // apart scale it by 1.5.
                        matrix.postScale(dist / lastDist, dist / lastDist, c.centerX(), c.centerY());
                    }
                    // The angle delta can wrap: going from 179 to -179 gives -358 degrees, which
                    // is the same turn as +2.
                    matrix.postRotate(a - lastAngle, c.centerX(), c.centerY());
                    lastDist = dist;
                    lastAngle = a;
                } else {
                    // getX() reads pointer 0, which after a pointer-up is the finger the anchor
                    // was moved to.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        // Gives the degrees of the line from pointer 0 to pointer 1, in the -180..180 range of
        // atan2.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
