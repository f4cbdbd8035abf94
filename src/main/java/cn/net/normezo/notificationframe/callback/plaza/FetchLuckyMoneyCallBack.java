/*
 * Listener that gets an int money amount, or an error code plus an int id but no message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

public interface FetchLuckyMoneyCallBack {
    void onFetchLuckyMoneySuc(int money);

    void onFetchLuckyMoneyFail(int errorCode,  int id);
}
