/*
 * Success carries the posts, the current and total page and the user id; failure carries the user
 * id and a message.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.eng.JewelryData;
import java.util.List;

/**
 * Result of loading a page of a user's posts for the profile.
 */
public interface ProfileListCallBack {
    void onProfileListSuc(List<JewelryData> listdata, int currentPage, int totalPage, int uid);

    void onProfileListFail(int uid, String msg);
}
