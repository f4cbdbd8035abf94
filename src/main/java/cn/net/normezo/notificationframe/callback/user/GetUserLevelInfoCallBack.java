/*
 * Success delivers a LevelInfo; failure gives the server's return code and an error message.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.eng.LevelInfo;

/**
 * Result of loading the user's level.
 */
public interface GetUserLevelInfoCallBack {
    void onGetUserLevelInfoSuc(LevelInfo levelInfo);

    void onGetUserLevelInfoFail(int returnCode, String errorMsg);
}
