/*
 * Shows toasts. Every other method forwards to one of three builders: the two showMessage
 * overloads, which ignore a null context or text, and showToast with a duration. The remaining
 * overloads differ only in name.
 */
package cn.net.normezo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类
 */
public class ToastUtil {

    /**
     * Shows a short toast with the given text.
     */
    public static void showMessage(Context context, String msg) {
        // A null context or text returns without showing anything, so callers may pass values they
        // have not checked.
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a toast with the given duration (Toast.LENGTH_*) and gravity (android.view.Gravity).
     */
    public static void showMessage(Context context, String msg, int duration, int gravity) {
        if (context == null || msg == null) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, duration);
        // Gravity is applied with zero x and y offsets, so the toast sits exactly where the
        // gravity puts it.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Same as showMessage: a short toast with the given text.
     */
    public static void show(Context context, String msg) {
        showMessage(context, msg);
    }

    /** Same as showMessage with a duration and gravity. */
    public static void show(Context context, String msg, int duration, int gravity) {
        showMessage(context, msg, duration, gravity);
    }

    /** A toast with the given duration (Toast.LENGTH_SHORT / LENGTH_LONG). */
    public static void show(Context context, String msg, int duration) {
        // Goes through showToast, not showMessage, so it keeps the given duration and uses the
        // default position.
        showToast(context, msg, duration);
    }

    /** Same as showMessage with a duration and gravity. */
    public static void showToastAt(Context context, String msg, int duration, int gravity) {
        showMessage(context, msg, duration, gravity);
    }

    /** Same as showMessage: a short toast with the given text. */
    public static void showToast(Context context, String msg) {
        showMessage(context, msg);
    }

    /** Same as showMessage with a duration and gravity. */
    public static void showToast(Context context, String msg, int duration, int gravity) {
        showMessage(context, msg, duration, gravity);
    }

    /** A toast with the given text and duration (Toast.LENGTH_SHORT / LENGTH_LONG). */
    public static void showToast(Context context, String msg, int duration) {
        // Builds the toast directly instead of through showMessage; the duration is passed on
        // unchanged.
        Toast.makeText(context, msg, duration).show();
    }
}
