// Stand-in for the PullToRefresh wrapper of bulletnoid's StaggeredGridView (UI widget, rebuilt
// small): a PullToRefreshBase around the StaggeredGridView stand-in. The load-more listener is
// called once each time the user scrolls the last row (the footer) into view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    private StaggeredGridView.OnLoadmoreListener loadmoreListener;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /** Item count when load-more last fired; -1 once the end has been scrolled away from. */
    private int firedAtCount = -1;

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
        watchForEnd();
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchForEnd();
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StaggeredGridView(context, attrs);
    }

    public void setOnLoadmoreListener(StaggeredGridView.OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    private void watchForEnd() {
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    checkEnd(view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Only scrolling by the user counts, not layout passes.
                if (scrollState != SCROLL_STATE_IDLE) {
                    checkEnd(first, visible, total);
                }
            }
        });
    }

    private void checkEnd(int first, int visible, int total) {
        boolean atEnd = total > 0 && first + visible >= total;
        if (!atEnd) {
            firedAtCount = -1;
        } else if (firedAtCount != total) {
            firedAtCount = total;
            if (loadmoreListener != null) {
                loadmoreListener.onLoadmore();
            }
        }
    }
}
