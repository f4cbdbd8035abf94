/*
 * Builds a plain dialog holding a ListView whose adapter gets one text row per jewellery item.
 * Creating the dialog registers for notifications and requests the room's jewellery. The answer
 * fills the list, and onDestroy unregisters.
 */
package cn.net.normezo.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.net.normezo.R;
import cn.net.normezo.eng.live.Jewelry3Item;
import cn.net.normezo.eng.live.LiveRoomJewelry;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.live.LiveRoomJewelryCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The jewellery shown in a live room ("room_id" argument), listed with prices, over the video.
 */
public class LiveGiftDialogFragment extends DialogFragment implements LiveRoomJewelryCallBack {
    private ArrayAdapter<String> adapter;
    private int roomId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the room id is 0.
        roomId = getArguments() == null ? 0 : getArguments().getInt("room_id");
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(getString(R.string.live_room_jewelry));
        dialog.setContentView(list);
        // Registration comes before the request goes out, so an answer cannot arrive unobserved.
        NotificationCenter.INSTANCE.addObserver(this);
        AppModel.INSTANCE.liveModel().requestRoomJewelry(roomId);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void onLiveRoomJewelrySuc(int liveId, LiveRoomJewelry jewelry) {
        // Answers for other rooms are ignored, and the adapter check covers an answer that comes
        // before the dialog was built.
        if (liveId == roomId && adapter != null) {
            // Clearing first makes a repeated answer replace the rows instead of adding to them.
            adapter.clear();
            List<Jewelry3Item> items = jewelry.getJewelry3ItemList();
            for (int i = 0; items != null && i < items.size(); i++) {
                // Each row is the name, two spaces, a yuan sign and the price, for example "Ring
                // ¥299".
                adapter.add(items.get(i).getName() + "  ¥" + items.get(i).getPrice());
            }
        }
    }

    @Override
    public void onLiveRoomJewelryFail(int liveId) {
    }
}
