/*
 * Success gives the page number, the page count and that page's posts; failure gives only a
 * message and names no page.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.eng.JewelryData;

import java.util.List;

/**
 * Result of loading a user's collected posts (a page, 1-based).
 */
public interface UserCollectionPostListCallBack {
    void onUserCollectionPostListSuc(int page, int pageCount, List<JewelryData> posts);

    void onUserCollectionPostListFail(String msg);
}
