/*
 * Listener that gets a Work list, or a code and message from the Fail method.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.Work;

import java.util.List;

public interface GetPastWinningWorksCallBack {
    void onGetPastWinningWorksSuc(List<Work> works);

    void onGetPastWinningWorksFail(int code,String msg);
}
