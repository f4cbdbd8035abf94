/*
 * Callback for loading stylist comments; success passes a code and a StylistComment list, failure
 * a code and a message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.eng.StylistComment;

import java.util.List;

public interface GetStylistCommentsCallBack {
    public void onGetStylistCommentsSuc(int code, List<StylistComment> lst);

    public void onGetStylistCommentsFail(int code, String msg);
}
