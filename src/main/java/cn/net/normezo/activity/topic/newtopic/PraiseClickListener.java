/*
 * Decides between adding and withdrawing a praise from the screen's praisedFlag. It sends the
 * choice to discoveryModel with a target type derived from the screen's mode.
 */
package cn.net.normezo.activity.topic.newtopic;

import cn.net.normezo.model.AppModel;

/**
 * The heart (and the praise count): praises the category, or takes the praise back when the user
 * has praised it (after login). The request's target type is what the screen's praise callbacks
 * compare with.
 */
class PraiseClickListener extends LoginClickListener {

    PraiseClickListener(ActivityJewelryPostListByCategory activity) {
        super(activity);
    }

    @Override
    void onLoggedInClick() {
        int mode = activity.getMode();
        // the target types of the screen's up-user list (loadUpUsers)
        activity.requestType = mode == 3 ? 2 : mode == 1 ? 3 : mode == 2 ? 4 : 5;
        // Only "Y" counts as praised. Any other value, including null, sends an add.
        if ("Y".equals(activity.praisedFlag)) {
            AppModel.INSTANCE.discoveryModel().delPraiseByTargetType(activity.requestType, activity.getTargetId());
        } else {
            AppModel.INSTANCE.discoveryModel().addPraiseByTargetType(activity.requestType, activity.getTargetId());
        }
    }
}
