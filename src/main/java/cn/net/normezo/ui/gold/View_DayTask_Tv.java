/*
 * A compound sign-in cell that inflates its own layout, takes its label from the first attribute
 * of the daytask_tv styleable, and switches among four looks chosen by an integer code. Each look
 * is a mix of cell background, check icon visibility and label colour. setIsCheck and setimgche
 * use child references that only the AttributeSet constructor assigns, so they need a view
 * inflated from XML.
 */
package cn.net.normezo.ui.gold;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class View_DayTask_Tv extends LinearLayout {

    private TextView signText;
    private ImageView signIcon;
    private RelativeLayout signLayout;

    public View_DayTask_Tv(Context context) {
        super(context);
        inflate(context, R.layout.view_daytask_tv, this);
    }


    public View_DayTask_Tv(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.view_daytask_tv, this);
        initView(root, attrs);
    }

    private void initView(View root, AttributeSet attrs) {
        signText = (TextView) root.findViewById(R.id.view_sign_tv);
        signIcon = (ImageView) root.findViewById(R.id.view_sign_icon);
        signLayout = (RelativeLayout) root.findViewById(R.id.view_sign_r_layout);
        // getString(0) reads the first attribute in the styleable's declared order. If it is unset
        // the result is null, and setText(null) shows an empty label.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.daytask_tv);
        String signStringTxt = typedArray.getString(0);
        signText.setText(signStringTxt);
    }

    /**
     * Codes 0 and 2 use the _y background and codes 1 and 3 the _n background. The icon is shown
     * for 1 and 2 and hidden for 0 and 3. Only 1 and 3 set the text colour, so 0 and 2 keep
     * whatever colour an earlier call left. Any other code changes nothing.
     */
    public void setIsCheck(int type) {

        switch (type) {

            case 0:
                signLayout.setBackgroundResource(R.drawable.bj_shape_sign_y);
                signIcon.setVisibility(View.GONE);
                break;
            case 1:
                signLayout.setBackgroundResource(R.drawable.bj_shape_sign_n);
                signIcon.setVisibility(View.VISIBLE);
                signText.setTextColor(Color.parseColor("#DAAEC9"));
                break;
            case 2:
                signLayout.setBackgroundResource(R.drawable.bj_shape_sign_y);
                signIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                signText.setTextColor(Color.parseColor("#e95572"));
                signIcon.setVisibility(View.GONE);
                signLayout.setBackgroundResource(R.drawable.bj_shape_sign_n);
                break;

        }
    }

    /**
     * Shows the icon and leaves the background and text colour as they are.
     */
    public void setimgche(){
        signIcon.setVisibility(View.VISIBLE);
        return;
    }
}
