/*
 * Opens the image preview at index 0 with the piece's stylist image, turned into preview entries
 * by ScreenUtil. It reads the activity's jewelryInfo at click time, so that info has to be loaded
 * before the image is tapped.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.view.View;

import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.ScreenUtil;

/** The stylist's picture of the evaluation, full screen. */
class StylistImageClickListener implements View.OnClickListener {
    private final JewelryInfoActivity activity;

    StylistImageClickListener(JewelryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.openImagePreview(activity, 0, ScreenUtil.toPreViewInfoList(activity.jewelryInfo.getStylistImg()), 0);
    }
}
