/*
 * Adds no behaviour: the constructor hands both arguments to FinishClickListener, whose click
 * finishes the activity.
 */
package cn.net.normezo.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a mall title bar with a text edit button: closes the screen.
 */
public class FinishEditorTextClickListener extends FinishClickListener {

    public FinishEditorTextClickListener(View titleView, Activity activity) {
        super(titleView, activity);
    }
}
