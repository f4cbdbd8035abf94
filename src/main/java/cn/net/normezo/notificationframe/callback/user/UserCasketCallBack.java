/*
 * Both outcomes name the user id; success adds that user's wish notes, failure a message.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.eng.JewelryWishNote;

import java.util.List;

/**
 * Result of loading a user's casket.
 */
public interface UserCasketCallBack {
    void onUserCasketSuc(int userId, List<JewelryWishNote> wishes);

    void onUserCasketFail(int userId, String msg);
}
