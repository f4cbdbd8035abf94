// Stand-in for Android-PullToRefresh's PullToRefreshGridView (UI widget, rebuilt small): a
// PullToRefreshBase around a real GridView (column count etc. come from the layout attributes).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    /** Shows the view in place of the grid while the adapter is empty. */
    public void setEmptyView(View emptyView) {
        placeEmptyView(emptyView);
    }
}
