/*
 * Opens the page of the user whose id was fixed when the listener was made, through
 * Navigator.openUserHome.
 */
package cn.net.normezo.activity.topic.newtopic;

import android.view.View;

import cn.net.normezo.navigation.Navigator;

/** An avatar of the users who praised the category: that user's page. */
class AvatarClickListener implements View.OnClickListener {
    private final ActivityJewelryPostListByCategory activity;
    private final int userId;

    AvatarClickListener(ActivityJewelryPostListByCategory activity, int userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        Navigator.openUserHome(activity, userId);
    }
}
