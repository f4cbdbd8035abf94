/*
 * Overrides nothing; construction forwards the title view and the activity, and every click
 * finishes that activity.
 */
package cn.net.normezo.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a mall title bar with an icon (second form): closes the screen.
 */
public class FinishIconAltClickListener extends FinishClickListener {

    public FinishIconAltClickListener(View titleView, Activity activity) {
        super(titleView, activity);
    }
}
