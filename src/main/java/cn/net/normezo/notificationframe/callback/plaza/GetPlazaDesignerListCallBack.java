/*
 * Listener that gets two DesignerType lists in one call, hot types first and other types second,
 * or a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.DesignerType;

import java.util.List;

public interface GetPlazaDesignerListCallBack {

    void onGetPlazaDesignerListSuc(List<DesignerType> hotDesignerTypes,List<DesignerType> otherDesignerType);

    void onGetPlazaDesignerListFail(int code,String msg);
}
