/*
 * Passes every scroll position change of a ScrollView on to one optional listener, with the new
 * and old offsets.
 */
package cn.net.normezo.activity.mall2.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView telling its listener each scroll (for titles fading in as the page scrolls). */
public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The ScrollView's own handling runs first, so the listener always sees a position that is
        // already applied.
        super.onScrollChanged(x, y, oldX, oldY);
        // With no listener set, scrolling simply passes nothing on.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
