/*
 * Turns the serialized item list from the arguments into one text row per item and shows the rows
 * as alert dialog items.
 */
package cn.net.normezo.activity.media.frag.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.net.normezo.eng.live.Jewelry3Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping bag of a post: the jewellery it shows (argument "j3_item_list"), name and price.
 */
public class ShoppingListDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Jewelry3Item> items = (List<Jewelry3Item>) getArguments().getSerializable("j3_item_list");
        List<String> rows = new ArrayList<String>();
        // With no list the array is empty, and the dialog opens with only its title.
        if (items != null) {
            for (Jewelry3Item item : items) {
                // Each row is the name, two spaces and the price after a yuan sign; a price of 99
                // gives the name followed by "  ¥99".
                rows.add(item.getName() + "  ¥" + item.getPrice());
            }
        }
        return new AlertDialog.Builder(getActivity()).setTitle("购物袋")
                .setItems(rows.toArray(new String[rows.size()]), null).create();
    }
}
