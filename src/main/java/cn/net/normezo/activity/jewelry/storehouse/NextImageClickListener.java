/*
 * Handles the wish button of the jewellery info screen. A logged-out user is sent to login, and
 * for a logged-in user the shown piece is added to the wish list through the mall model. The
 * listener registers for the wish result just before the request and unregisters on either
 * outcome. It then shows a toast with a confirmation or the failure message.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.mall.AddWishForCommodityCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

/**
 * The title's image button of JewelryInfoActivity, its wish button: puts the piece in the wish
 * note (after login) and tells how that went.
 */
class NextImageClickListener implements View.OnClickListener, AddWishForCommodityCallBack {
    private final JewelryInfoActivity activity;

    NextImageClickListener(JewelryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!LoginChecker.isLogin()) {
            Navigator.startLoginActivity(activity);
        } else if (activity.jewelryInfo != null) {
            // Each tap registers again before sending, and the result callbacks end the
            // registration.
            NotificationCenter.INSTANCE.addObserver(this);
            AppModel.INSTANCE.mallModel().addWishForCommodity(activity.jewelryInfo.getJewelryId());
        }
    }

    @Override
    public void onAddWishSuc(int jewelryId) {
        // Any wish success ends the registration, because jewelryId is not compared.
        NotificationCenter.INSTANCE.removeObserver(this);
        ToastUtil.show(activity, activity.getString(R.string.has_been_in_wish_note));
    }

    @Override
    public void onAddWishFail(String msg) {
        NotificationCenter.INSTANCE.removeObserver(this);
        ToastUtil.show(activity, msg);
    }
}
