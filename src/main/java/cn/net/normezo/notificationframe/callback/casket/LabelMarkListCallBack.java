/*
 * Callback for loading historical custom labels; success passes a LabelItem list, failure a code
 * and a message.
 */
package cn.net.normezo.notificationframe.callback.casket;

import cn.net.normezo.casket.entity.LabelItem;

import java.util.List;

public interface LabelMarkListCallBack {
    /**
     * 获得历史自定义标签成功
     */
    public void onLabelMarksSuc(List<LabelItem> labelItems);

    /**
     * 获得历史自定义标签失败
     */
    public void onLabelMarksFail(int code, String msg);
}
