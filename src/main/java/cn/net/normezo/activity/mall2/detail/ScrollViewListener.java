/*
 * Callback that receives the scrolling view together with its new and old offsets.
 */
package cn.net.normezo.activity.mall2.detail;

/** Told when an ObservableScrollView scrolls. */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
