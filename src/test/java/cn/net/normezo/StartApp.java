/*
 * Boots the app the way a launcher would. It starts NectarServer, asks the package manager for
 * this package's launcher activity, creates it and lets its delayed work run. It then taps
 * entryBtn if present and opens whatever screen that starts, printing each screen's texts. The
 * server is stopped in finally, whatever happens.
 */
package cn.net.normezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NectarServer;

/**
 * Starts the program as a person would (README): the server replacement, then the manifest's
 * launcher under Robolectric, printing each screen that comes up. Run with
 * mvn -B test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        NectarServer server = NectarServer.start(TestUtil.port());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first launcher match; if there is none, get(0) throws and the run fails.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            // setup() takes the activity through create, start and resume before it is printed.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
            print(activity);
            // Advances the paused main looper by four seconds, so work posted with delays up to
            // then has run before the second print.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            print(activity);
            // If the screen has no entryBtn, nothing is clicked, and only a screen the activity
            // started on its own is followed.
            View entry = activity.findViewById(R.id.entryBtn);
            if (entry != null) {
                entry.performClick();
            }
            // Reads the intent the first screen started, if any. The next activity is built with
            // that intent so its extras reach it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // Lets the second screen's work that is due within one second run before printing.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                print(activity);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        // Prints each non-empty text on its own bracketed line after the screen's class name.
        for (String text : TestUtil.texts(activity.getWindow().getDecorView()).split("\n")) {
            if (!text.isEmpty()) {
                texts.append("\n  [").append(text).append(']');
            }
        }
        System.out.println("SCREEN " + activity.getClass().getName() + texts);
    }
}
