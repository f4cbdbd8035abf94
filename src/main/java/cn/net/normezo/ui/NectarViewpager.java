/*
 * A ViewPager that reports its horizontal scroll offset to one listener on every computeScroll
 * pass, so another view can follow the page slide.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

public class NectarViewpager extends ViewPager {

    private OnComputeScrollListener onComputeScrollListener;
    private static final String TAG = "NectarViewpager";

    public NectarViewpager(Context context, AttributeSet attset) {
        super(context, attset);

    }

    public NectarViewpager(Context context) {
        super(context);
    }

    @Override
    public void computeScroll() {
        try {
            super.computeScroll();
            // Runs after super so the offset includes this frame's step; with no listener set, the
            // catch below just logs the error.
            onComputeScrollListener.onTabSlide(getScrollX());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void setOnComputeScrollListener(OnComputeScrollListener onComputeScrollListener) {
        this.onComputeScrollListener = onComputeScrollListener;
    }


    public interface OnComputeScrollListener {

        void onTabSlide(int scrollX);

    }

}
