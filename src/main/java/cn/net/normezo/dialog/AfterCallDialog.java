/*
 * A dialog fragment whose alert shows the service hours and one button to close it.
 */
package cn.net.normezo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shown after dialing the service number: the service hours, to dismiss.
 */
public class AfterCallDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null button listener is enough, since the alert closes itself when its button is
        // pressed.
        return new AlertDialog.Builder(getActivity()).setMessage("客服服务时间：每天 9:00-21:00")
                .setPositiveButton("知道了", null).create();
    }
}
