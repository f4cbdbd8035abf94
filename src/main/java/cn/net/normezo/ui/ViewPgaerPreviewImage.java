/*
 * A ViewPager whose touch handling swallows any IllegalArgumentException thrown by the pager,
 * printing its stack trace instead of crashing.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPgaerPreviewImage extends ViewPager {

    public ViewPgaerPreviewImage(Context context) {
        super(context);
    }

    public ViewPgaerPreviewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // After such an exception the event counts as not handled and, in onInterceptTouchEvent,
        // as not intercepted.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
