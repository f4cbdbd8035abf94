/*
 * Sends each collocation request through V2Request.send, giving it an API path, form fields, the
 * name of the answer's array and a parser for its items. The Done callback then becomes a call on
 * the matching observer from NotificationCenter. Callers pass 0-based pages, which go into the
 * path plus one; the callbacks get the caller's page back unchanged. Replies and stylist
 * applications pass no array name or parser and only signal success or failure. No state is kept
 * between calls.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.eng.CollocationMasters;
import cn.net.normezo.eng.CollocationPost;
import cn.net.normezo.notificationframe.callback.collocation.CollocationDetailCallBack;
import cn.net.normezo.notificationframe.callback.collocation.CollocationMastersListCallBack;
import cn.net.normezo.notificationframe.callback.collocation.CollocationPostCallBack;
import cn.net.normezo.notificationframe.callback.collocation.GetMyCollocationPostListReqCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.login.LoginChecker;

import org.json.JSONObject;

import java.util.List;

/**
 * Jewelry collocation (styling): the stylists, everyone's questions and the user's own questions.
 * Pages count from 0; answers go to the collocation callbacks through NotificationCenter.
 */
public class CollocationModel extends BaseModel {

    public CollocationModel(Application application) {
        super(application);
    }

    /**
     * The observer is looked up when the answer arrives, not when the request is sent.
     */
    private static <T> T observer(Class<T> c) {
        return NotificationCenter.INSTANCE.getObserver(c);
    }

    /**
     * One shared parser for every array of CollocationPost items, used both for questions and for
     * a question's answers.
     */
    private static final V2Request.Parser<CollocationPost> POST = new V2Request.Parser<CollocationPost>() {
        @Override
        public CollocationPost parse(JSONObject o) {
            return CollocationPost.fromJson(o);
        }
    };

    /** A page of the stylists, to CollocationMastersListCallBack (type = page). */
    public void requestCollocationMasters(final int page) {
        // page 0 asks for "collocation/stylists/1", and the callbacks still receive 0.
        V2Request.send(apiUrl("collocation/stylists/" + (page + 1)), V2Request.form(), "records",
                new V2Request.Parser<CollocationMasters>() {
                    @Override
                    public CollocationMasters parse(JSONObject o) {
                        return CollocationMasters.fromJson(o);
                    }
                }, new V2Request.Done<CollocationMasters>() {
                    @Override
                    public void ok(List<CollocationMasters> list, JSONObject response) {
                        // The code passed on success is always 200, whatever the answer held.
                        observer(CollocationMastersListCallBack.class).onCollocationMastersListSuc(200, page, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(CollocationMastersListCallBack.class).onCollocationMastersListFail(code, page, desc);
                    }
                });
    }

    /** A page of everyone's questions, newest first, to CollocationPostCallBack (type = page, postType "all"). */
    public void requestCollocationPosts(final int page) {
        V2Request.send(apiUrl("collocation/questions/" + (page + 1)), V2Request.form(), "records", POST,
                new V2Request.Done<CollocationPost>() {
                    @Override
                    public void ok(List<CollocationPost> list, JSONObject response) {
                        // The third argument is always 0. The postType string tells listeners
                        // which list the rows belong to, since several requests share
                        // CollocationPostCallBack.
                        observer(CollocationPostCallBack.class).onCollocationPostSuc(200, page, 0, "all", list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(CollocationPostCallBack.class).onCollocationPostFail(code, page, desc, "all");
                    }
                });
    }

    /**
     * A page of the logged-in user's questions, to GetMyCollocationPostListReqCallBack:
     * (how many in all, page, page size, page count, the user's id, the page's questions).
     */
    public void requestMyCollocationPosts(final int page) {
        V2Request.send(apiUrl("collocation/my/" + (page + 1)), V2Request.form(), "records", POST,
                new V2Request.Done<CollocationPost>() {
                    @Override
                    public void ok(List<CollocationPost> list, JSONObject response) {
                        // "count" and "pageCount" come from the answer and are 0 when missing. The
                        // page size passed is the number of rows in this answer, so a short last
                        // page reports a smaller size.
                        observer(GetMyCollocationPostListReqCallBack.class).onGetMyCollocationPostListReqSuc(response.optInt("count"),
                                page, list.size(), response.optInt("pageCount"),
                                LoginChecker.getUserId(), list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(GetMyCollocationPostListReqCallBack.class).onGetMyCollocationPostListReqFail(code, desc);
                    }
                });
    }

    /** The questions a stylist answered, newest first, to CollocationPostCallBack (type = stylistId, postType "answered"). */
    public void requestAnsweredPosts(final int stylistId) {
        // Takes a stylist id rather than a page: it goes into the path unchanged and fills the
        // page's place in both callbacks.
        V2Request.send(apiUrl("collocation/answered/" + stylistId), V2Request.form(), "records", POST,
                new V2Request.Done<CollocationPost>() {
                    @Override
                    public void ok(List<CollocationPost> list, JSONObject response) {
                        observer(CollocationPostCallBack.class).onCollocationPostSuc(200, stylistId, 0, "answered", list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(CollocationPostCallBack.class).onCollocationPostFail(code, stylistId, desc, "answered");
                    }
                });
    }

    /** A question with its answers (each as a CollocationPost: who answered, what, when), to CollocationDetailCallBack. */
    public void requestCollocationDetail(final int postId) {
        // The answers are parsed from the "answers" array. The question itself is read separately
        // from the "question" object with the same fromJson.
        V2Request.send(apiUrl("collocation/question/" + postId), V2Request.form(), "answers", POST,
                new V2Request.Done<CollocationPost>() {
                    @Override
                    public void ok(List<CollocationPost> list, JSONObject response) {
                        // postId is echoed so that the listener can match the answer to the
                        // question it asked for.
                        observer(CollocationDetailCallBack.class).onCollocationDetailSuc(postId,
                                CollocationPost.fromJson(response.optJSONObject("question")), list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(CollocationDetailCallBack.class).onCollocationDetailFail(postId, desc);
                    }
                });
    }

    /** A stylist answers a question, to GetStylistReplyCallBack. */
    public void replyQuestion(final int postId, String content) {
        // With no array name and no parser, the list handed to ok carries nothing that is used;
        // only success or failure matters.
        V2Request.send(apiUrl("collocation/answer/" + postId), V2Request.form("content", content), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> list, JSONObject response) {
                        // Only the question's id is reported; the answer text is not sent back to
                        // the listener.
                        observer(cn.net.normezo.notificationframe.callback.user.GetStylistReplyCallBack.class).onStylistReplySuc(postId);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(cn.net.normezo.notificationframe.callback.user.GetStylistReplyCallBack.class).onStylistReplyFail(postId, desc);
                    }
                });
    }

    /** Applies to be a stylist (introduction, service offered), to StylistAuthenticateCallBack. */
    public void applyStylist(String resume, String service) {
        // The two texts go as the form fields "resume" and "service".
        V2Request.send(apiUrl("collocation/apply"), V2Request.form("resume", resume, "service", service), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> list, JSONObject response) {
                        // The success callback carries no data.
                        observer(cn.net.normezo.notificationframe.callback.collocation.StylistAuthenticateCallBack.class).onStylistAuthenticateSuc();
                    }

                    @Override
                    public void fail(int code, String desc) {
                        observer(cn.net.normezo.notificationframe.callback.collocation.StylistAuthenticateCallBack.class).onStylistAuthenticateFail(code, desc);
                    }
                });
    }
}
