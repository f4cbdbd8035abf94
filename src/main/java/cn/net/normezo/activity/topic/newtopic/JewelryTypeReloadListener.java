/*
 * Forwards a tap on the failed panel to the activity's loadFirstPage.
 */
package cn.net.normezo.activity.topic.newtopic;

import android.view.View;

/** Tapping the failed panel loads the categories again. */
class JewelryTypeReloadListener implements View.OnClickListener {
    private final ActivityJewelryTypeList activity;

    JewelryTypeReloadListener(ActivityJewelryTypeList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadFirstPage();
    }
}
