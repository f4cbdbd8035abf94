/*
 * Forwards a tap on the failed panel to the activity's loadFirstPage.
 */
package cn.net.normezo.activity.specialtopic;

import android.view.View;

/** Tapping the failed panel loads the first page of special topics again. */
class TopicReloadListener implements View.OnClickListener {
    private final SpecialTopicActivity activity;

    TopicReloadListener(SpecialTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadFirstPage();
    }
}
