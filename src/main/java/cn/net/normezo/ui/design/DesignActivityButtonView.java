/*
 * Bottom action bar of a design contest page whose label, style and click meaning come from the
 * activity's status. initPostNextBottom picks the text and stores a PostButtonType. A click on the
 * bar passes that type to the registered OnPostClickListener, which decides what to do. Child
 * views are looked up in onFinishInflate, so the view must come from XML before initPostNextBottom
 * runs.
 */
package cn.net.normezo.ui.design;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.design.model.DesignerActivityItem;
import cn.net.normezo.common.Constants;

/**
 * 设计比赛底部背景view
 */
public class DesignActivityButtonView extends LinearLayout implements View.OnClickListener {

    /**
     * 分享layout
     */
    private LinearLayout postLayout;
    /**
     * layout内容
     */
    private TextView postNameView;
    /**
     * button类型
     */
    private Constants.PostButtonType buttonType;

    public DesignActivityButtonView(Context context) {
        this(context, null);
    }

    public DesignActivityButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No layout is inflated here; the children are expected to come from the XML that declares
     * this view.
     */
    public DesignActivityButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        postLayout = (LinearLayout) findViewById(R.id.view_design_activity_button_view_post_layout);
        postLayout.setOnClickListener(this);
        postNameView = (TextView) findViewById(R.id.view_design_activity_button_view_post_layout_tv_post_name);
    }


    /**
     * 初始化画面
     */
    public void initPostNextBottom(DesignerActivityItem designerActivityItem) {
        // START gives SHARE when the user has signed up and POST when not. CHECK gives CHECK with
        // a restyled bar. Every other status gives END.
        if (designerActivityItem.getStatus() == Constants.designerActivityStatus.START) {
            if (designerActivityItem.isSignedUp()) {
                postNameView.setText("您已经报名成功,分享给朋友");
                buttonType = Constants.PostButtonType.SHARE;
            } else {
                postNameView.setText("报名");
                buttonType = Constants.PostButtonType.POST;
            }
        } else if (designerActivityItem.getStatus() == Constants.designerActivityStatus.CHECK) {
            postNameView.setText("已截至投票,正在审核评选结果");
            postLayout.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
            postNameView.setTextColor(getResources().getColor(R.color.color_222222));

            // The line drawable needs bounds before setCompoundDrawables, and it is set on both
            // the left and the right of the text. This styling is only applied here; other
            // branches do not reset colors or drawables.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_activity_bt_line);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            postNameView.setCompoundDrawables(drawable, null, drawable, null);
            buttonType = Constants.PostButtonType.CHECK;
        } else {
            postNameView.setText("更多评选活动");
            buttonType = Constants.PostButtonType.END;
        }
    }


    public interface OnPostClickListener {
        void onPostClick(Constants.PostButtonType buttonType);
    }

    private OnPostClickListener postClickListener;

    /**
     * Until initPostNextBottom has run, buttonType is null and is passed as null. The listener is
     * called without a null check, so it must be set before the bar can be clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_design_activity_button_view_post_layout:
                postClickListener.onPostClick(buttonType);
                break;
            default:
                break;
        }
    }


    public void setOnPostClickListener(OnPostClickListener postClickListener) {
        this.postClickListener = postClickListener;
    }
}
