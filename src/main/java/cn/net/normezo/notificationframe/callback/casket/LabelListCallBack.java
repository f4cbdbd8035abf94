/*
 * Callback for a label list request; both outcomes carry the type value, and success passes the
 * LabelItem list.
 */
package cn.net.normezo.notificationframe.callback.casket;

import cn.net.normezo.casket.entity.LabelItem;

import java.util.List;

public interface LabelListCallBack {

    public void onLabelSuc(int type, List<LabelItem> mLabelList);

    public void onLabelFail(int code, int type, String msg);
}
