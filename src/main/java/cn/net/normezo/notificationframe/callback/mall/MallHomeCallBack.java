/*
 * Success delivers a MallHome; failure passes homeIndex and a reason string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.entity.MallHome;

public interface MallHomeCallBack {

    void onMallHomeSuc(MallHome mallHome);

    void onMallHomeFail(int homeIndex,String reason);

}
