/*
 * Listener that hands over a PlazaIndexData; its Fail method takes no arguments, so no error
 * details reach the implementer.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.plaza.model.PlazaIndexData;

public interface GetPlazaIndexDataCallBack {

    void onGetPlazaIndexDataSuc(PlazaIndexData indexData);

    void onGetPlazaIndexDataFail();
}
