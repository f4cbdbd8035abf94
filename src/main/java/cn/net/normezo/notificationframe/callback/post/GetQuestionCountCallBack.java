/*
 * Success passes the server's code along with askCount; failure passes a code and message.
 */
package cn.net.normezo.notificationframe.callback.post;

/**
 * Result of loading how many collocation questions the user may still ask.
 */
public interface GetQuestionCountCallBack {
    void onGetQuestionCountSuc(int errCode, int askCount);

    void onGetQuestionCountFail(int errCode, String errMsg);
}
