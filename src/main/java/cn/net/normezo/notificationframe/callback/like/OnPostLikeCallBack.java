/*
 * Reports how a like post ended; success also hands back the likeObjId string, failure only the
 * type.
 */
package cn.net.normezo.notificationframe.callback.like;

public interface OnPostLikeCallBack {
    void onPostLikeSuc(int postLikeType,String likeObjId);//点赞成功

    void onPostLikeFail(int postLikeType);//点赞失败
}
