/*
 * Callback for loading a collocation masters list; both outcomes carry a code and a type, success
 * adds the CollocationMasters list and failure a message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.eng.CollocationMasters;

import java.util.List;

public interface CollocationMastersListCallBack {
    /**
     * 获得搭配达人列表成功
     */
    public void onCollocationMastersListSuc(int code, int type, List<CollocationMasters> list);

    /**
     * 获得搭配达人列表失败
     */
    public void onCollocationMastersListFail(int code, int type, String msg);
}
