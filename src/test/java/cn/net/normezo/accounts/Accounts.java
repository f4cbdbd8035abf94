package cn.net.normezo.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.login.NectarLoginActivity;

/** Steps shared by the account tests: screens joined as the program joins them. */
class Accounts {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one, checks its class and returns that intent. */
    static Intent next(final Activity from, Class<?> expected) throws Exception {
        TestUtil.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen that `from` opened, after checking its class. */
    static <T extends Activity> T open(Activity from, Class<T> expected) throws Exception {
        return start(expected, next(from, expected));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits until the latest dialog shows this text. */
    static void waitForDialog(final String text) throws Exception {
        TestUtil.waitFor(() -> dialogText().contains(text));
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** LoginActivity -> NectarLoginActivity, then submits the user name and password. */
    static NectarLoginActivity logIn(String user, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.btn_nectar_login);
        NectarLoginActivity screen = open(login, NectarLoginActivity.class);
        type(screen, R.id.username, user);
        type(screen, R.id.password, password);
        click(screen, R.id.sign_in_button);
        return screen;
    }
}
