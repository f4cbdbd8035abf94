/*
 * Listener that echoes type and page with its Designer list, so results can be routed by type and
 * page.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.Designer;

import java.util.List;

public interface GetDesignerListByTypeCallBack {
    void onGetDesignerListByTypeSuc(int type, int page, List<Designer> designer);

    void onGetDesignerListByTypeFail(int code,String msg);
}
