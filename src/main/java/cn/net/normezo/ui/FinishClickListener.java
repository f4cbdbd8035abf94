/*
 * Any click finishes the activity passed in, whichever view was clicked; titleView and activity
 * are open to subclasses as protected fields.
 */
package cn.net.normezo.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a title bar: closes the screen the bar belongs to.
 */
public class FinishClickListener implements View.OnClickListener {
    protected final View titleView;
    protected final Activity activity;

    public FinishClickListener(View titleView, Activity activity) {
        this.titleView = titleView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
