/*
 * Sends the plaza's section and post set requests through V2Request and turns each answer into a
 * call on a NotificationCenter observer. Each method pairs an apiUrl path and a form with one of
 * two readers. Either a Parser reads one named JSON array into a typed list, or the key and parser
 * are null and the Done handler reads the whole response itself. Success and failure go to the
 * same callback interface; on success the caller's offset, type, id or tag is sent back so the
 * listener can place the data. The only state kept is jewelryModels, which requestJewelryModels
 * fills and PlazaModel reads.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.eng.CollegeVideoPost;
import cn.net.normezo.notificationframe.callback.plaza.GetSameCommodityRecommendCallBack;
import cn.net.normezo.eng.Designer;
import cn.net.normezo.eng.DesignerType;
import cn.net.normezo.eng.Star;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaStarRankingListCallBack;
import cn.net.normezo.eng.Work;
import cn.net.normezo.notificationframe.callback.plaza.GetDesignerListByTypeCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetDesignerSubTypeListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPastWinningWorksCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaDesignerListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetSomeSameCommodityRecommendCallBack;
import cn.net.normezo.eng.plaza.Celebrity;
import cn.net.normezo.notificationframe.callback.plaza.GetAllCollegeVideoPostCallback;
import cn.net.normezo.notificationframe.callback.plaza.GetCelebrityListCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.activity.otheruser.entity.PostSetDetail;
import cn.net.normezo.eng.post.PostWithCommodity;
import cn.net.normezo.notificationframe.callback.plaza.GetPostSetDetailCallback;
import cn.net.normezo.notificationframe.callback.plaza.QueryPostSetWithCommodityDetailCallback;
import cn.net.normezo.notificationframe.callback.plaza.QueryPostSetWithCommodityListCallback;

import org.json.JSONObject;

import java.util.List;

/**
 * PlazaModel's requests of the second-generation plaza sections (celebrities, designers,
 * same-style products, college videos, post sets); PlazaModel passes the screens' calls here.
 */
class PlazaV2Requests extends BaseModel {
    /**
     * Page size of the paged lists. It is sent as limit, and PlazaModel multiplies page numbers by
     * it, so page 3 starts at offset 60.
     */
    static final int PAGE = 20;

    /**
     * Shared by the designer type list and the designer tabs, which both read DesignerType
     * objects; it keeps no state, so one instance serves both.
     */
    private static final V2Request.Parser<DesignerType> DESIGNER_TYPE = new V2Request.Parser<DesignerType>() {
        @Override
        public DesignerType parse(JSONObject o) {
            return DesignerType.fromJson(o);
        }
    };

    PlazaV2Requests(Application application) {
        super(application);
    }

    /** Celebrities from the offset on; the callback's tag is that offset. */
    void loadCelebrityList(final int offset) {
        // Asks for PAGE celebrities starting at offset and reads them from the "celebrities"
        // array. The offset is final so the handler can send it back with the list.
        V2Request.send(apiUrl("plaza/celebrity/list"), V2Request.form("offset", offset, "limit", PAGE), "celebrities",
                new V2Request.Parser<Celebrity>() {
                    @Override
                    public Celebrity parse(JSONObject o) {
                        return Celebrity.fromJson(o);
                    }
                }, new V2Request.Done<Celebrity>() {
                    @Override
                    public void ok(List<Celebrity> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetCelebrityListCallBack.class).onGetCelebrityListSuc(offset, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetCelebrityListCallBack.class).onGetCelebrityListFail(code, desc);
                    }
                });
    }

    /** College video posts older than the post lastId (0: the newest); the callback's page is lastId. */
    void queryCollegeVideoPosts(final int lastId) {
        // With no key and no parser, the list argument of ok goes unread and the whole response
        // goes to CollegeVideoPost.parseCollegePostListAll. Passing 0 asks for the newest posts,
        // and the same lastId comes back, so the screen can tell a first load from a later one.
        V2Request.send(apiUrl("plaza/college/videos"), V2Request.form("lastId", lastId), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetAllCollegeVideoPostCallback.class)
                                .onGetAllCollegeVideoPostSuc(lastId, CollegeVideoPost.parseCollegePostListAll(response));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetAllCollegeVideoPostCallback.class).onGetAllCollegeVideoPostFail(code, desc);
                    }
                });
    }

    /** The designer types; the first entry stands for all designers. */
    void requestDesignerSubTypeList() {
        // The form is empty and the types come from the "types" array. The fail callback gets only
        // the code, while most others here also receive desc.
        V2Request.send(apiUrl("plaza/designer/types"), V2Request.form(), "types",
                DESIGNER_TYPE, new V2Request.Done<DesignerType>() {
                    @Override
                    public void ok(List<DesignerType> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetDesignerSubTypeListCallBack.class).onGetDesignerSubTypeListSuc(list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetDesignerSubTypeListCallBack.class).onGetDesignerSubTypeListFail(code);
                    }
                });
    }

    /** Designers of a type (0 = all) from the offset on. */
    void loadDesignerListByType(final int type, final int offset) {
        // Both type and offset are sent back, so a listener holding several type tabs can tell
        // which tab and which page an answer belongs to. For example, type 2 with offset 20 is the
        // second page of tab 2. Designer.parseList reads the whole response.
        V2Request.send(apiUrl("plaza/designer/list"), V2Request.form("type", type, "offset", offset, "limit", PAGE), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetDesignerListByTypeCallBack.class)
                                .onGetDesignerListByTypeSuc(type, offset, Designer.parseList(response));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetDesignerListByTypeCallBack.class).onGetDesignerListByTypeFail(code, desc);
                    }
                });
    }

    /** The designers' original works. */
    void loadOriginalWorks() {
        // Unpaged: all works arrive in one answer from the "works" array, and the answer goes to
        // GetPastWinningWorksCallBack.
        V2Request.send(apiUrl("plaza/designer/works"), V2Request.form(), "works",
                new V2Request.Parser<Work>() {
                    @Override
                    public Work parse(JSONObject o) {
                        return Work.fromJson(o);
                    }
                }, new V2Request.Done<Work>() {
                    @Override
                    public void ok(List<Work> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetPastWinningWorksCallBack.class).onGetPastWinningWorksSuc(list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetPastWinningWorksCallBack.class).onGetPastWinningWorksFail(code, desc);
                    }
                });
    }

    /** The fashion ranking of the stars. */
    void loadStarRankingList() {
        // Also unpaged, with an empty form; the stars are read from the "stars" array.
        V2Request.send(apiUrl("plaza/star/ranking"), V2Request.form(), "stars",
                new V2Request.Parser<Star>() {
                    @Override
                    public Star parse(JSONObject o) {
                        return Star.fromJson(o);
                    }
                }, new V2Request.Done<Star>() {
                    @Override
                    public void ok(List<Star> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetPlazaStarRankingListCallBack.class).onGetPlazaStarRankingListSuc(list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetPlazaStarRankingListCallBack.class).onGetPlazaStarRankingListFail(code, desc);
                    }
                });
    }

    /** Mall commodities recommended as the same style as a kind of post (mallType), from the offset on; answers the tag. */
    void loadSameCommodities(String mallType, int offset, final int tag) {
        // Differs from loadSomeSameCommodities only in its callback. The tag chosen by PlazaModel
        // (a page or an offset) comes back with the list, so the listener can place each answer.
        sameCommodities(mallType, offset, new V2Request.Done<MallSpecialItemInfo>() {
            @Override
            public void ok(List<MallSpecialItemInfo> list, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(GetSameCommodityRecommendCallBack.class).onGetSameCommodityRecommendSuc(tag, list);
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(GetSameCommodityRecommendCallBack.class).onGetSameCommodityRecommendFail(code, desc);
            }
        });
    }

    /** The first same-style commodities of a kind of post (a plaza section's strip); answers the mallType. */
    void loadSomeSameCommodities(final String mallType) {
        // Always starts at offset 0 and answers with the mall type instead of a number, so one
        // listener can fill several sections' strips, each under its own type. It answers a
        // separate interface, so these answers never reach the paged list's listener.
        sameCommodities(mallType, 0, new V2Request.Done<MallSpecialItemInfo>() {
            @Override
            public void ok(List<MallSpecialItemInfo> list, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(GetSomeSameCommodityRecommendCallBack.class).onGetSameCommodityRecommendSuc(mallType, list);
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(GetSomeSameCommodityRecommendCallBack.class).onGetSameCommodityRecommendFail(code, desc);
            }
        });
    }

    private void sameCommodities(String mallType, int offset, V2Request.Done<MallSpecialItemInfo> done) {
        // The shared request of both commodity lists. It asks for PAGE items from the offset,
        // reads the "records" array and turns each entry into a MallSpecialItemInfo; the caller's
        // done decides which callback hears the result.
        V2Request.send(apiUrl("plaza/same/commodities"), V2Request.form("mallType", mallType, "offset", offset, "limit", PAGE), "records",
                new V2Request.Parser<MallSpecialItemInfo>() {
                    @Override
                    public MallSpecialItemInfo parse(JSONObject o) {
                        return MallSpecialItemInfo.fromJson(o);
                    }
                }, done);
    }

    /** The plaza's designer section: "all" and "hot", then the designer types, each with its designers. */
    void loadPlazaDesignerList() {
        // The "hot" array becomes the list passed to ok. The "types" array of the same response is
        // then parsed with the same parser, and both lists go to the listener in one call.
        V2Request.send(apiUrl("plaza/designer/tabs"), V2Request.form(), "hot",
                DESIGNER_TYPE, new V2Request.Done<DesignerType>() {
                    @Override
                    public void ok(List<DesignerType> hot, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetPlazaDesignerListCallBack.class)
                                .onGetPlazaDesignerListSuc(hot, V2Request.list(response, "types", DESIGNER_TYPE));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetPlazaDesignerListCallBack.class).onGetPlazaDesignerListFail(code, desc);
                    }
                });
    }

    /** The jewellery models (casket type labels) by id, as last loaded. */
    final java.util.Map<Integer, cn.net.normezo.eng.CasketObject> jewelryModels = new java.util.HashMap<Integer, cn.net.normezo.eng.CasketObject>();

    /** Loads the jewellery models into jewelryModels and answers them. */
    void requestJewelryModels() {
        // Sends type 3 with offset 0 and limit 100, so one answer carries at most 100 models; no
        // later page is requested.
        V2Request.send(apiUrl("discovery/object/types"), V2Request.form("type", 3, "offset", 0, "limit", 100), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        // A new SparseArray is built for each answer, so the listener gets only
                        // this load's models, while jewelryModels keeps them for later reads
                        // through PlazaModel.
                        android.util.SparseArray<cn.net.normezo.eng.CasketObject> models = new android.util.SparseArray<cn.net.normezo.eng.CasketObject>();
                        org.json.JSONArray a = response.optJSONArray("types");
                        // When the "types" array is missing, the loop does not run: the listener
                        // gets an empty array and jewelryModels is left as it was.
                        for (int i = 0; a != null && i < a.length(); i++) {
                            JSONObject o = a.optJSONObject(i);
                            cn.net.normezo.eng.CasketObject m = new cn.net.normezo.eng.CasketObject(o.optInt("id"), o.optString("name"));
                            // Entries are keyed by id; when an id appears twice, both maps keep
                            // the last entry read.
                            jewelryModels.put(m.getId(), m);
                            models.put(m.getId(), m);
                        }
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.plaza.JewelryModelCallBack.class)
                                .onJewelryModelSuc(models);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.plaza.JewelryModelCallBack.class)
                                .onJewelryModelFail(code, desc);
                    }
                });
    }

    /**
     * A post set's detail, to GetPostSetDetailCallback, or (withCommodity: the screen of a set with
     * commodities) to QueryPostSetWithCommodityDetailCallback.
     */
    void queryPostSetDetail(final int setId, final boolean withCommodity) {
        // The set id is part of the path, not the form. Both the success and the failure branch
        // choose the callback by withCommodity, so each kind of screen hears only about the kind
        // of request it made.
        V2Request.send(apiUrl("postset/detail/" + setId), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        // The detail is parsed once, before the branch, so both callbacks receive
                        // the same PostSetDetail form of the response.
                        PostSetDetail detail = PostSetDetail.fromJson(response);
                        if (withCommodity) {
                            NotificationCenter.INSTANCE.getObserver(QueryPostSetWithCommodityDetailCallback.class).onQueryPostSetWithCommodityDetailSuc(setId, detail);
                        } else {
                            NotificationCenter.INSTANCE.getObserver(GetPostSetDetailCallback.class).onGetPostSetDetailSuc(setId, detail);
                        }
                    }

                    @Override
                    public void fail(int code, String desc) {
                        if (withCommodity) {
                            NotificationCenter.INSTANCE.getObserver(QueryPostSetWithCommodityDetailCallback.class).onQueryPostSetWithCommodityDetailFail(setId, code, desc);
                        } else {
                            NotificationCenter.INSTANCE.getObserver(GetPostSetDetailCallback.class).onGetPostSetDetailFail(setId, code, desc);
                        }
                    }
                });
    }

    /** A post set's posts, each with its commodity, to QueryPostSetWithCommodityListCallback (page 1: all of them). */
    void queryPostSetWithCommodityList(final int setId) {
        // Unpaged: all posts of the set arrive in one answer, which is why the success callback
        // always reports page 1.
        V2Request.send(apiUrl("postset/posts/" + setId), V2Request.form(), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(QueryPostSetWithCommodityListCallback.class)
                                .onQueryPostSetWithCommodityListSuc(setId, 1, PostWithCommodity.parseList(response));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(QueryPostSetWithCommodityListCallback.class).onQueryPostSetWithCommodityListFail(setId, code, desc);
                    }
                });
    }
}
