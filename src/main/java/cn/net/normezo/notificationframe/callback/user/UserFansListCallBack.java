/*
 * Success gives the user id, the page number and that page's users as raw JSON objects; failure
 * gives the user id and a message.
 */
package cn.net.normezo.notificationframe.callback.user;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of a user's fans (user list items: id, nickname, img, signature, followed...).
 */
public interface UserFansListCallBack {
    void onUserFansListSuc(int userId, int page, List<JSONObject> users);

    void onUserFansListFail(int userId, String msg);
}
