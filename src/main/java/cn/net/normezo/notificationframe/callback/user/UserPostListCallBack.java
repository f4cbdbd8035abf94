/*
 * Success gives the target user id and a UserPostsResult; failure gives a return code and a
 * message instead.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.activity.otheruser.entity.UserPostsResult;

/**
 * Result of loading a user's posts.
 */
public interface UserPostListCallBack {
    void onUserPostListSuc(int targetUserId, UserPostsResult result);

    void onUserPostListFail(int ret, String msg);
}
