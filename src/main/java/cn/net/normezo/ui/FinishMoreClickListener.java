/*
 * Only forwards its arguments to FinishClickListener, so any click finishes the activity given to
 * the constructor.
 */
package cn.net.normezo.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a mall title bar with a more panel: closes the screen.
 */
public class FinishMoreClickListener extends FinishClickListener {

    public FinishMoreClickListener(View titleView, Activity activity) {
        super(titleView, activity);
    }
}
