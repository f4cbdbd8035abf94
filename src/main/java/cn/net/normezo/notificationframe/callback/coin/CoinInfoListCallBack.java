/*
 * Callback for a coin record list; success carries the CoinInfo items, a page count and a total
 * income figure, failure a code and a message.
 */
package cn.net.normezo.notificationframe.callback.coin;

import cn.net.normezo.activity.setting.gold.activity.entity.CoinInfo;

import java.util.List;

public interface CoinInfoListCallBack {
    void onCoinInfoListSuc(List<CoinInfo> coinInfoList, int pageCount, int totalIncome);

    void onCoinInfoListFail(int code, String msg);
}
