/*
 * Extends ScrollView so that each vertical scroll change is reported with a state code and an
 * at-bottom flag. Reports go to the internal listener first and then to an optional external one.
 * Finger-down is tracked by a touch hook that attachRefreshView registers on the refresh view, not
 * by this view's own touches, so nothing is reported before that call. A stop (state 0) is
 * detected by a check posted 20 ms after a scroll without touch or after an upward swipe ends.
 */
package cn.net.normezo.ui3.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {
	private XRefreshView refreshView;
	private OnScrollListener internalListener;
	private OnScrollListener scrollListener;

	private boolean touching = false;
	private int lastScrollY = 0;
	private float touchStartY;
	private int touchSlop;

	/**
	 * Reports state 0 only if the offset still equals the value saved when the check was posted
	 * and no finger is down. A fling that is still moving reposts the check from onScrollChanged
	 * instead.
	 */
	private Runnable scrollCheckTask = new Runnable() {
		@Override
		public void run() {
			if (lastScrollY == getScrollY() && !touching) {
				internalListener.onScrollStateChanged(XScrollView.this, 0, isAtBottom());
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(XScrollView.this, 0, isAtBottom());
				}
			}
		}
	};

	public XScrollView(Context context) {
		super(context, null);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (internalListener != null) {
			if (touching) {
				if (t != oldt) {
					internalListener.onScrollStateChanged(this, 1, isAtBottom());
					if (scrollListener != null) {
						scrollListener.onScrollStateChanged(this, 1, isAtBottom());
					}
				}
			} else {
				if (t != oldt) {
					internalListener.onScrollStateChanged(this, 2, isAtBottom());
					if (scrollListener != null) {
						scrollListener.onScrollStateChanged(this, 2, isAtBottom());
					}
					lastScrollY = t;

					// Removing the pending check first keeps only one queued, and each fling step
					// pushes it another 20 ms later.
					removeCallbacks(scrollCheckTask);
					postDelayed(scrollCheckTask, 20);
				}
			}

			internalListener.onScroll(l, t, oldl, oldt);
			if (scrollListener != null) {
				scrollListener.onScroll(l, t, oldl, oldt);
			}
		}
	}

	private boolean isAtBottom() {
		// Example: a range of 2000, a height of 800 and a scrollY of 1200 give 2000 >= 2000, so
		// the view counts as at the bottom.
		return getScrollY() + getHeight() >= computeVerticalScrollRange();
	}

	protected void attachRefreshView(XRefreshView refreshView, OnScrollListener listener) {
		this.refreshView = refreshView;
		internalListener = listener;

		this.refreshView.addTouchLifeCycle(new XRefreshView.TouchLifeCycle() {
			@Override
			public void onTouchEvent(MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchStartY = event.getRawY();
						// falls through: a down also marks the view as touched
					case MotionEvent.ACTION_MOVE:
						touching = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						touching = false;
						lastScrollY = getScrollY();

						float touchEndY = event.getRawY();
						// Only an upward swipe of at least the touch slop schedules the stop
						// check. For example, a start of 800, an end of 700 and a slop of 24 give
						// 100 >= 24.
						if ((touchStartY - touchEndY) >= touchSlop) {
							removeCallbacks(scrollCheckTask);
							postDelayed(scrollCheckTask, 20);
						}

						break;
				}
			}
		});
	}

	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

	public interface OnScrollListener {
		// scrollState: 0 stopped, 1 scrolling while touched, 2 scrolling without touch
		void onScrollStateChanged(ScrollView view, int scrollState, boolean isAtBottom);

		void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
	}
}
