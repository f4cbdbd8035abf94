/*
 * A handle that the user drags sideways. On each move its centre follows the finger, given in the
 * RangeSeekBar's x coordinates and clamped between minX and maxX. The listener can veto a move in
 * isBlocked, and hears of every move that happens. centerX is the only record of the position, and
 * setCenterX shifts the laid-out view to match it, then asks the bar to redraw.
 */
package cn.net.normezo.media.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A draggable handle of RangeSeekBar: it moves sideways with the finger between its limits (its
 * centre x), unless its listener says the move is blocked, and reports each new position.
 */
public class ThumbView extends ImageView {

    /** Asked before a move (blocked or not) and told after it. */
    public interface OnThumbListener {
        boolean isBlocked(int newX);

        void onPositionChanged(int newX);
    }

    private RangeSeekBar rangeSeekBar;
    private OnThumbListener onThumbListener;
    private int centerX;
    private int minX;
    private int maxX;

    public ThumbView(Context context) {
        super(context);
    }

    public void setRangeSeekBar(RangeSeekBar rangeSeekBar) {
        this.rangeSeekBar = rangeSeekBar;
    }

    public void setOnThumbListener(OnThumbListener onThumbListener) {
        this.onThumbListener = onThumbListener;
    }

    public void setLimit(int minX, int maxX) {
        this.minX = minX;
        this.maxX = maxX;
    }

    public int getCenterX() {
        return centerX;
    }

    /** Places the handle with its centre at x (offsetting the laid-out view). */
    public void setCenterX(int x) {
        centerX = x;
        // Moves by the distance from the current centre: with left 100 and right 140 the centre is
        // 120, so x = 150 shifts the view by 30.
        offsetLeftAndRight(x - (getLeft() + getRight()) / 2);
        if (rangeSeekBar != null) {
            // The bar redraws whatever depends on this handle's position.
            rangeSeekBar.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking ACTION_DOWN is what makes the MOVE events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // getRawX is in screen pixels and getLeft in the bar's parent's pixels, so x is in
                // the bar's coordinates only when that parent starts at screen x 0. Clamping with
                // minX 20 and maxX 500 turns 10 into 20.
                int x = Math.max(minX, Math.min(maxX, (int) event.getRawX() - (rangeSeekBar == null ? 0 : rangeSeekBar.getLeft())));
                if (onThumbListener == null || !onThumbListener.isBlocked(x)) {
                    setCenterX(x);
                    if (onThumbListener != null) {
                        onThumbListener.onPositionChanged(x);
                    }
                }
                // A blocked move still consumes the event, so the drag stays with this handle.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
