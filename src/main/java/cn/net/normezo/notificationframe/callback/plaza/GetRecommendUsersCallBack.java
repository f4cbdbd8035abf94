/*
 * Listener that gets a RecommendUser list, or a code and message; no page or key is passed back.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.otheruser.entity.RecommendUser;

import java.util.List;

public interface GetRecommendUsersCallBack {
    void onGetRecommendUsersSuc(List<RecommendUser> recommendUsers);

    void onGetRecommendUsersFail(int code,String msg);
}
