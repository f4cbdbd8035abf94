/*
 * A horizontal title bar built in code: a back image button, a centred title, and a right text
 * button hidden until the five-argument init. The one-argument init only makes back finish the
 * activity; the five-argument init does that too, then sets the title, shows and wires the right
 * button and gives the title its own listener.
 */
package cn.net.normezo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar whose title switches what the screen shows: back button, the title with an arrow
 * (a tap on it opens the choices) and an optional text button on the right.
 */
public class SwitchFragmentTitle extends LinearLayout {
    private ImageButton backButton;
    private TextView titleView;
    private Button nextButton;

    public SwitchFragmentTitle(Context context) {
        super(context);
        build(context);
    }

    public SwitchFragmentTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageButton(context);
        backButton.setContentDescription("返回");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // setTextSize with one argument uses sp units.
        titleView.setTextSize(18);
        nextButton = new Button(context);
        nextButton.setVisibility(GONE);
        addView(backButton);
        // Width 0 with weight 1 lets the title take all the width the two buttons leave, and its
        // text is centred within that width.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(nextButton);
    }

    /** The back button finishes the screen. */
    public void init(final Activity activity) {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /** Back, the title (a tap runs titleListener) and the right button (nextName, nextListener). */
    public void init(Activity activity, String title, String nextName, OnClickListener nextListener, OnClickListener titleListener) {
        // Reuses the one-argument init so back behaves the same in both forms.
        init(activity);
        setTitle(title);
        nextButton.setText(nextName);
        nextButton.setOnClickListener(nextListener);
        nextButton.setVisibility(VISIBLE);
        titleView.setOnClickListener(titleListener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The arrow next to the title (down: choices closed, up: open). */
    public void setArrowImg(int resId) {
        // The drawable goes at the right of the title text; a resId of 0 removes it.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public TextView getTitleView() {
        return titleView;
    }
}
