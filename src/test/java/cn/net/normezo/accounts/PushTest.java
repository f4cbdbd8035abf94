/*
 * Tests the app's push handling with no server: each test sends one of the push SDK's broadcast
 * actions to the app's own package and idles the looper so the receiver runs. An opened
 * notification starts ActivityMain. A message with no task reported becomes one notification
 * leading to the chat list. With ActivityMain reported as the top task, it goes out as a local
 * broadcast and no notification is posted.
 */
package cn.net.normezo.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.ActivityMain;

/** What service.JPushReceiver (in the manifest) does with the broadcasts the push service sends. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A message whose msgType is personalletterAdded, the type the notification test expects to
     * lead to CHATLIST.
     */
    private static final String LETTER = "{\"msgType\":\"personalletterAdded\",\"content\":\"hello\"}";

    private void push(String action, String message) {
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_MESSAGE, message).setPackage(app.getPackageName()));
        // Broadcast delivery and what the receiver posts both run on the main looper, so they are
        // finished by the time idle() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedNotificationOpensMain() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        // The receiver starts the screen from the application context, so the application's shadow
        // holds the intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void messageWhileAppNotRunningBecomesNotificationToChatList() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, LETTER);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        // getSavedIntent reads the intent that the notification's PendingIntent wraps.
        Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());
        assertEquals("CHATLIST", open.getStringExtra("target"));
    }

    @Test
    public void messageWhileAppInFrontIsBroadcastLocally() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ActivityMain.class);
        // Makes the ActivityManager report one task with ActivityMain on top.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        final List<String> received = new ArrayList<String>();
        // LocalBroadcastManager is reset for each test by TestNectarApplication, so only this
        // receiver listens.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("nectar.newmsg.received"));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, LETTER);
        // Exactly one delivery, whose "message" extra is the pushed JSON unchanged.
        assertEquals(Collections.singletonList(LETTER), received);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
