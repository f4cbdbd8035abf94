package cn.net.normezo.activity.topic.newtopic;

import android.view.View;

import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.login.LoginChecker;

/** The post button: pictures for a new post (after login); the screen opens the editor with them. */
class PublishPostClickListener implements View.OnClickListener {
    private final ActivityJewelryPostListByCategory activity;

    PublishPostClickListener(ActivityJewelryPostListByCategory activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!LoginChecker.isLoggedIn()) {
            Navigator.toLogin(activity);
            return;
        }
        Navigator.openImagePicker(activity, 0, 1, 100);
    }
}
