/*
 * Activity details panel that switches between an expanded list of item views and a collapsed
 * single text. The child views come from the XML layout in onFinishInflate, so the view must be
 * inflated before any other method is used. isShowOpenBottom sets the starting state from the
 * activity status, and the detail button then toggles it. setDetailedItem fills both forms. Each
 * change is reported to the registered OnOpenChangeListener.
 */
package cn.net.normezo.ui.design;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.common.Constants;

import java.util.List;

/**
 * 活动详情view
 */
public class ActivityDetailedView extends LinearLayout implements View.OnClickListener {

    private LinearLayout openLayout;
    private LinearLayout closeLayout;
    private TextView detailedText;
    private TextView openButton;
    /**
     * 当前是否为打开状态
     */
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        openLayout = (LinearLayout) findViewById(R.id.detailed_layout_openLayout);
        closeLayout = (LinearLayout) findViewById(R.id.detailed_layout_closeLayout);
        detailedText = (TextView) findViewById(R.id.detailed_detailedText);
        openButton = (TextView) findViewById(R.id.detailed_tv_open);
        openButton.setOnClickListener(this);
        // Hidden until isShowOpenBottom decides whether this activity may be toggled.
        openButton.setVisibility(View.GONE);
    }

    /**
     * Open shows a collapse label and icon, closed shows a details label and icon. Bounds are set
     * from the drawable's minimum size, because setCompoundDrawables draws nothing when a drawable
     * has no bounds.
     */
    private void updateOpenButton() {
        String openText;
        int imageId;
        if (open) {
            openText = "收起";
            imageId = R.drawable.ic_design_activity_close;
        } else {
            openText = "详情";
            imageId = R.drawable.ic_design_activity_morep;
        }
        openButton.setText(openText);
        Drawable drawable = getResources().getDrawable(imageId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        openButton.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * An END status starts collapsed with the toggle button visible. Any other status starts
     * expanded with the button hidden, so it cannot be collapsed. The listener is called without a
     * null check, so it must be registered before this call.
     */
    public void isShowOpenBottom(Constants.designerActivityStatus activityStatus) {
        if(activityStatus==Constants.designerActivityStatus.END) {
            open = false;
        }else{
            open=true;
        }

        if (!open) {
            openLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
            detailedText.setVisibility(View.VISIBLE);
        } else {
            openLayout.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.GONE);
            detailedText.setVisibility(View.GONE);
        }
        openButton.setVisibility(open ? View.GONE : View.VISIBLE);
        openListener.onOpenChanged(open);
        updateOpenButton();
    }


    public ActivityDetailedView(Context context) {
        this(context, null);
    }

    public ActivityDetailedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityDetailedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rebuilds openLayout with one item view per string and joins the strings with no separator
     * for the collapsed text, so ["a","b"] gives "ab". If openLayout is null, no items are added
     * and detailedText is set to "".
     */
    public void setDetailedItem(List<String> issues) {
        String issuesString = "";
        if (openLayout != null) {
            if (openLayout.getChildCount() > 0) {
                openLayout.removeAllViews();
            }
            for (String str : issues) {
                ActivityDetailedItemView view = new ActivityDetailedItemView(getContext());
                view.setText(str, str);
                openLayout.addView(view);
                issuesString = issuesString + str;
            }
        }
        detailedText.setText(issuesString);
    }

    @Override
    public void onClick(View v) {
        // Flips open and swaps the same three views as isShowOpenBottom. The button text is
        // updated before the listener hears the new state.
        switch (v.getId()) {
            case R.id.detailed_tv_open:
                if (open) {
                    open = false;
                    openLayout.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.VISIBLE);
                    detailedText.setVisibility(View.VISIBLE);
                } else {
                    openLayout.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.GONE);
                    detailedText.setVisibility(View.GONE);
                    open = true;
                }
                updateOpenButton();
                openListener.onOpenChanged(open);
                break;
        }
    }


    private OnOpenChangeListener openListener;

    public interface OnOpenChangeListener {
        void onOpenChanged(boolean open);
    }

    public void setOnOpenContentClickListener(OnOpenChangeListener openListener) {
        this.openListener = openListener;
    }
}
