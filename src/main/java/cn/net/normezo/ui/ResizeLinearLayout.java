/*
 * A LinearLayout that hands every size change to one listener after the normal size handling has
 * run. The listener interface has two default methods, so implementers may override either
 * spelling.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes, so a screen can tell the soft keyboard opening
 * (the root shrinks) from it closing.
 */
public class ResizeLinearLayout extends LinearLayout {

    /** Listeners override either spelling; the layout calls OnResize, which forwards to onResize. */
    public interface OnResizeListener {
        default void OnResize(int w, int h, int oldw, int oldh) {
            onResize(w, h, oldw, oldh);
        }

        default void onResize(int w, int h, int oldw, int oldh) {
        }
    }

    private OnResizeListener onResizeListener;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.onResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            // This also runs on the first layout, where oldw and oldh are 0; e.g. a root going
            // from 1800 to 1000 px tall arrives as h 1000, oldh 1800.
            onResizeListener.OnResize(w, h, oldw, oldh);
        }
    }
}
