/*
 * Wraps one centred TextView whose text and click behaviour follow a four-value state. The show
 * methods set that state, and a tap in the normal or failed state switches to loading and calls
 * the listener. Several public methods are just other names for the same four states.
 */
package cn.net.normezo.activity.media.frag.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.net.normezo.util.ScreenUtil;

/**
 * The last row of a reply list: "load more", loading, no more, or failed (tap to retry).
 */
public class FooterView {

    /** What a tap on the footer asks for; pages override the ones they use. */
    public static abstract class FooterViewListener {
        public void onLoadMore() {
        }

        public void onRetry() {
        }

        public void onLoadFirstPage() {
        }

        public void onLoadNextPage() {
        }
    }

    /**
     * The state decides what a tap does: NORMAL loads more, FAIL retries, and LOADING and NO_MORE
     * ignore taps.
     */
    private static final int NORMAL = 0, LOADING = 1, NO_MORE = 2, FAIL = 3;
    private final TextView view;
    private FooterViewListener listener;
    private int state = NORMAL;

    public FooterView(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // The footer is 44dp tall and as wide as the list; a list footer needs AbsListView layout
        // params.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 44)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set do nothing, and the state stays as it is.
                if (listener == null) {
                    return;
                }
                if (state == NORMAL) {
                    // Loading is shown before the listener runs, so a second tap during the
                    // request is ignored. Both load methods are called, and the listener acts on
                    // whichever one it overrides.
                    showLoading();
                    listener.onLoadMore();
                    listener.onLoadNextPage();
                } else if (state == FAIL) {
                    showLoading();
                    listener.onRetry();
                }
            }
        });
        // Starts in NORMAL with its text already set.
        showNormal();
    }

    public View getView() {
        return view;
    }

    public void setFooterViewListener(FooterViewListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setFooterViewListener; either one replaces the single listener.
     */
    public void setListener(FooterViewListener listener) {
        this.listener = listener;
    }

    public void showNormal() {
        show(NORMAL, "点击加载更多");
    }

    public void showLoading() {
        show(LOADING, "正在加载…");
    }

    public void showNoMore() {
        show(NO_MORE, "没有更多了");
    }

    public void showEnd() {
        showNoMore();
    }

    public void showFail() {
        show(FAIL, "加载失败，点击重试");
    }

    public void showError() {
        showFail();
    }

    /** Same as showNormal (the pure video page's name). */
    public void showMore() {
        showNormal();
    }

    /** Same as showFail (the pure video page's name). */
    public void showFailed() {
        showFail();
    }

    /** Until the next show... call. */
    public void hide() {
        view.setVisibility(View.GONE);
    }

    private void show(int state, String text) {
        // Every show makes the view visible again after hide.
        this.state = state;
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }
}
