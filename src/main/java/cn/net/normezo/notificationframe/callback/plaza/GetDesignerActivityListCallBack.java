/*
 * Listener that gets a Work list, or only an int code with no message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.Work;

import java.util.List;

public interface GetDesignerActivityListCallBack {
    void onGetDesignerActivityListSuc(List<Work> works);

    void onGetDesignerActivityListFail(int code);
}
