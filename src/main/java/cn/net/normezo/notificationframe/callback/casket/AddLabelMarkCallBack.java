/*
 * Callback for adding a local custom label; success hands back a LabelItem list with no code,
 * failure a code and a message.
 */
package cn.net.normezo.notificationframe.callback.casket;

import cn.net.normezo.casket.entity.LabelItem;

import java.util.List;

public interface AddLabelMarkCallBack {
    /**
     * 添加本地自定义标签成功
     */
    public void addLabelMarkSuc(List<LabelItem> list);

    /**
     * 添加本地自定义标签失败
     */
    public void addLabelMarkFail(int code, String msg);
}
