/*
 * Asks the server for jewellery-library data and hands each answer to the matching observer from
 * NotificationCenter; nothing is returned or kept here. Two request styles are used.
 * V2Request.send takes a parser for list items and a Done whose ok gets the parsed list with the
 * whole response, and whose fail gets a code and text. HttpClientUtil.post with
 * NectarJsonHttpResponseHandler leaves the code check to each method. Every address comes from
 * apiUrl, and the arguments are captured as finals so each answer can name the search, piece or
 * item it belongs to.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.eng.JewelryInfo;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryInfoCallBack;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryListByKeywordCallBack;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.TaoBaoCommodityInfoCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.ui.buycommodityhorizontalview.entity.CommodityInfo2;

import org.json.JSONObject;

import java.util.List;

/**
 * The jewellery library: searching its pieces by keyword, a piece in detail and its posts, Taobao items.
 */
public class JewelryStoreHouseModel extends BaseModel {

    public JewelryStoreHouseModel(Application application) {
        super(application);
    }

    /** Jewellery whose name has the keyword, from the offset on (type "all" or a type's name). */
    public void getJewelryListByKeyword(final int offset, final String type, final String keyword) {
        // The page size is fixed at 20; offset counts pieces, not pages, and is sent unchanged.
        V2Request.send(apiUrl("jewelry/search"), V2Request.form("offset", offset, "limit", 20, "type", type, "keyword", keyword),
                "jewelries", new V2Request.Parser<JewelryItem>() {
                    @Override
                    public JewelryItem parse(JSONObject o) {
                        return JewelryItem.fromJson(o);
                    }
                }, new V2Request.Done<JewelryItem>() {
                    @Override
                    public void ok(List<JewelryItem> list, JSONObject response) {
                        // The page count is total divided by 20, rounded up: total 45 gives (45 +
                        // 19) / 20 = 3, total 40 gives 2, and total 0 gives 0.
                        int total = response.optInt("total");
                        NotificationCenter.INSTANCE.getObserver(GetJewelryListByKeywordCallBack.class)
                                .onGetJewelryListByKeywordSuc(offset, type, keyword, total, (total + 19) / 20, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetJewelryListByKeywordCallBack.class)
                                .onGetJewelryListByKeywordFail(offset, keyword, type);
                    }
                });
    }

    /** A piece in detail, to GetJewelryInfoCallBack. */
    public void getJewelryInfo(final int jewelryId) {
        cn.net.normezo.util.HttpClientUtil.post(apiUrl("jewelry/info/" + jewelryId), new com.loopj.android.http.RequestParams(),
                new cn.net.normezo.util.NectarJsonHttpResponseHandler(getApplication()) {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                        GetJewelryInfoCallBack callBack = NotificationCenter.INSTANCE.getObserver(GetJewelryInfoCallBack.class);
                        // optInt returns 0 when code is missing, so an answer without a code is
                        // reported as a failure with code 0 and the desc (empty when absent).
                        if (response.optInt("code") != 200) {
                            callBack.onGetJewelryInfoFail(response.optInt("code"), response.optString("desc"));
                        } else {
                            // The piece is parsed from the jewelry object only after the code
                            // check has passed.
                            callBack.onGetJewelryInfoSuc(JewelryInfo.parse(response.optJSONObject("jewelry")));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable e) {
                        // Transport failures report -1 with a fixed message rather than the HTTP
                        // status.
                        NotificationCenter.INSTANCE.getObserver(GetJewelryInfoCallBack.class).onGetJewelryInfoFail(-1, "网络连接失败");
                    }
                });
    }

    /** A Taobao item selling a piece, as the server knows it, to TaoBaoCommodityInfoCallBack (with the item's id). */
    public void requestTaoBaoCommodityInfo(final String taoBaoId) {
        // The id is URI-encoded so that characters such as '/' or '?' stay inside one path
        // segment. No list key or parser is given because the answer is a single commodity object,
        // read from commodity in ok.
        V2Request.send(apiUrl("jewelry/taobao/" + android.net.Uri.encode(taoBaoId)), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(TaoBaoCommodityInfoCallBack.class)
                        .onTaoBaoCommodityInfoSuc(taoBaoId, CommodityInfo2.parse(response.optJSONObject("commodity")));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(TaoBaoCommodityInfoCallBack.class).onTaoBaoCommodityInfoFail(taoBaoId, desc);
            }
        });
    }

    /** The posts about a piece, to GetJewelryPostsCallBack. */
    public void getJewelryPosts(final int jewelryId) {
        cn.net.normezo.util.HttpClientUtil.post(apiUrl("jewelry/posts/" + jewelryId), new com.loopj.android.http.RequestParams(),
                new cn.net.normezo.util.NectarJsonHttpResponseHandler(getApplication()) {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                        cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryPostsCallBack callBack = NotificationCenter.INSTANCE
                                .getObserver(cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryPostsCallBack.class);
                        org.json.JSONArray a = response.optJSONArray("posts");
                        // A missing posts array counts as a failure even with code 200, so
                        // onGetJewelryPostsSuc is never handed empty lists in place of a missing
                        // array.
                        if (response.optInt("code") != 200 || a == null) {
                            callBack.onGetJewelryPostsFail(jewelryId, response.optString("desc"));
                            return;
                        }
                        // Two parallel lists in the server's order: the id at index i belongs to
                        // the title at index i.
                        List<Integer> ids = new java.util.ArrayList<Integer>();
                        List<String> titles = new java.util.ArrayList<String>();
                        for (int i = 0; i < a.length(); i++) {
                            ids.add(a.optJSONObject(i).optInt("id"));
                            titles.add(a.optJSONObject(i).optString("title"));
                        }
                        callBack.onGetJewelryPostsSuc(jewelryId, ids, titles);
                    }

                    @Override
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable e) {
                        // Network failures report the piece's id with a fixed message, through the
                        // same callback the server-refusal path uses.
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryPostsCallBack.class)
                                .onGetJewelryPostsFail(jewelryId, "网络连接失败");
                    }
                });
    }
}
