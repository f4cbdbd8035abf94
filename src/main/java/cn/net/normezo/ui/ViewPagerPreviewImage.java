/*
 * ViewPager that catches IllegalArgumentException during touch handling, so a failing gesture is
 * logged and dropped instead of ending the app.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerPreviewImage extends ViewPager {

    public ViewPagerPreviewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerPreviewImage(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After an exception the event counts as not handled; onInterceptTouchEvent below also
        // returns false, so the pager does not take the gesture.
        boolean bool = false;
        try {
            bool = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bool;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean bool = false;
        try {
            bool = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bool;
    }
}
