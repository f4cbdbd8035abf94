/*
 * Callback for loading collocation posts; success passes code, type, cate, postType and the list,
 * while failure carries type and postType with its message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.eng.CollocationPost;

import java.util.List;

public interface CollocationPostCallBack {
    /**
     * 搭配贴加载成功
     */
    public void onCollocationPostSuc(int code, int type, int cate, String postType, List<CollocationPost> list);

    /**
     * 搭配贴加载失败
     */
    public void onCollocationPostFail(int code, int type, String msg, String postType);
}
