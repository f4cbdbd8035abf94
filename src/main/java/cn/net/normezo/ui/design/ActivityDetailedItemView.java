/*
 * Shows one line of text from the activity details, inflated from its own layout into this
 * LinearLayout.
 */
package cn.net.normezo.ui.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;

/**
 * 详情item
 */
public class ActivityDetailedItemView extends LinearLayout {


    private TextView contentView;

    private void initViews(View view) {
        contentView = (TextView) view.findViewById(R.id.activity_detailed_item_content);
    }


    public ActivityDetailedItemView(Context context) {
        this(context, null);
    }

    public ActivityDetailedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as root attaches the layout's content to this view, so the content
     * TextView can be looked up right away.
     */
    public ActivityDetailedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = View.inflate(context, R.layout.view_activity_detailed_item, this);
        initViews(view);
    }


    /**
     * Only content is displayed; the title argument is not used.
     */
    public void setText(String title, String content) {
        contentView.setText(content);
    }
}
