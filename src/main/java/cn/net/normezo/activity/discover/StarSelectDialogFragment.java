/*
 * Confirms giving a flower to a star: the dialog takes its title from the star passed in the
 * arguments and calls the listener when the positive button is pressed. The listener gets no star,
 * so the caller must keep track of which one was asked about.
 */
package cn.net.normezo.activity.discover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.net.normezo.eng.Star;

/**
 * Asks whether to give a flower to the star (argument "star") a post shows; "give" tells the
 * listener.
 */
public class StarSelectDialogFragment extends DialogFragment {

    public interface OnStarSelectedListener {
        void onStarSelected();
    }

    private OnStarSelectedListener onStarSelectedListener;

    public void setOnStarSelectedListener(OnStarSelectedListener listener) {
        this.onStarSelectedListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments or no star, the title is empty instead of failing.
        Star star = getArguments() == null ? null : (Star) getArguments().getSerializable("star");
        return new AlertDialog.Builder(getActivity()).setTitle(star == null ? "" : star.getName())
                .setMessage("为TA献上一朵花？").setNegativeButton("取消", null)
                .setPositiveButton("献花", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, the button only closes the dialog.
                        if (onStarSelectedListener != null) {
                            onStarSelectedListener.onStarSelected();
                        }
                    }
                }).create();
    }
}
