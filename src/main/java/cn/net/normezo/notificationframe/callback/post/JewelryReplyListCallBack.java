/*
 * lastId is echoed in both outcomes along with jewelryId; failure also gives an error code and
 * text.
 */
package cn.net.normezo.notificationframe.callback.post;

import cn.net.normezo.eng.post.PostReply;
import java.util.List;

/**
 * Result of loading a page of a jewelry card's replies.
 */
public interface JewelryReplyListCallBack {
    void onJewelryReplyListSuc(int jewelryId, int lastId, List<PostReply> replyArrayList);

    void onJewelryReplyListFail(int jewelryId, int errorCode, int lastId, String errorInfo);
}
