/*
 * Receives JPush broadcasts and acts on the action. Registration and plain notification arrivals
 * are only logged, a tapped notification opens ActivityMain in a new task, and a custom message
 * goes to onMessage. onMessage unwraps the JSON payload and chooses where it goes. If the app is
 * not running, a system notification is shown. If ActivityChatDetails is in front and the message
 * is a personal letter, that screen is started directly. Otherwise a local broadcast is sent, plus
 * a notification when the foreground activity lies outside the app's package. buildNotification
 * picks the builder API or the legacy constructor by SDK level.
 */
package cn.net.normezo.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.zone.ActivityChatDetails;
import cn.net.normezo.util.AndroidUtil;
import cn.net.normezo.util.Util;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = JPushReceiver.class.getSimpleName();
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The bundle is logged in full through AndroidUtil.printBundle and is read only in the
        // custom-message branch.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction()
                + ", extras: " + AndroidUtil.printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.
                equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.
                equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            onMessage(context, message);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.
                equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.
                equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");

            Intent mainIntent = new Intent();
            mainIntent.setClass(context.getApplicationContext(), ActivityMain.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an
            // application context, not from an activity.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(mainIntent);

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void onMessage(Context ctx, final String message) {
        Log.d(TAG, "透传消息 message=" + message);
        // If parsing fails or content is missing, realMsg keeps the raw text and msgType stays
        // empty; if only msgType is missing, realMsg already holds the content. Example:
        // {"content":"hi","msgType":"personalletterAdded"} gives realMsg hi and msgType
        // personalletterAdded.
        String realMsg = message;
        String msgType = "";

        try {
            JSONObject msgJson = new JSONObject(message);
            realMsg = msgJson.getString("content");
            msgType = msgJson.getString("msgType");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        Log.d(TAG, "msgType=" + msgType);

        Log.d(TAG, "执行了这里isAppRunning");
        // With the app not running, no screen can take the message, so only the notification is
        // posted.
        if (!Util.isAppRunning(ctx)) {
            buildNotification(ctx, realMsg);
        } else {
            String runningActivityName = Util.getRunningActivityClassName(ctx);
            Log.d(TAG, "当前运行页面的类名" + runningActivityName);
            boolean isActivityChatDetailsRunning = ActivityChatDetails.class.getName().equals(runningActivityName);
            boolean isMsgTypePersonnalletter = "personalletterAdded".equals(msgType);

            // 聊天详情页正在前台且收到私信时，直接交给该页面处理
            if (isActivityChatDetailsRunning && isMsgTypePersonnalletter) {
                Intent intent = new Intent();
                intent.setClass(ctx, ActivityChatDetails.class);
                // The raw JSON, not realMsg, is passed as the content extra, so the chat screen
                // receives both fields.
                intent.putExtra("content", message);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } else {
                // sendBroadcastSync runs the registered local receivers before it returns, so they
                // handle the message before any notification below is built.
                Intent intent = new Intent("nectar.newmsg.received");
                intent.putExtra("message", message);
                LocalBroadcastManager.getInstance(ctx).sendBroadcastSync(intent);
                // A notification is added only when the foreground activity name is known and lies
                // outside the cn.net.normezo package; a null name or one of the app's own screens
                // gets the broadcast alone.
                if (null != runningActivityName && !runningActivityName.startsWith("cn.net.normezo")) {
                    buildNotification(ctx, realMsg);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void buildNotification(Context ctx, String realMsg) {
        Log.d(TAG, "buildNotification");
        Intent notificationIntent = new Intent(ctx, ActivityMain.class);
        notificationIntent.putExtra("target", "CHATLIST");
        // Request code 0 and no flags; tapping the notification opens ActivityMain with the extra
        // target=CHATLIST.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification.Builder exists from HONEYCOMB (API 11) on; older devices use the deprecated
        // constructor and setLatestEventInfo.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            Log.d(TAG, "VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB");
            Notification.Builder builder = new Notification.Builder(ctx);
            builder.setContentIntent(contentIntent);
            builder.setTicker(realMsg);
            builder.setContentTitle(ctx.getResources().getString(R.string.app_name));
            builder.setContentText(realMsg);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setLargeIcon(Util.readBitMap(ctx, R.drawable.ic_launcher));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            Notification notification = builder.getNotification();
            // Assigning defaults replaces all default flags, so only the default sound applies,
            // not default vibration or lights.
            notification.defaults = Notification.DEFAULT_SOUND;
            // Both paths use id 0, so each new message replaces the previous notification instead
            // of stacking.
            notificationManager.notify(0, notification);
        } else {
            Log.d(TAG, "VERSION.SDK_INT < VERSION_CODES.HONEYCOMB");
            Notification notification = new Notification(
                    R.drawable.ic_default_img, realMsg,
                    System.currentTimeMillis());
            // 设置通知的事件消息
            notification.setLatestEventInfo(ctx,
                    ctx.getResources().getString(R.string.app_name),
                    realMsg, contentIntent);
            notificationManager.notify(0, notification);
        }
    }
}
