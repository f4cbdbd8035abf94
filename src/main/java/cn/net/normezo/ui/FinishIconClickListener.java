/*
 * Behaves exactly like FinishClickListener: a click on the registered view finishes the activity
 * given here.
 */
package cn.net.normezo.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a mall title bar with an icon button: closes the screen.
 */
public class FinishIconClickListener extends FinishClickListener {

    public FinishIconClickListener(View titleView, Activity activity) {
        super(titleView, activity);
    }
}
