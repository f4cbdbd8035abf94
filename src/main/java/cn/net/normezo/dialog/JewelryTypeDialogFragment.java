/*
 * Builds a single-choice list from the types passed in the arguments, with a "全部" entry added
 * first, and pre-checks the entry whose id matches the current one. A tap hands the chosen
 * JewelryTypes to the listener and closes the dialog, so the caller learns the choice only through
 * setOnTypeSelectedListener.
 */
package cn.net.normezo.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.net.normezo.activity.discover.entity.JewelryTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses a jewellery type (argument "jewelryTypeList", the current one "jewelryTypeId"); "全部"
 * (id -1) shows every type.
 */
public class JewelryTypeDialogFragment extends DialogFragment {

    public interface OnTypeSelectedListener {
        void onTypeSelected(JewelryTypes type);
    }

    private OnTypeSelectedListener listener;

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<JewelryTypes> types = new ArrayList<JewelryTypes>();
        // "全部" is index 0, so it is checked when no id matches, and it is what the listener
        // receives when all types are chosen.
        types.add(new JewelryTypes(-1, "全部"));
        int current = -1;
        // Without arguments the list holds only "全部", checked.
        if (getArguments() != null) {
            List<JewelryTypes> given = (List<JewelryTypes>) getArguments().getSerializable("jewelryTypeList");
            if (given != null) {
                types.addAll(given);
            }
            current = getArguments().getInt("jewelryTypeId", -1);
        }
        String[] names = new String[types.size()];
        int checked = 0;
        for (int i = 0; i < types.size(); i++) {
            names[i] = types.get(i).getName();
            // The last match wins: with types [-1 全部, 3, 5] and current 5, checked becomes 2.
            checked = types.get(i).getId() == current ? i : checked;
        }
        return new AlertDialog.Builder(getActivity()).setTitle("分类")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which indexes types, the same list the names were built from.
                            listener.onTypeSelected(types.get(which));
                        }
                        dismiss();
                    }
                }).create();
    }
}
