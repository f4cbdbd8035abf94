/*
 * onScroll fires on every scroll callback, so onListEnd may run many times while the end stays
 * visible; an empty list never triggers it.
 */
package cn.net.normezo.ui;

import android.widget.AbsListView;

/** A list scrolled to its end (its last row shown) asks for more: onListEnd. */
public abstract class ListEndScrollListener implements AbsListView.OnScrollListener {

    protected abstract void onListEnd();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (total > 0 && first + visible >= total) {
            onListEnd();
        }
    }
}
