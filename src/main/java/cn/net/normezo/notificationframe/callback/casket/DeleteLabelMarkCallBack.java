/*
 * Callback for deleting a local custom label; success returns a LabelItem list with no code,
 * failure a code and a message.
 */
package cn.net.normezo.notificationframe.callback.casket;

import cn.net.normezo.casket.entity.LabelItem;

import java.util.List;

public interface DeleteLabelMarkCallBack {
    /**
     * 删除本地自定义标签成功
     */
    public void deleteLabelMarkSuc(List<LabelItem> list);

    /**
     * 删除本地自定义标签失败
     */
    public void deleteLabelMarkFail(int code, String msg);
}
