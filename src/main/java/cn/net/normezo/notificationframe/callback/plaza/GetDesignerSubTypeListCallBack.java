/*
 * Listener that gets a DesignerType list, or a bare int code from the Fail method.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.DesignerType;

import java.util.List;

public interface GetDesignerSubTypeListCallBack {
    void onGetDesignerSubTypeListSuc(List<DesignerType> designerType);

    void onGetDesignerSubTypeListFail(int code);
}
