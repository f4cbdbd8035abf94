/*
 * Keeps at most one mark dialog in a static field. show closes any open dialog, then builds a new
 * one from dialog_mark_type and wires its turn and delete rows.
 */
package cn.net.normezo.casket.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.net.normezo.R;

/**
 * The dialog of a long-pressed label mark: turn it to the other side, or delete it.
 */
public class MarkTypeDialog {
    private static Dialog dialog;

    public static void show(Activity activity, boolean cancelable, View.OnClickListener onTurn,
                            View.OnClickListener onDelete) {
        // Closing first means a second long press never leaves two dialogs stacked.
        dismiss();
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_mark_type);
        dialog.setCancelable(cancelable);
        // Outside taps close the dialog only when it is cancelable.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.findViewById(R.id.tv_mark_turn).setOnClickListener(onTurn);
        dialog.findViewById(R.id.tv_mark_delete).setOnClickListener(onDelete);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so dismiss can be called any number of
        // times.
        dialog = null;
    }
}
