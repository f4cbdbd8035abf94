/*
 * Success carries just the postId; failure adds a message but no code.
 */
package cn.net.normezo.notificationframe.callback.user;

/**
 * Result of a stylist's reply (answer) to a collocation question, keyed by the question's id.
 */
public interface GetStylistReplyCallBack {
    void onStylistReplySuc(int postId);

    void onStylistReplyFail(int postId, String msg);
}
