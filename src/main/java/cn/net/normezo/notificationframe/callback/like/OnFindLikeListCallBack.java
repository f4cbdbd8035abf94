/*
 * Receives a like-list lookup's outcome, with one LikeCustom result on success and only the
 * request type on failure.
 */
package cn.net.normezo.notificationframe.callback.like;

import cn.net.normezo.activity.plaza.friend.endity.LikeCustom;

public interface OnFindLikeListCallBack {
    void onFindLikeListSuc(int findLikeType,LikeCustom arrayList);//获取爱列表成功

    void onFindLikeListFail(int findLikeType);//获取爱列表失败
}
