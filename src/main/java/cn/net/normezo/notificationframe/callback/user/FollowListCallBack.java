/*
 * Users arrive as raw JSONObject items, not beans, so listeners read the fields themselves; page
 * is echoed.
 */
package cn.net.normezo.notificationframe.callback.user;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of the users a user follows (user list items: id, nickname, img, signature, followed...).
 */
public interface FollowListCallBack {
    void onFollowListSuc(int userId, int page, List<JSONObject> users);

    void onFollowListFail(int userId, String msg);
}
