/*
 * Callback for fetching style tags; success passes a StyleTag list without a code, failure a code
 * and a message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.eng.update.StyleTag;

import java.util.List;

public interface StyleTagCallBack {
    public void onStyleTagSuc(List<StyleTag> list);

    public void onStyleTagFail(int code, String msg);
}
