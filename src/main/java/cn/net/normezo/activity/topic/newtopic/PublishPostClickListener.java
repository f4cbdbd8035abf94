/*
 * Opens the image picker once the user is logged in, with the category screen as the caller.
 */
package cn.net.normezo.activity.topic.newtopic;

import cn.net.normezo.navigation.Navigator;

/** The post button: pictures for a new post (after login); the screen opens the editor with them. */
class PublishPostClickListener extends LoginClickListener {

    PublishPostClickListener(ActivityJewelryPostListByCategory activity) {
        super(activity);
    }

    @Override
    void onLoggedInClick() {
        Navigator.openImagePicker(activity, 0, 1, 100);
    }
}
