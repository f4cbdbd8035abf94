/*
 * A title bar holding a finish image button and a title label. The title comes from the first
 * sign_tv attribute. Callers pass an Activity to one of two methods that attach a click listener
 * to the button. A view keeps a single click listener, so whichever method runs last decides what
 * the button does. Both methods need the AttributeSet constructor, which is the only one that
 * binds the child views.
 */
package cn.net.normezo.ui.gold;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class View_Title_Lyout extends LinearLayout {
    private ImageButton finishButton;
    private TextView titleText;

    public View_Title_Lyout(Context context) {
        super(context);
        inflate(context, R.layout.view_title_layout, this);
    }

    public View_Title_Lyout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.view_title_layout, this);
        initViews(root, attrs);
    }

    private void initViews(View root, AttributeSet attrs) {
        finishButton = (ImageButton) root.findViewById(R.id.view_title_layoaut_bt_finish);
        titleText = (TextView) root.findViewById(R.id.view_title_layoaut_tv_name);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.sign_tv);
        String signStringTxt = typedArray.getString(0);
        titleText.setText(signStringTxt);

    }

    /**
     * Wires the button to a FinishClickListener that receives this view and the activity.
     */
    public void finishss(Activity arg) {
        final Activity activity = arg;
        finishButton.setOnClickListener(new FinishClickListener(this,activity));
    }
    /**
     * Overrides the XML title with text, then installs a BackClickListener. If finishss ran
     * earlier, this replaces its listener.
     */
    public void init(Activity arg, String text) {
        final Activity activity = arg;
        titleText.setText(text);
        finishButton.setOnClickListener(new BackClickListener(this,activity));

    }

}
