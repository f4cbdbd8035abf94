/*
 * A one-button notice shown after a flower is given; its button only closes it, and it takes no
 * arguments.
 */
package cn.net.normezo.activity.discover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** Thanks for the flower given to a star. */
public class StarTipDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage("献花成功，感谢你的支持！").setPositiveButton("知道了", null).create();
    }
}
