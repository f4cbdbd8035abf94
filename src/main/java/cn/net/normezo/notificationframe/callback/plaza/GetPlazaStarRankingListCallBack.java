/*
 * Listener that gets a Star list, or a code and message from the Fail method.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.Star;

import java.util.List;

public interface GetPlazaStarRankingListCallBack {

    void onGetPlazaStarRankingListSuc(List<Star> star);

    void onGetPlazaStarRankingListFail(int code,String msg);
}
