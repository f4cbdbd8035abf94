/*
 * Both outcomes carry only the jewelryId of the shared card.
 */
package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of sharing a jewelry card to the plaza.
 */
public interface ShareToNectarCallback {
    void shareToNectarSuc(int jewelryId);

    void shareToNectarFail(int jewelryId);
}
