/*
 * Asks for confirmation before entering a design contest: cancel just closes, and the positive
 * button starts picking the work's picture from the host activity.
 */
package cn.net.normezo.activity.design.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.net.normezo.R;
import cn.net.normezo.navigation.Navigator;

/**
 * What entering a design contest takes, shown before the first entry; going on opens the picture
 * picker for the work (its answer goes to the contest's screen).
 */
public class PostActivityDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.design_activity_post_guide)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.design_activity_post, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from getActivity(), so the picker's answer goes to the host
                        // screen; the dialog itself closes when the button is pressed.
                        Navigator.toSelectPhotos(getActivity(), 0, 1, 301);
                    }
                })
                .create();
    }
}
