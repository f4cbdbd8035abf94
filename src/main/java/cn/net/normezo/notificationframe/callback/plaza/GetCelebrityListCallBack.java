/*
 * Paged Celebrity listener that gets the page number with its list, or a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.plaza.Celebrity;

import java.util.List;

public interface GetCelebrityListCallBack {

    void onGetCelebrityListSuc(int page, List<Celebrity> celebrity);

    void onGetCelebrityListFail(int code,String msg);
}
