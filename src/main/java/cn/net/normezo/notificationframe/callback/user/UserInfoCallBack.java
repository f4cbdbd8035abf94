/*
 * Both outcomes carry the user id asked about; success adds the loaded UserInfo, failure a
 * message.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.activity.otheruser.entity.UserInfo;

/**
 * Result of loading a user's information.
 */
public interface UserInfoCallBack {
    void onUserInfoCallBackSuc(int userId, UserInfo userInfo);

    void onUserInfoCallBackFail(int userId, String msg);
}
