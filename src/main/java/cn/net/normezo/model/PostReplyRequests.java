/*
 * Sends the post page requests (reply lists, replies, comments, content of several kinds of post,
 * deletes, reads and reports) through V2Request and turns each answer into a callback. Most
 * answers go to a NotificationCenter observer through observer(); deleteReply instead answers the
 * CommentCallback passed in. Several requests use the same content path and differ only in how the
 * response is parsed and which callback hears it. The comment flag passed through the reply
 * methods makes a reply also answer PostAddCommentCallBack; this is how addComment reuses the
 * reply requests for posts.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.activity.media.comment.CommentCallback;
import cn.net.normezo.activity.media.entity.MediaVideoEntity;
import cn.net.normezo.activity.media.entity.PureVideoPost;
import cn.net.normezo.activity.post.entity.PostDefaultContent;
import cn.net.normezo.eng.CommentType;
import cn.net.normezo.eng.plaza.JiuJiePost;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.notificationframe.callback.comment.PostAddCommentCallBack;
import cn.net.normezo.notificationframe.callback.plaza.JiuJiePostDetailCallBack;
import cn.net.normezo.notificationframe.callback.plaza.PureVideoPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.ReportPostCallBack;
import cn.net.normezo.notificationframe.callback.plaza.VideoPostCallBack;
import cn.net.normezo.notificationframe.callback.post.DeletePostCallBack;
import cn.net.normezo.notificationframe.callback.post.PostDefaultContentCallBack;
import cn.net.normezo.notificationframe.callback.post.PostRequestCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONObject;

import java.util.List;

/**
 * The requests of the second-generation post pages' replies (list, reply to the post, reply to a
 * reply, comment), the jiujie post's content, report and delete; PlazaModel, CommentModel and
 * PostingModel pass the screens' calls here. The answers go to the callbacks through
 * NotificationCenter.
 */
class PostReplyRequests extends BaseModel {

    PostReplyRequests(Application application) {
        super(application);
    }

    /**
     * Short form of the NotificationCenter lookup that every handler below uses.
     */
    private static <T> T observer(Class<T> callback) {
        return NotificationCenter.INSTANCE.getObserver(callback);
    }

    /** A page (1 = first; 0 asks for the first too) of a post's replies, in floor order. */
    void getPostReplyList(final int postId, int page) {
        // Pages start at 1: 0 or any negative page becomes 1. The raised value is what is sent and
        // sent back, so a caller passing 0 hears about page 1.
        final int asked = Math.max(1, page);
        V2Request.send(apiUrl("post/replies/" + postId + "/" + asked), V2Request.form(), "replys",
                V2Request.POST_REPLY, new V2Request.Done<PostReply>() {
                    @Override
                    public void ok(List<PostReply> list, JSONObject response) {
                        // pageCount and count are read beside the "replys" list; a missing field
                        // reads as 0.
                        int pages = response.optInt("pageCount");
                        observer(PostReplyListCallBack.class).onPostReplySuc(postId, asked, pages, response.optInt("count"), list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(PostReplyListCallBack.class).onPostReplyFail(postId, code, desc);
                    }
                });
    }

    /** A reply to the post (text, picture url or ""), to PostReplyReturnCallBack. */
    void replyPost(final int postId, String content, String img, final boolean comment) {
        // postId goes in the path, and content and img go in the form; the reply bar passes "" as
        // img for a text-only reply.
        V2Request.send(apiUrl("post/reply/" + postId), V2Request.form("content", content, "img", img), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        // The reply answer always comes first. The comment answer follows only
                        // when the call came through addComment, so comment screens hear both.
                        observer(PostReplyReturnCallBack.class).onPostReplyReturnSuc(postId, PostReply.fromJson(response));
                        if (comment) observer(PostAddCommentCallBack.class).onPostAddCommentSuc(postId);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(PostReplyReturnCallBack.class).onPostReplyReturnFail(postId, code, desc);
                        if (comment) observer(PostAddCommentCallBack.class).onPostAddCommentFail(postId, desc);
                    }
                });
    }

    /** A reply to the reply replyId, to PostReplyOneReturnCallback. */
    void replyPostReply(final int replyId, String content, String img, final boolean comment) {
        // Passes replyId also as the id for the comment answer; with comment false, as PlazaModel
        // sends it, that id is not read.
        replyPostReply(replyId, replyId, content, img, comment);
    }

    /** As above; a comment's answer goes to PostAddCommentCallBack under postId. */
    private void replyPostReply(final int replyId, final int postId, String content, String img, final boolean comment) {
        // Only replyId reaches the server; postId only tags the PostAddCommentCallBack answer.
        V2Request.send(apiUrl("reply/reply/" + replyId), V2Request.form("content", content, "img", img), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        observer(PostReplyOneReturnCallback.class).onPostReplyOneReturnSuc(replyId, PostReply.fromJson(response));
                        if (comment) observer(PostAddCommentCallBack.class).onPostAddCommentSuc(postId);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(PostReplyOneReturnCallback.class).onPostReplyOneReturnFail(replyId, code, desc);
                        if (comment) observer(PostAddCommentCallBack.class).onPostAddCommentFail(postId, desc);
                    }
                });
    }

    /**
     * A comment on a post (parentId 0) or on one of its comments. Posts take their comments as
     * replies; other targets (jewellery, brands) have their own comment lists.
     */
    void addComment(CommentType type, int postId, int parentId, String content, String img) {
        // A null type counts as a post. parentId 0 replies to the post itself, and any other
        // parentId replies to that reply, tagged with postId; for example, addComment(POST, 12, 5,
        // ...) replies to reply 5 and answers comment listeners with 12.
        if (type == null || type == CommentType.POST) {
            if (parentId == 0) {
                replyPost(postId, content, img, true);
            } else {
                replyPostReply(parentId, postId, content, img, true);
            }
        } else {
            // Other targets send no request: the listener gets an immediate failure with a fixed
            // message and no code.
            observer(PostAddCommentCallBack.class).onPostAddCommentFail(postId, "不支持的评论对象");
        }
    }

    /** The content of a jiujie post, to JiuJiePostDetailCallBack. */
    void getJiuJiePostDetail(final int postId) {
        // Uses the same content path as requestPostDetail and requestVideoPost; only the parser
        // and the callback differ.
        V2Request.send(apiUrl("post/content/" + postId), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        observer(JiuJiePostDetailCallBack.class).onJiuJiePostDetailSuc(postId, JiuJiePost.fromJson(response));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(JiuJiePostDetailCallBack.class).onJiuJiePostDetailFail(postId, code, desc);
                    }
                });
    }

    /**
     * The content of a picture (or jewellery) post, to PostDefaultContentCallBack (code: the post id),
     * then PostRequestCallBack.
     */
    void requestPostDetail(final int postId, final String postType) {
        V2Request.send(apiUrl("post/content/" + postId), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        // The post id is passed twice, once as the listener's code argument and
                        // once as the id.
                        observer(PostDefaultContentCallBack.class).onDefaultContentSuc(postId, postId,
                                PostDefaultContent.fromJson(response, postType));
                        // PostRequestCallBack is called after the content callback on both
                        // outcomes, so a listener waiting for the request to end hears about it
                        // once the content callback has been called.
                        observer(PostRequestCallBack.class).onPostRequestSuc();
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(PostDefaultContentCallBack.class).onDefaultContentFail(code, desc);
                        observer(PostRequestCallBack.class).onPostRequestFail();
                    }
                });
    }

    /** The content of a video post, to VideoPostCallBack, or of a pure video post (pure) to PureVideoPostCallBack. */
    void requestVideoPost(final int postId, final boolean pure) {
        V2Request.send(apiUrl("post/content/" + postId), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        // pure selects both the parser and the callback, so a pure video post
                        // never reaches VideoPostCallBack.
                        if (pure) {
                            observer(PureVideoPostCallBack.class).onPureVideoPostSuc(postId, PureVideoPost.fromJson(response));
                        } else {
                            observer(VideoPostCallBack.class).onVideoPostSuc(postId, MediaVideoEntity.fromJson(response));
                        }
                    }

                    @Override
                    public void fail(int code, String desc) {
                        if (pure) {
                            observer(PureVideoPostCallBack.class).onPureVideoPostFail(postId, code, desc);
                        } else {
                            observer(VideoPostCallBack.class).onVideoPostFail(postId, code, desc);
                        }
                    }
                });
    }

    /** Deletes one's own reply; the answer goes to the list that asked (callback). */
    void deleteReply(final int replyId, final CommentCallback callback) {
        V2Request.send(apiUrl("reply/delete/" + replyId), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        // The handler holds the callback until the request ends. On success the
                        // list removes the reply by id; on failure it gets the id and the server's
                        // message.
                        callback.removeComment(replyId);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        callback.removeCommentFail(replyId, desc);
                    }
                });
    }

    /** Counts one more read of the post (no answer to the screens). */
    void readPost(int postId) {
        // Both handlers are empty, so a failed read count is dropped without any notice.
        V2Request.send(apiUrl("post/read/" + postId), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                    }

                    @Override
                    public void fail(int code, String desc) {
                    }
                });
    }

    /** Reports the post (target type 1 = post), to ReportPostCallBack. */
    void reportPost(final int postId) {
        // The path carries target type 1 before the post id; the failure answer carries the
        // message but no code.
        V2Request.send(apiUrl("report/add/1/" + postId), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        observer(ReportPostCallBack.class).onReportPostSuc(postId);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(ReportPostCallBack.class).onReportPostFail(postId, desc);
                    }
                });
    }

    /** Deletes one's own post, to DeletePostCallBack. */
    void deletePost(int postId) {
        // Neither answer carries the post id or a reason, so a listener has to keep track of which
        // post it asked to delete.
        V2Request.send(apiUrl("post2/delete/" + postId), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        observer(DeletePostCallBack.class).onDeletePostSuc();
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(DeletePostCallBack.class).onDeletePostFail();
                    }
                });
    }
}
