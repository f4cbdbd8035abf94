/*
 * Sends the expert requests and hands each result to the observer that NotificationCenter returns
 * for the matching callback interface. The master application goes through HttpClientUtil with its
 * own handler, which reads the body's code. Every other request goes through V2Request, whose Done
 * callback gets either ok, with a parsed list and the raw response, or fail, with a code and a
 * description. The shared EXPERT parser turns each JSON object into an ExpertInfo. Only
 * requestExpertList keeps its result, in the experts field read by getExperts; the other requests
 * pass their results straight to observers.
 */
package cn.net.normezo.model;

import android.app.Application;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import cn.net.normezo.notificationframe.callback.expert.PostApplyMasterCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

/**
 * Experts (达人): the logged-in user's application to become one.
 */
public class ExpertModel extends BaseModel {

    public ExpertModel(Application application) {
        super(application);
    }

    /** Sends a master application with the user's reason, to PostApplyMasterCallBack. */
    public void postApplyMaster(String reason) {
        // The reason is the only form field sent; the user it belongs to is not part of the
        // params.
        RequestParams params = new RequestParams();
        params.put("reason", reason);
        HttpClientUtil.post(apiUrl("expert/applyMaster"), params, new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Success is decided by the code field of the JSON body, not by the HTTP status,
                // so a response delivered normally but carrying any code other than 200 (for
                // example 403) is reported as a failure with the server's own desc.
                if (response.optInt("code") == 200) {
                    NotificationCenter.INSTANCE.getObserver(PostApplyMasterCallBack.class).onPostApplyMasterSuc();
                } else {
                    // The code and desc are read again from the response here; if the body has no
                    // code, optInt gives 0 and the observer receives 0.
                    NotificationCenter.INSTANCE.getObserver(PostApplyMasterCallBack.class)
                            .onPostApplyMasterFail(response.optInt("code"), response.optString("desc"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // A transport failure is reported as code -1 with a fixed message, so observers
                // can tell it from codes the server sent.
                NotificationCenter.INSTANCE.getObserver(PostApplyMasterCallBack.class).onPostApplyMasterFail(-1, "网络连接失败");
            }
        });
    }

    // ---- the expert column ----

    /** All experts, as last loaded (requestExpertList). */
    private java.util.List<cn.net.normezo.eng.expert.ExpertInfo> experts = new java.util.ArrayList<cn.net.normezo.eng.expert.ExpertInfo>();

    /**
     * Returns the field itself, not a copy: it is empty before the first load, and a later
     * requestExpertList replaces it rather than filling it.
     */
    public java.util.List<cn.net.normezo.eng.expert.ExpertInfo> getExperts() {
        return experts;
    }

    /**
     * Stateless and static, so the four list requests below share this one instance to turn each
     * JSON object into an ExpertInfo.
     */
    private static final V2Request.Parser<cn.net.normezo.eng.expert.ExpertInfo> EXPERT = new V2Request.Parser<cn.net.normezo.eng.expert.ExpertInfo>() {
        @Override
        public cn.net.normezo.eng.expert.ExpertInfo parse(JSONObject o) {
            return cn.net.normezo.eng.expert.ExpertInfo.fromJson(o);
        }
    };

    /** Loads all experts into getExperts(). */
    public void requestExpertList() {
        // No form fields are sent; the "experts" array name and the EXPERT parser make ok receive
        // ExpertInfo objects.
        V2Request.send(apiUrl("expert/all"), V2Request.form(), "experts", EXPERT, new V2Request.Done<cn.net.normezo.eng.expert.ExpertInfo>() {
            @Override
            public void ok(java.util.List<cn.net.normezo.eng.expert.ExpertInfo> list, JSONObject response) {
                // Swaps the reference and notifies no one, so callers must call getExperts again
                // after the load; a list obtained earlier stays as it was.
                experts = list;
            }

            @Override
            public void fail(int code, String desc) {
            }
        });
    }

    /** The experts recommended to the user. */
    public void requestRecommendExperts() {
        // Unlike requestExpertList, nothing is stored; the list goes straight to the
        // RecommendExpertCallBack observer.
        V2Request.send(apiUrl("expert/recommend"), V2Request.form(), "experts", EXPERT, new V2Request.Done<cn.net.normezo.eng.expert.ExpertInfo>() {
            @Override
            public void ok(java.util.List<cn.net.normezo.eng.expert.ExpertInfo> list, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.expert.RecommendExpertCallBack.class)
                        .onRecommendExpertSuc(list);
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.expert.RecommendExpertCallBack.class)
                        .onRecommendExpertFail(code, desc);
            }
        });
    }

    /** The experts' posts older than the post lastId (0: the newest), 10 at most. */
    public void requestJewelryPosts(int lastId, boolean expertsOnly) {
        // The array name and parser are null, so ok's list is not used; the posts are parsed from
        // the raw response's "posts" field by JewelryData.parseList. Only lastId is sent as a form
        // field.
        V2Request.send(apiUrl("expert/posts"), V2Request.form("lastId", lastId), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(java.util.List<Object> none, JSONObject response) {
                // A lastId of 0 asks for the newest page; to page on, callers pass the id of the
                // last post they already hold.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.expert.JewelryPostCallBack.class)
                        .onJewelryPostSuc(cn.net.normezo.eng.JewelryData.parseList(response, "posts"));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.expert.JewelryPostCallBack.class)
                        .onJewelryPostFail(code, desc);
            }
        });
    }

    /** The expert ranking, "all" (by all the likes of their posts) or "weekly" (this week's), to GetExpertRankListCallBack. */
    public void requestRankList(final String type) {
        // The type string goes into the URL path as given. It is final so both callbacks can pass
        // it back, letting an observer with both rankings pending tell whether "all" or "weekly"
        // answered.
        V2Request.send(apiUrl("expert/rank/" + type), V2Request.form(), "experts", EXPERT,
                new V2Request.Done<cn.net.normezo.eng.expert.ExpertInfo>() {
                    @Override
                    public void ok(java.util.List<cn.net.normezo.eng.expert.ExpertInfo> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.GetExpertRankListCallBack.class)
                                .onGetExpertRankListSuc(type, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.GetExpertRankListCallBack.class)
                                .onGetExpertRankListFail(type, code, desc);
                    }
                });
    }

    /** The experts of one type, most followed first, to ExpertListCallBack. */
    public void requestExpertsOfType(final int expertType) {
        // The number becomes the last part of the path, for example 3 gives "expert/ofType/3", and
        // is handed back to the observer so it can tell which type's list answered.
        V2Request.send(apiUrl("expert/ofType/" + expertType), V2Request.form(), "experts", EXPERT,
                new V2Request.Done<cn.net.normezo.eng.expert.ExpertInfo>() {
                    @Override
                    public void ok(java.util.List<cn.net.normezo.eng.expert.ExpertInfo> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.ExpertListCallBack.class)
                                .onExpertListSuc(expertType, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.ExpertListCallBack.class)
                                .onExpertListFail(expertType, code, desc);
                    }
                });
    }
}
