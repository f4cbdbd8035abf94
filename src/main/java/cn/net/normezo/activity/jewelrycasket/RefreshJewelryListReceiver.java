/*
 * Any broadcast it receives makes the card list activity reload its default list. The intent's
 * action and extras are not inspected, so which broadcasts arrive depends on how the receiver is
 * registered.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A card was made or deleted (JewelryCardModel.REFRESH_ACTION): the card list loads again. */
class RefreshJewelryListReceiver extends BroadcastReceiver {
    private final JewelryCardListActivity activity;

    RefreshJewelryListReceiver(JewelryCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadDefault();
    }
}
