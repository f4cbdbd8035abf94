// Stand-in for bulletnoid's StaggeredGridView (UI widget, rebuilt small): a plain single-column
// ListView with one replaceable header view and one replaceable footer view. As with ListView,
// click positions count the header, and getAdapter() returns the header-aware adapter.
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class StaggeredGridView extends ListView {

    /** Item clicks, with this view as the parent. */
    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    /** Asks for the next page when the end of the grid is reached. */
    public interface OnLoadmoreListener {
        void onLoadmore();
    }

    private View headerView;
    private View footerView;

    public StaggeredGridView(Context context) {
        super(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the header (a non-clickable row above the items). */
    public void setHeaderView(View view) {
        if (headerView != null) {
            removeHeaderView(headerView);
        }
        headerView = view;
        if (view != null) {
            addHeaderView(view, null, false);
        }
    }

    /** Replaces the footer (a non-clickable row below the items). */
    public void setFooterView(View view) {
        if (footerView != null) {
            removeFooterView(footerView);
        }
        footerView = view;
        if (view != null) {
            addFooterView(view, null, false);
        }
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(StaggeredGridView.this, view, position, id);
            }
        });
    }
}
