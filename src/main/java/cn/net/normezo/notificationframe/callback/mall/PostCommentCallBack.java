/*
 * Both outcomes carry the commodity id; failure also passes a reason string.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface PostCommentCallBack {
    void postCommentsSuc(int commodityId);

    void postCommentsFail(int commodityId,String reason);

}
