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
        v2 = new PlazaV2Requests(application);
    }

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

    /** A post's title pictures, sent as a JSON array text. */
    public List<String> parseTitleImgs(String titleImgs) {
        return ScreenUtil.parseStringList(titleImgs);
    }

    /** A post's pictures, sent as a JSON array text. */
    public List<String> parseImgs(String imgs) {
        return ScreenUtil.parseStringList(imgs);
    }

    // ---- praise / collect a post (target type 1 = post), to Add/DelPraiseCallBack, Add/DelCollectCallBack ----

    public void addPraise(int postId) {
        postAction(cn.net.normezo.R.string.url_addPraise, postId, 0);
    }

    public void delPraise(int postId) {
        postAction(cn.net.normezo.R.string.url_delPraise, postId, 1);
    }

    public void addCollect(int postId) {
        postAction(cn.net.normezo.R.string.url_addCollectList, postId, 2);
    }

    public void delCollect(int postId) {
        postAction(cn.net.normezo.R.string.url_cancelCollectList, postId, 3);
    }

    /** action: 0 add praise, 1 del praise, 2 add collect, 3 del collect. */
    private void postAction(int urlRes, final int postId, final int action) {
        final android.content.Context app = cn.net.normezo.NectarApplication.getInstance();
        String url = String.format(app.getString(urlRes), app.getString(cn.net.normezo.R.string.domain), 1, postId,
                cn.net.normezo.util.Util.getUserId(app), cn.net.normezo.util.Util.getToken(app));
        cn.net.normezo.util.HttpClientUtil.post(url, new cn.net.normezo.util.NectarJsonHttpResponseHandler(app) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                int code = response.optInt("code");
                answer(code == 200, code, response.optString("desc"));
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable e) {
                answer(false, statusCode, responseString);
            }

            private void answer(boolean ok, int code, String msg) {
                cn.net.normezo.notificationframe.notification.NotificationCenter nc = cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE;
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
