/*
 * Callback for a comment list; success passes a code, the paging values page, pageSize and
 * pageCount, and the PostReply list.
 */
package cn.net.normezo.notificationframe.callback.comment;

import cn.net.normezo.eng.post.PostReply;

import java.util.List;

public interface GetCommentListCallBack {
    public void onCommentListFail(int code, String msg);

    public void onCommentListSuc(int code, int page, int pageSize, int pageCount, List<PostReply> list);
}
