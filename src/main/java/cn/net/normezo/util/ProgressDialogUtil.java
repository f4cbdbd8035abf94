/*
 * Plain names over DialogUtil's progress calls; show and showLoading do the same thing, and
 * dismiss closes whatever dialog DialogUtil holds.
 */
package cn.net.normezo.util;

/**
 * The progress dialog of the screens that came after DialogUtil; it shares DialogUtil's single
 * dialog slot, so either class can close what the other opened.
 */
public class ProgressDialogUtil {

    public static void showLoading(android.content.Context context, String message) {
        DialogUtil.showProgressDialog(context, message);
    }

    public static void show(android.content.Context context, String message) {
        showLoading(context, message);
    }

    public static void dismiss() {
        DialogUtil.dismissDialog();
    }
}
