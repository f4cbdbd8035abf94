/*
 * Both outcomes echo the jewelryId; failure adds an error text.
 */
package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of adding a jewelry to the wish list.
 */
public interface AddWishCallBack {
    void addWishSuc(int jewelryId);

    void addWishFail(int jewelryId, String errorInfo);
}
