/*
 * Both outcomes carry only the jewelryId; failure gives no reason or code.
 */
package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of deleting a jewelry card.
 */
public interface DeleteJewelryCardCallBack {
    void onDeleteJewelryCardSuc(int jewelryId);

    void onDeleteJewelryCardFail(int jewelryId);
}
