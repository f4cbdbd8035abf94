// Stand-in for Android-PullToRefresh's PullToRefreshBase (UI widget, rebuilt small): a vertical
// LinearLayout holding a start indicator, the refreshable list view (in a frame that can also hold
// an empty view) and an end indicator. Dragging down at the top (or up at the bottom when the mode
// is BOTH) and letting go past a threshold starts a refresh: the indicator stays open and the
// OnRefreshListener/OnRefreshListener2 is called; onRefreshComplete closes it again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pull directions start a refresh. */
    public enum Mode {
        /** Only pulling down at the top. */
        PULL_FROM_START,
        /** Pulling down at the top and pulling up at the bottom. */
        BOTH
    }

    /** Called for a refresh from either direction. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Tells the two directions apart: pull down at the top, pull up at the bottom. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout contentFrame;
    private final Indicator startIndicator;
    private final Indicator endIndicator;
    private final int touchSlop;
    private final int threshold;
    private final int openHeight;

    /**
     * This stub's Mode has only PULL_FROM_START and BOTH, so pulling up alone cannot be chosen;
     * the library's Mode also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private View emptyView;

    private boolean refreshing;
    private boolean dragging;
    private boolean draggingFromStart;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout's padding belongs to the list inside, which reads the same attributes.
        setPadding(0, 0, 0, 0);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * density);
        openHeight = (int) (56 * density);

        startIndicator = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新...");
        endIndicator = new Indicator(context, "上拉加载更多", "松开加载更多", "正在加载...");

        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        refreshableView.setBackground(null);

        contentFrame = new FrameLayout(context);
        contentFrame.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(startIndicator.layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(endIndicator.layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Builds the list view this layout wraps; the layout's attributes are passed on to it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Ends a refresh: both indicators close and pulling works again. */
    public final void onRefreshComplete() {
        // Runs even when no refresh is going on, and snaps both indicators shut at once; the
        // library only resets while a refresh is going on, and scrolls the indicator back with an
        // animation.
        refreshing = false;
        dragging = false;
        startIndicator.close();
        endIndicator.close();
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) {
                    startIndicator.setSubLabel(label);
                }
                if (includeEnd) {
                    endIndicator.setSubLabel(label);
                }
            }
        };
    }

    /**
     * Puts the empty view into the frame next to the list (taking it out of any other parent) and
     * hands it to the list, which then shows it whenever its adapter is empty.
     */
    void placeEmptyView(View view) {
        if (emptyView != null && emptyView.getParent() == contentFrame) {
            contentFrame.removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            contentFrame.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (refreshableView instanceof AbsListView) {
            ((AbsListView) refreshableView).setEmptyView(view);
        }
    }

    private boolean isReadyForPullStart() {
        if (refreshableView.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (!(refreshableView instanceof AbsListView)) {
            return refreshableView.getScrollY() == 0;
        }
        AbsListView list = (AbsListView) refreshableView;
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    private boolean isReadyForPullEnd() {
        if (refreshableView.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (!(refreshableView instanceof AbsListView)) {
            return false;
        }
        AbsListView list = (AbsListView) refreshableView;
        int count = list.getCount();
        if (list.getChildCount() == 0 || count == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /** Starts a drag once the finger has moved past the slop in a direction that can refresh. */
    private boolean checkStartDrag(float y) {
        if (refreshing || !isEnabled()) {
            return false;
        }
        float dy = y - initialY;
        if (dy > touchSlop && isReadyForPullStart()) {
            draggingFromStart = true;
        } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
            draggingFromStart = false;
        } else {
            return false;
        }
        dragging = true;
        initialY = y;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev.getY());
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when nothing inside took the touch, e.g. over a plain empty view.
                initialY = ev.getY();
                return !refreshing && isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !checkStartDrag(ev.getY())) {
                    return true;
                }
                float distance = draggingFromStart ? ev.getY() - initialY : initialY - ev.getY();
                // The pull is shown by making the indicator's layout taller, which pushes the list
                // down; the library instead scrolls the whole layout to reveal an indicator of
                // fixed size.
                int height = Math.max(0, (int) (distance / FRICTION));
                (draggingFromStart ? startIndicator : endIndicator).showPull(height, height >= threshold);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                Indicator indicator = draggingFromStart ? startIndicator : endIndicator;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && indicator.height() >= threshold) {
                    startRefresh(draggingFromStart);
                } else {
                    indicator.close();
                }
                return true;
            default:
                return dragging;
        }
    }

    private void startRefresh(boolean fromStart) {
        // The indicator takes its open height at once, with no animation; the library scrolls it
        // smoothly into place.
        refreshing = true;
        (fromStart ? endIndicator : startIndicator).close();
        (fromStart ? startIndicator : endIndicator).showRefreshing(openHeight);
        if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        } else if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /** One pull indicator: a status line and an optional "last updated" line, of variable height (XListView's header too). */
    public static final class Indicator {
        /**
         * Holds text lines only; the library's loading layout also shows an image and a progress
         * spinner.
         */
        public final LinearLayout layout;
        final TextView status;
        final TextView subLabel;
        final String pullText;
        final String releaseText;
        final String refreshingText;

        public Indicator(Context context, String pullText, String releaseText, String refreshingText) {
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.refreshingText = refreshingText;
            layout = new LinearLayout(context);
            layout.setOrientation(VERTICAL);
            layout.setGravity(Gravity.CENTER);
            status = new TextView(context);
            status.setTextColor(Color.GRAY);
            status.setText(pullText);
            subLabel = new TextView(context);
            subLabel.setTextColor(Color.GRAY);
            subLabel.setTextSize(12);
            subLabel.setVisibility(View.GONE);
            layout.addView(status);
            layout.addView(subLabel);
        }

        public int height() {
            return layout.getLayoutParams().height;
        }

        public void setHeight(int height) {
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            lp.height = height;
            layout.setLayoutParams(lp);
        }

        public void showPull(int height, boolean pastThreshold) {
            status.setText(pastThreshold ? releaseText : pullText);
            setHeight(height);
        }

        public void showRefreshing(int height) {
            status.setText(refreshingText);
            setHeight(height);
        }

        public void close() {
            status.setText(pullText);
            setHeight(0);
        }

        public void setSubLabel(CharSequence label) {
            subLabel.setText(label);
            subLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
