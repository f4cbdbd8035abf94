/*
 * Listener that gets a DesignerType list paired with a boolean suc flag, or a code and message
 * from the Fail method.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.DesignerType;

import java.util.List;

public interface GetPlazaDesignerListForTabsCallBack {
    void onGetPlazaDesignerListForTabsSuc(List<DesignerType> designerType,boolean suc);

    void onGetPlazaDesignerListForTabsFail(int code,String msg);
}
