/*
 * Shows the number from the "phoneNumber" argument in an AlertDialog with cancel and call buttons.
 * Call opens the dialer with that number and then tells the optional OnCallListener.
 */
package cn.net.normezo.activity.zone2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks whether to call the service number (argument "phoneNumber"); "call" opens the dialer and
 * tells the listener.
 */
public class CallDialogFragment extends DialogFragment {

    public interface OnCallListener {
        void onCall(String phone);
    }

    /**
     * A plain field, so it is null unless it was set on this instance.
     */
    private OnCallListener onCallListener;

    public void setOnCallListener(OnCallListener onCallListener) {
        this.onCallListener = onCallListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, or without the key, the number is an empty string.
        final String phone = getArguments() == null ? "" : getArguments().getString("phoneNumber", "");
        return new AlertDialog.Builder(getActivity()).setTitle("联系客服").setMessage(phone)
                .setNegativeButton("取消", null)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                        if (onCallListener != null) {
                            onCallListener.onCall(phone);
                        }
                    }
                }).create();
    }
}
