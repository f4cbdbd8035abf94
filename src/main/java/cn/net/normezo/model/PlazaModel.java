/*
 * Gives the plaza and post screens one entry point for their post requests. Each public method
 * passes its arguments to PlazaV2Requests (section lists, post sets, same-style commodities,
 * jewellery models) or to the lazily built PostReplyRequests (post content, replies, reads,
 * reports), or sends a praise or collect request itself through postAction. No method here returns
 * data: answers arrive later on callback interfaces through NotificationCenter, so a screen should
 * be registered as that observer before it calls. Several methods are aliases under the names
 * different screens use and send the same request.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.util.ScreenUtil;

import java.util.List;

/**
 * The plaza's posts.
 */
public class PlazaModel {

    /** The second-generation plaza sections' requests. */
    private final PlazaV2Requests v2;

    public PlazaModel(Application application) {
        // The section requests are built at once with the given application, unlike the reply
        // requests, which are built on first use.
        v2 = new PlazaV2Requests(application);
    }

    /** The second-generation post pages' replies, jiujie content and reports. */
    private PostReplyRequests replies;

    /**
     * Builds PostReplyRequests on first use and reuses it afterward, so every reply, content and
     * read request of this model shares one instance; it takes NectarApplication.getInstance()
     * rather than the constructor's application.
     */
    private PostReplyRequests replies() {
        if (replies == null) {
            replies = new PostReplyRequests(cn.net.normezo.NectarApplication.getInstance());
        }
        return replies;
    }

    /** A page of a post's replies (0 or 1: the first), to PostReplyListCallBack. */
    public void getPostReplyList(int postId, int page) {
        // The page number passes through unchanged; PostReplyRequests raises 0 to 1, so both ask
        // for the first page.
        replies().getPostReplyList(postId, page);
    }

    /** Same as getPostReplyList (the picture post page's name). */
    public void loadPostReplies(int postId, int page) {
        replies().getPostReplyList(postId, page);
    }

    /** The first page of a post's replies again (after a reply), to PostReplyListCallBack. */
    public void requestPostInfo(int postId, int page) {
        // The same request as getPostReplyList; a caller that wants the refreshed first page
        // passes 0 or 1.
        replies().getPostReplyList(postId, page);
    }

    /** A picture post's content, to PostDefaultContentCallBack and PostRequestCallBack. */
    public void requestPostDetail(int postId, boolean reload) {
        // The fixed type "post" tells PostDefaultContent.fromJson how to read the content;
        // requestJewelryDetail passes the caller's type instead.
        replies().requestPostDetail(postId, "post");
    }

    /** A jewellery post's content (kept by the server as a post), as requestPostDetail. */
    public void requestJewelryDetail(int postId, String postType, boolean reload) {
        replies().requestPostDetail(postId, postType);
    }

    /** A video post's content, to VideoPostCallBack. */
    public void requestVideoPost(int postId) {
        // false selects the VideoPostCallBack branch of requestVideoPost; requestPureVideoPost
        // passes true for PureVideoPostCallBack.
        replies().requestVideoPost(postId, false);
    }

    /** A pure video post's content, to PureVideoPostCallBack. */
    public void requestPureVideoPost(int postId) {
        replies().requestVideoPost(postId, true);
    }

    /** Same as requestPureVideoPost (the first pure video page's name). */
    public void loadPureVideoPost(int postId) {
        requestPureVideoPost(postId);
    }

    /** A text reply to the post (replyId negative) or to its reply replyId (type: 0, the one kind sent). */
    public void sendReply(int postId, int replyId, int type, String content) {
        // A negative replyId means the reply targets the post itself, and 0 or any positive id is
        // taken as a reply id. Both branches send an empty picture, so only text goes out; for
        // example, replyId -1 calls replyPost(postId, content, "").
        if (replyId < 0) {
            replyPost(postId, content, "");
        } else {
            replyPostReply(replyId, content, "");
        }
    }

    /** Deletes one's own reply, answered to callback (the reply list that asked). */
    public void deleteReply(int replyId, cn.net.normezo.activity.media.comment.CommentCallback callback) {
        // The answer goes straight to the given callback rather than through NotificationCenter,
        // so each reply list hears only about the deletions it asked for.
        replies().deleteReply(replyId, callback);
    }

    /** A post set's detail, to GetPostSetDetailCallback. */
    public void queryPostSetDetail(int setId) {
        // false sends the answer to GetPostSetDetailCallback; the same request with true, below,
        // answers QueryPostSetWithCommodityDetailCallback.
        v2.queryPostSetDetail(setId, false);
    }

    /** A post set's detail, to QueryPostSetWithCommodityDetailCallback. */
    public void queryPostSetWithCommodityDetail(int setId) {
        v2.queryPostSetDetail(setId, true);
    }

    /** A post set's posts with their commodities, to QueryPostSetWithCommodityListCallback. */
    public void queryPostSetWithCommodityList(int setId) {
        v2.queryPostSetWithCommodityList(setId);
    }

    /** Counts a read of the post (the video page, each time it shows). */
    public void readPost(int postId) {
        replies().readPost(postId);
    }

    /** A reply to a post, to PostReplyReturnCallBack. */
    public void replyPost(int postId, String content, String img) {
        // The false flag means no PostAddCommentCallBack answer is sent; only addComment in
        // PostReplyRequests sets it.
        replies().replyPost(postId, content, img, false);
    }

    /** Same as replyPost (the jiujie page's name). */
    public void postReply(int postId, String content, String img) {
        replyPost(postId, content, img);
    }

    /** A reply to a reply, to PostReplyOneReturnCallback. */
    public void replyPostReply(int replyId, String content, String img) {
        replies().replyPostReply(replyId, content, img, false);
    }

    /** The content of a jiujie post, to JiuJiePostDetailCallBack. */
    public void getJiuJiePostDetail(int postId) {
        replies().getJiuJiePostDetail(postId);
    }

    public void reportPost(int postId) {
        replies().reportPost(postId);
    }

    /** Same as addCollect / delCollect (the reply bar's names). */
    public void collectPost(int postId) {
        addCollect(postId);
    }

    public void cancelCollectPost(int postId) {
        delCollect(postId);
    }

    /**
     * The offset is sent back to GetCelebrityListCallBack, so the screen can tell a first load (0)
     * from a later page.
     */
    public void loadCelebrityList(int offset) {
        v2.loadCelebrityList(offset);
    }

    public void queryCollegeVideoPosts(int lastId) {
        v2.queryCollegeVideoPosts(lastId);
    }

    public void requestDesignerSubTypeList() {
        v2.requestDesignerSubTypeList();
    }

    public void loadDesignerListByType(int type, int offset) {
        v2.loadDesignerListByType(type, offset);
    }

    public void loadOriginalWorks() {
        v2.loadOriginalWorks();
    }

    public void loadStarRankingList() {
        v2.loadStarRankingList();
    }

    public java.util.Map<Integer, cn.net.normezo.eng.CasketObject> getJewelryModelMap() {
        // Returns the map field itself, the one requestJewelryModels fills; it stays empty until
        // that request has succeeded, and what a caller puts in it is shared with the requests.
        return v2.jewelryModels;
    }

    public void requestJewelryModels() {
        v2.requestJewelryModels();
    }

    /** Posts whose collect state a post page reported (collected: true). */
    private final java.util.Map<Integer, Boolean> postCollected = new java.util.HashMap<Integer, Boolean>();

    public void setPostCollected(int postId) {
        // Only records the state in postCollected; no request is sent.
        postCollected.put(postId, true);
    }

    public void setPostUncollected(int postId) {
        postCollected.put(postId, false);
    }

    /** Page (from 0, 20 a page) of the same-style commodities of a mall type; answers the page. */
    public void loadSameCommodityRecommend(String mallType, int page) {
        // Turns a page number into an offset at 20 items a page and answers with the page itself:
        // page 2 asks from offset 40, and GetSameCommodityRecommendCallBack gets tag 2.
        v2.loadSameCommodities(mallType, page * PlazaV2Requests.PAGE, page);
    }

    /** The same-style commodities of a mall type from the offset on; answers the offset. */
    public void getSameCommodityRecommend(String mallType, int offset) {
        // Here the offset is also the tag, so offset 40 is answered with tag 40. A listener shared
        // with the page form cannot tell page 2 from offset 2 by the tag alone.
        v2.loadSameCommodities(mallType, offset, offset);
    }

    /** The first same-style commodities of a mall type, for a plaza section; answers the mall type. */
    public void getSomeSameCommodityRecommend(String mallType) {
        v2.loadSomeSameCommodities(mallType);
    }

    /** The plaza's designer section: its tabs, each with its designers. */
    public void loadPlazaDesignerList() {
        v2.loadPlazaDesignerList();
    }

    /** A post's title pictures, sent as a JSON array text. */
    public List<String> parseTitleImgs(String titleImgs) {
        // Delegates to ScreenUtil.parseStringList, which decides the result for null or malformed
        // text.
        return ScreenUtil.parseStringList(titleImgs);
    }

    /** A post's pictures, sent as a JSON array text. */
    public List<String> parseImgs(String imgs) {
        return ScreenUtil.parseStringList(imgs);
    }

    // ---- praise / collect a post (target type 1 = post), to Add/DelPraiseCallBack, Add/DelCollectCallBack ----

    public void addPraise(int postId) {
        // Action codes 0 to 3 select which callback pair answers. This overload praises a post,
        // since postAction fills in target type 1.
        postAction(cn.net.normezo.R.string.url_addPraise, postId, 0);
    }

    public void delPraise(int postId) {
        postAction(cn.net.normezo.R.string.url_delPraise, postId, 1);
    }

    /** Praises a target of another type than a post (6: a jewellery card), to AddPraiseCallBack. */
    public void addPraise(int targetId, int targetType) {
        // The target type goes into the url beside the id. The answer reports only targetId, so a
        // listener cannot tell a post from another target by the callback alone.
        postAction(cn.net.normezo.R.string.url_addPraise, targetId, 0, targetType);
    }

    /** Takes back the praise of a target of type targetType, to DelPraiseCallBack. */
    public void deletePraise(int targetId, int targetType) {
        postAction(cn.net.normezo.R.string.url_delPraise, targetId, 1, targetType);
    }

    public void addCollect(int postId) {
        postAction(cn.net.normezo.R.string.url_addCollectList, postId, 2);
    }

    public void delCollect(int postId) {
        postAction(cn.net.normezo.R.string.url_cancelCollectList, postId, 3);
    }

    /** action: 0 add praise, 1 del praise, 2 add collect, 3 del collect. */
    private void postAction(int urlRes, final int postId, final int action) {
        // Fixes the target type at 1, so the post methods share the typed path below.
        postAction(urlRes, postId, action, 1);
    }

    /** postAction on a target of the given type (1: a post). */
    private void postAction(int urlRes, final int postId, final int action, int targetType) {
        final android.content.Context app = cn.net.normezo.NectarApplication.getInstance();
        // The url resource is a format string filled in this order: domain, target type, target
        // id, user id, token. A resource with more placeholders than these five makes
        // String.format throw; one with fewer ignores the rest.
        String url = String.format(app.getString(urlRes), app.getString(cn.net.normezo.R.string.domain), targetType, postId,
                cn.net.normezo.util.Util.getUserId(app), cn.net.normezo.util.Util.getToken(app));
        cn.net.normezo.util.HttpClientUtil.post(url, new cn.net.normezo.util.NectarJsonHttpResponseHandler(app) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                // A successful HTTP exchange still counts as failed unless the body's code is 200.
                // A missing code reads as 0 and is reported with the body's desc.
                int code = response.optInt("code");
                answer(code == 200, code, response.optString("desc"));
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable e) {
                // On a transport failure, the HTTP status and the raw body text are passed as the
                // code and the message.
                answer(false, statusCode, responseString);
            }

            private void answer(boolean ok, int code, String msg) {
                cn.net.normezo.notificationframe.notification.NotificationCenter nc = cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE;
                // Each action has its own callback pair; any action other than 0, 1 or 2 falls
                // through to the delete-collect callbacks, which is where delCollect's 3 lands.
                if (action == 0) {
                    if (ok) nc.getObserver(cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack.class).onAddPraiseSuc(postId);
                    else nc.getObserver(cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack.class).onAddPraiseFail(postId, code, msg);
                } else if (action == 1) {
                    if (ok) nc.getObserver(cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack.class).onDelPraiseSuc(postId);
                    else nc.getObserver(cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack.class).onDelPraiseFail(postId, code, msg);
                } else if (action == 2) {
                    if (ok) nc.getObserver(cn.net.normezo.notificationframe.callback.plaza.AddCollectCallBack.class).onAddCollectSuc(postId);
                    else nc.getObserver(cn.net.normezo.notificationframe.callback.plaza.AddCollectCallBack.class).onAddCollectFail(postId, code, msg);
                } else {
                    if (ok) nc.getObserver(cn.net.normezo.notificationframe.callback.plaza.DelCollectCallBack.class).onDelCollectSuc(postId);
                    else nc.getObserver(cn.net.normezo.notificationframe.callback.plaza.DelCollectCallBack.class).onDelCollectFail(postId, code, msg);
                }
            }
        });
    }
}
