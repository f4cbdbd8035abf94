/*
 * Builds its children in code and starts hidden. Each show method makes the panel visible, resets
 * every child, and then shows only what that state needs. Only the failed state arms the tap on
 * the whole panel, through the failed flag, which every other show or hide clears. The init
 * overloads store the reload listener and custom notices, which later show calls read.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state panel over a list: loading (a spinner), empty (a notice, a sub-notice, an optional
 * picture and button) or failed (a notice; a tap on it calls the reload listener given to init).
 */
public class LoadEmptyFailView extends LinearLayout {
    private ProgressBar loadingView;
    private TextView noticeView;
    private TextView subNoticeView;
    private Button emptyButton;
    private View.OnClickListener reloadListener;
    /**
     * True only between showFailedView and the next show or hideAllView; it gates the reload tap.
     */
    private boolean failed;
    private String failNotice = "加载失败，点击重试";
    private String emptyNotice = "暂无内容";
    private String emptySubNotice = "";

    public LoadEmptyFailView(Context context) {
        super(context);
        build(context);
    }

    public LoadEmptyFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingView = new ProgressBar(context);
        noticeView = new TextView(context);
        noticeView.setGravity(Gravity.CENTER);
        subNoticeView = new TextView(context);
        subNoticeView.setGravity(Gravity.CENTER);
        emptyButton = new Button(context);
        addView(loadingView);
        addView(noticeView);
        addView(subNoticeView);
        addView(emptyButton);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failed && reloadListener != null) {
                    reloadListener.onClick(v);
                }
            }
        });
        hideAllView();
    }

    /** The listener run when the user taps the failed panel to reload. */
    public void init(View.OnClickListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /** init with the notice that the empty panel shows. */
    public void init(View.OnClickListener reloadListener, String emptyNotice) {
        init(reloadListener);
        // A null or empty value falls back to the default empty notice, so the empty state always
        // has text.
        this.emptyNotice = emptyNotice == null || emptyNotice.length() == 0 ? "暂无内容" : emptyNotice;
    }

    /** The reload listener, with the failed notice and its second line. */
    public void init(View.OnClickListener reloadListener, String failNotice, String failSubNotice) {
        // Leaves the empty notice as it is; a null or empty failNotice keeps the current one.
        this.reloadListener = reloadListener;
        if (failNotice != null && failNotice.length() > 0) {
            this.failNotice = failNotice;
        }
    }

    public void showLoadingView() {
        show(true, "", "");
    }

    public void showFailedView() {
        show(false, failNotice, "");
        // Set after show, because show clears failed; the reverse order would leave taps without
        // effect.
        failed = true;
    }

    public void showEmptyView() {
        showEmptyView(emptyNotice, emptySubNotice);
    }

    public void showEmptyView(String notice, String subNotice) {
        show(false, notice, subNotice);
    }

    public void showEmptyView(String notice, String subNotice, int picRes) {
        show(false, notice, subNotice);
        // Only positive ids are used; 0 or less keeps the notice without a picture, since show has
        // just cleared the drawables.
        if (picRes > 0) {
            // The picture sits above the notice text.
            noticeView.setCompoundDrawablesWithIntrinsicBounds(0, picRes, 0, 0);
        }
    }

    /** A button under the empty notice (text colour, text, background, click). */
    public void updateEmptyBtnView(int textColorRes, String text, int bgRes, View.OnClickListener listener) {
        // textColorRes must be a colour resource id, since getColor throws for an unknown one.
        emptyButton.setTextColor(getResources().getColor(textColorRes));
        emptyButton.setText(text);
        emptyButton.setBackgroundResource(bgRes);
        emptyButton.setOnClickListener(listener);
        // The button stays visible until the next show or hideAllView hides it, so call this after
        // showEmptyView.
        emptyButton.setVisibility(VISIBLE);
    }

    public void hideAllView() {
        failed = false;
        loadingView.setVisibility(GONE);
        noticeView.setVisibility(GONE);
        subNoticeView.setVisibility(GONE);
        emptyButton.setVisibility(GONE);
        // Only hides: texts and listeners are left as they are.
        setVisibility(GONE);
    }

    private void show(boolean loading, String notice, String subNotice) {
        failed = false;
        setVisibility(VISIBLE);
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        noticeView.setText(notice);
        // Clears any picture left from a previous empty state.
        noticeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        noticeView.setVisibility(loading ? GONE : VISIBLE);
        subNoticeView.setText(subNotice);
        // For example, the loading state passes an empty sub-notice, so the second line stays
        // hidden.
        subNoticeView.setVisibility(subNotice == null || subNotice.length() == 0 ? GONE : VISIBLE);
        emptyButton.setVisibility(GONE);
    }
}
