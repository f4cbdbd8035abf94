/*
 * Callback for the user's collocation post list; success passes code, status, the paging values
 * page, pageSize and pageCount, plus the posts.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.eng.CollocationPost;

import java.util.List;

public interface GetMyCollocationPostListReqCallBack {
    public void onGetMyCollocationPostListReqSuc(int code, int status, int page, int pageSize, int pageCount, List<CollocationPost> list);

    public void onGetMyCollocationPostListReqFail(int code, String msg);
}
