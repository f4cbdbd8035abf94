/*
 * Success passes the wish id; failure passes only a reason string, without any id.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface DeleteWishCallBack {
    void onDeleteWishSuc(int wishId);

    void onDeleteWishFail(String reason);

}
