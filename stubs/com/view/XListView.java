// Stand-in for the copied-in XListView widget (UI widget, rebuilt small): a ListView with a
// pull-to-refresh header (its own header row, counted by getHeaderViewsCount) and a load-more
// footer. Dragging the header down past a threshold and letting go calls onRefresh until
// stopRefresh; tapping the footer, or pulling up past a threshold at the bottom, calls onLoadMore
// until stopLoadMore. An optional "to top" view shows once the list is scrolled a screen down.
package com.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class XListView extends ListView {

    /** Receives the refresh and load-more requests. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A scroll listener that is also told while the header or footer is being pulled. */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    private static final float PULL_RATIO = 1.8f;
    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新数据";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_MORE = "查看更多";
    private static final String TEXT_RELEASE_MORE = "松开载入更多";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_NO_MORE = "没有更多了";

    private final LinearLayout header;
    private final PullToRefreshBase.Indicator indicator;
    private final LinearLayout footer;
    private final TextView footerText;
    private final int threshold;
    private final int refreshingHeight;

    private IXListViewListener listener;
    private OnScrollListener userScrollListener;
    private View toTopView;
    private boolean footerAdded;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private final int touchSlop;
    private float downY;
    private float lastY = -1;
    private boolean pullingHeader;
    private float footerPull;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The refresh and load-more thresholds are both a fixed 60 dp here, whereas XListView
        // compares the header's pulled height with the measured height of its content and the
        // footer's pull with a fixed 50 pixels.
        threshold = (int) (60 * density);
        refreshingHeight = (int) (60 * density);
        int pad = (int) (12 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        indicator = new PullToRefreshBase.Indicator(context, TEXT_PULL, TEXT_RELEASE, TEXT_REFRESHING);
        header.addView(indicator.layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        footerText.setTextColor(Color.GRAY);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setVisibility(View.GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                updateToTopView(first, visible);
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The load-more footer goes in once, after any footers the app added before.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable && !refreshing) {
            indicator.setHeight(0);
        }
    }

    /** Shows ("查看更多") or hides the load-more footer. Enabling it clears a "no more" state. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        loading = false;
        if (enable) {
            noMore = false;
            footerText.setText(TEXT_MORE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
        }
    }

    /** Turns load-more off and shows "没有更多了" in the footer. */
    public void setNomore() {
        noMore = true;
        pullLoadEnabled = false;
        loading = false;
        footerText.setText(TEXT_NO_MORE);
        footerText.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            indicator.close();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            if (pullLoadEnabled) {
                footerText.setText(TEXT_MORE);
            }
        }
    }

    /** Shows the text as the "last refreshed" line in the header. */
    public void setRefreshTime(String time) {
        indicator.setSubLabel(time);
    }

    /** A view (e.g. a floating button) shown once the list is scrolled down; tapping it scrolls back up. */
    public void setToTopView(View view) {
        toTopView = view;
        if (view != null) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(0);
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setHeaderAndFooterBackground(int resId) {
        header.setBackgroundResource(resId);
        footer.setBackgroundResource(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float y = ev.getRawY();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = y;
            lastY = y;
            pullingHeader = false;
            footerPull = 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (lastY < 0) {
                // The down event went to a child; start counting from here.
                downY = y;
                lastY = y;
            }
            float dy = y - lastY;
            lastY = y;
            if (!pullingHeader && pullRefreshEnabled && !refreshing && y - downY > touchSlop && isAtTop()) {
                pullingHeader = true;
                dy = 0;
                // The list must not treat this gesture as a tap or long press any more.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (pullingHeader) {
                int height = Math.max(0, indicator.height() + (int) (dy / PULL_RATIO));
                indicator.showPull(height, height >= threshold);
                notifyXScrolling();
                return true;
            }
            if (pullLoadEnabled && !loading && dy < 0 && isAtBottom()) {
                footerPull -= dy / PULL_RATIO;
                footerText.setText(footerPull >= threshold ? TEXT_RELEASE_MORE : TEXT_MORE);
                notifyXScrolling();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            if (pullingHeader) {
                pullingHeader = false;
                if (action == MotionEvent.ACTION_UP && indicator.height() >= threshold) {
                    startRefresh();
                } else {
                    indicator.close();
                }
                return true;
            }
            if (footerPull > 0) {
                boolean load = action == MotionEvent.ACTION_UP && footerPull >= threshold;
                footerPull = 0;
                if (load) {
                    startLoadMore();
                } else if (pullLoadEnabled && !loading) {
                    footerText.setText(TEXT_MORE);
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        int childCount = getChildCount();
        return childCount == 0 || (getLastVisiblePosition() == getCount() - 1
                && getChildAt(childCount - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    private void startRefresh() {
        refreshing = true;
        indicator.showRefreshing(refreshingHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loading || noMore) {
            return;
        }
        loading = true;
        footerText.setText(TEXT_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void notifyXScrolling() {
        if (userScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) userScrollListener).onXScrolling(this);
        }
    }

    private void updateToTopView(int first, int visible) {
        if (toTopView == null) {
            return;
        }
        int wanted = first > visible ? View.VISIBLE : View.GONE;
        if (toTopView.getVisibility() != wanted) {
            toTopView.setVisibility(wanted);
        }
    }
}
