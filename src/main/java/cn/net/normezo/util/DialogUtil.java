/*
 * Static helpers that show and close dialogs. Progress dialogs and the custom layout dialog both
 * store the dialog they show in one static slot, mProgressDialog, and dismissDialog closes
 * whatever that slot holds, so only the most recent of them can be closed through it. The many
 * showCustomDialog overloads fill in defaults and end in the nine-argument version, which builds
 * the alert_dialog_common layout.
 */
package cn.net.normezo.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.net.normezo.R;

/**
 * 消息框工具类
 */
public class DialogUtil {

    /** The second-generation screens call the same static methods through this instance. */
    public static final DialogUtil INSTANCE = new DialogUtil();

    /**
     * Holds a dialog, and with it the dialog's context, until dismissDialog clears it.
     */
    private static Dialog mProgressDialog;
    private static final String TAG = "DialogUtil";

    public static final void showResultDialog(Context context, String responseMsg, String title) {
        // A null message shows nothing; commas become line breaks, so "a,b" shows as two lines.
        if (responseMsg != null) {
            responseMsg = responseMsg.replace(",", "\n");
            Log.d(TAG, responseMsg);
            new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(responseMsg)
                .setNegativeButton("关闭", null)
                .create().show();
        }
    }

    /**
     * 显示进度消息框
     */
    public static final void showProgressDialog(Context context, String message) {
        showProgressDialog(context, "", message);
    }

    /** A wait message; cancelable says whether Back closes it. */
    public static final void showProgressDialog(Context context, String message, boolean cancelable) {
        showProgressDialog(context, "", message);
        // Overrides the cancelable true that the call above passes to ProgressDialog.show.
        mProgressDialog.setCancelable(cancelable);
    }

    /**
     * 显示进度消息框
     */
    public static final void showProgressDialog(Context context, String title, String message) {
        // Closes whatever dialog is in the slot first, so the new progress dialog replaces it.
        dismissDialog();
        // An empty title shows none and an empty message falls back to the default loading text;
        // the dialog is indeterminate and cancelable.
        mProgressDialog = ProgressDialog.show(context, TextUtils.isEmpty(title) ? null : title,
            TextUtils.isEmpty(message) ? "正在加载..." : message, true, true);
    }

    /**
     * 显示自定义消息框
     */
    public static final void showCustomDialog(Context context, String title) {
        showCustomDialog(context, title, null, null, null, false, null, null, true);
    }

    /**
     * 显示自定义消息框
     */
    public static final void showCustomDialog(Context context, String title, String okText) {
        showCustomDialog(context, title, null, okText, null, false, null, null, true);
    }

    /**
     * 显示自定义消息框
     */
    public static final void showCustomDialog(Context context, String title, boolean isShowCancel,
                                              OnClickListener okEvent) {
        showCustomDialog(context, title, null, null, okEvent, true, null, null, true);
    }

    /**
     * 显示自定义消息框
     */
    public static final void showCustomDialog(Context context, String title, OnClickListener okEvent) {
        showCustomDialog(context, title, null, null, okEvent, false, null, null, true);
    }

    /** A question (title, message) with OK (okEvent) and cancel. */
    public static final void showCustomDialog(Context context, CharSequence title, String message, OnClickListener okEvent) {
        // A null title stays null rather than becoming the text "null".
        showCustomDialog(context, title == null ? null : title.toString(), message, null, okEvent, true, null, null, true);
    }

    /** A wait message without buttons (closed by dismissDialog). */
    public static final void showCustomDialogNoOKBt(Context context, String message) {
        showProgressDialog(context, message);
    }

    /**
     * 显示自定义消息框
     */
    public static final void showCustomDialog(Context context, String title, String message, String okText,
                                              OnClickListener okEvent, boolean isShowCancel, String cancelText,
                                              OnClickListener cancelEvent) {
        showCustomDialog(context, title, message, okText, okEvent, isShowCancel, cancelText, cancelEvent, true);
    }

    /**
     * 显示自定义消息框
     */
    public static final void showCustomDialog(Context context, String title, String message, String okText,
                                              OnClickListener okEvent, boolean isShowCancel, String cancelText,
                                              OnClickListener cancelEvent, boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final Dialog dialog = new AlertDialog.Builder(context).create();
        // Unlike showProgressDialog, the dialog already in the slot is not closed first; only its
        // reference is replaced, so dismissDialog afterwards reaches this dialog alone.
        mProgressDialog = dialog;
        View view = inflater.inflate(R.layout.alert_dialog_common, null);
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
        TextView msgTv = (TextView) view.findViewById(R.id.dialog_msg);

        // An empty or null title or message hides its view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setVisibility(View.VISIBLE);
            msgTv.setText(message);
        }

        Button btnOk = (Button) view.findViewById(R.id.dialog_ok);
        if (okEvent == null) {
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            // A given okEvent replaces the default dismissal, so the listener must close the
            // dialog itself, for example with dismissDialog.
            btnOk.setOnClickListener(okEvent);
        }

        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }

        Button btnCancel = (Button) view.findViewById(R.id.dialog_cancel);
        // A dismissing listener is set first so the cancel button closes the dialog whatever its
        // visibility.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // When isShowCancel is false the button keeps the visibility the layout gives it.
        if (isShowCancel) {
            btnCancel.setVisibility(View.VISIBLE);
            if (cancelEvent == null) {
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            } else {
                btnCancel.setOnClickListener(cancelEvent);
            }
        }

        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }

        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
        // setContentView comes after show(), since AlertDialog installs its own content when first
        // shown and would replace a layout set earlier.
        mProgressDialog.getWindow().setContentView(view);
    }

    /** The plain loading dialog of the second-generation screens. */
    public static final void showLoading(Context context) {
        // Empty title and message give the default loading text with no title.
        showProgressDialog(context, "", "");
    }

    /**
     * 销毁正在显示的消息框
     */
    public static final void dismissDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (RuntimeException e) {
                // The dialog belonged to a screen whose window is gone; nothing is left to close.
                Log.w(TAG, "dismissDialog: " + e);
            }
            // The slot is cleared whether or not dismiss succeeded, so a later call does not try
            // the same dialog again.
            mProgressDialog = null;
        }
    }


    /** A notice (title) with only the OK button. */
    public static final void showCustomDialogShowOKButtom(Context context, String title) {
        showCustomDialog(context, title, null, null, null, false, null, null, true);
    }

    /** A notice (title) with a single OK button. */
    public static final void showClearDialog(Context context, String title) {
        showCustomDialog(context, title, null, null, null, false, null, null, true);
    }

    /** A notice (title, message) with a single OK button. */
    public static final void showClearDialog(Context context, String title, String message) {
        showCustomDialog(context, title, message, null, null, false, null, null, true);
    }

    /** showCustomDialog whose title is drawn in titleColor (a colour resource). */
    public static final void showCustomDialog(Context context, String title, int titleColor, String message, String okText,
                                              OnClickListener okEvent, boolean isShowCancel, String cancelText,
                                              OnClickListener cancelEvent) {
        // The title colour can only be changed after this call, because the layout is attached to
        // the window inside it.
        showCustomDialog(context, title, message, okText, okEvent, isShowCancel, cancelText, cancelEvent, true);
        if (mProgressDialog != null && mProgressDialog.getWindow() != null) {
            View titleView = mProgressDialog.getWindow().getDecorView().findViewById(R.id.dialog_title);
            // titleColor is a colour resource id resolved through the context's resources; the
            // colour applies even when the title view is hidden.
            if (titleView instanceof TextView) {
                ((TextView) titleView).setTextColor(context.getResources().getColor(titleColor));
            }
        }
    }
}
