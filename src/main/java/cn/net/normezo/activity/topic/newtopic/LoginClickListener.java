/*
 * Checks login before running a subclass's action. A tap from a user who is not logged in opens
 * the login screen instead, and onLoggedInClick is not called.
 */
package cn.net.normezo.activity.topic.newtopic;

import android.view.View;

import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.login.LoginChecker;

/** A button of the category screen that needs the user logged in: else it opens the login. */
abstract class LoginClickListener implements View.OnClickListener {
    protected final ActivityJewelryPostListByCategory activity;

    LoginClickListener(ActivityJewelryPostListByCategory activity) {
        this.activity = activity;
    }

    /** The tap of a logged-in user. */
    abstract void onLoggedInClick();

    @Override
    public void onClick(View v) {
        if (!LoginChecker.isLoggedIn()) {
            Navigator.toLogin(activity);
            return;
        }
        onLoggedInClick();
    }
}
