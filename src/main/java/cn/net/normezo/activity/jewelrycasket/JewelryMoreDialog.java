/*
 * Shows a two-item menu for the card whose id comes from the jewelry_id argument. The first item
 * asks the card model to share the card to the plaza, and the other deletes it with no
 * confirmation step.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.net.normezo.model.AppModel;

/** The more menu of a jewellery card ("jewelry_id"): share it to the plaza, or delete it. */
public class JewelryMoreDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and captured as final by the click handler.
        final int jewelryId = getArguments().getInt("jewelry_id");
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"分享到花蜜", "删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the share item; any other index, here only 1, deletes.
                        if (which == 0) {
                            AppModel.INSTANCE.jewelryCardModel().shareToNectar(jewelryId);
                        } else {
                            AppModel.INSTANCE.jewelryCardModel().deleteJewelryCard(jewelryId);
                        }
                    }
                }).create();
    }
}
