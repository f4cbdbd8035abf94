/*
 * Success gives the page number, the page count, an int hasMore and the replies; failure gives a
 * code and message.
 */
package cn.net.normezo.notificationframe.callback.post;

import cn.net.normezo.eng.post.PostReply;
import java.util.List;

/**
 * Result of loading a page of a post's replies.
 */
public interface PostReplyListCallBack {
    void onPostReplySuc(int postId, int currentPage, int totalPages, int hasMore, List<PostReply> postReplyList);

    void onPostReplyFail(int postId, int errCode, String errMsg);
}
