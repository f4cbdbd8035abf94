/*
 * Success carries a code, the postId and a PostJewelry; failure omits postId and gives a code and
 * message.
 */
package cn.net.normezo.notificationframe.callback.post;

import cn.net.normezo.activity.post.entity.PostJewelry;

/**
 * Result of loading the jewelry shown in a post.
 */
public interface PostJewelryContentCallback {
    void onJewelryListSuc(int code, int postId, PostJewelry postJewelry);

    void onJewelryListFail(int errorCode, String msg);
}
