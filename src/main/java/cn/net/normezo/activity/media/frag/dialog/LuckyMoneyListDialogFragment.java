/*
 * Shows a plain alert with a title and the number of lucky money entries passed in the arguments.
 */
package cn.net.normezo.activity.media.frag.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.net.normezo.activity.media.entity.LuckyMoney;

import java.util.List;

/**
 * The lucky money ("guess the red packet") of a post (argument "lucky_money_list").
 */
public class LuckyMoneyListDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<LuckyMoney> list = (List<LuckyMoney>) getArguments().getSerializable("lucky_money_list");
        // A missing list counts as 0, so the dialog still opens.
        return new AlertDialog.Builder(getActivity()).setTitle("猜红包")
                .setMessage("共 " + (list == null ? 0 : list.size()) + " 个红包").create();
    }
}
