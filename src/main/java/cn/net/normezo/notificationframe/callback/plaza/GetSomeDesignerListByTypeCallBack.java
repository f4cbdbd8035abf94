/*
 * Listener that echoes type with its Designer list but, unlike GetDesignerListByTypeCallBack,
 * passes no page number.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.Designer;

import java.util.List;

public interface GetSomeDesignerListByTypeCallBack {

    void onGetSomeDesignerListByTypeSuc(int type, List<Designer> designer);

    void onGetSomeDesignerListByTypeFail(int code,String msg);
}
