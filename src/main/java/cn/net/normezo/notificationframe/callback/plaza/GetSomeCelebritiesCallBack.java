/*
 * Listener that gets a Celebrity list with no paging, or a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.plaza.Celebrity;

import java.util.List;

public interface GetSomeCelebritiesCallBack {
    void onGetSomeCelebritiesSuc(List<Celebrity> celebrities);

    void onGetSomeCelebritiesFail(int code,String msg);
}
