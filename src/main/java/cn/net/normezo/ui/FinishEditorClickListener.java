/*
 * Inherits the click unchanged: a click finishes the activity, and the title view is simply passed
 * to the superclass.
 */
package cn.net.normezo.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a mall title bar with an edit button: closes the screen.
 */
public class FinishEditorClickListener extends FinishClickListener {

    public FinishEditorClickListener(View titleView, Activity activity) {
        super(titleView, activity);
    }
}
