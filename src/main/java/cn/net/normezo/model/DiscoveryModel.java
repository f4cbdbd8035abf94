/*
 * Sends each discover request through V2Request.send and reports the answer to one
 * NotificationCenter observer per request. Lists are either parsed by V2Request from a named array
 * with a Parser or, when no array name is given, taken from the whole answer by the static helpers
 * here or by JewelryData.parseList. Paging differs between calls: some take a 0-based page turned
 * into an offset of page × 20, some take a raw offset, and loadJewelryPostList passes a 1-based
 * page unchanged. Callbacks get back the value the caller passed. The only state kept is the share
 * address, set by each successful theme load.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.activity.discover.entity.BrandInfo;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.notificationframe.callback.brand.GetBrandInfoCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetJewelryListByBrandCallBack;
import cn.net.normezo.eng.CasketObject;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.eng.JewelryType;
import cn.net.normezo.eng.UpUser;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.notificationframe.callback.discovery.AddPraiseByTargetTypeCallBack;
import cn.net.normezo.notificationframe.callback.discovery.DelPraiseByTargetTypeCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetCasketObjectListCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetJewelryPostListCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetUpUserListCallBack;
import cn.net.normezo.notificationframe.callback.comment.GetCommentListCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetJewelryPostByObjectTypeCallBack;
import cn.net.normezo.notificationframe.callback.GetJewelryListByTagCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetPostListByPostTagCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The discover screens: posts of a tag or of a jewellery category, jewellery of a theme, a type or a
 * brand, the casket's labels and who praised them.
 */
public class DiscoveryModel extends BaseModel {

    /** The share address of the theme last loaded. */
    private String shareUrl = "";

    public DiscoveryModel(Application application) {
        super(application);
    }

    /**
     * Empty until a theme answer arrives; because optString gives an empty string for a missing
     * key, a theme answer without an address also resets it to empty.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Parses the answer's "jewelries" array; a missing array gives an empty list.
     */
    static List<JewelryItem> jewelries(JSONObject response) {
        List<JewelryItem> items = new ArrayList<JewelryItem>();
        org.json.JSONArray a = response.optJSONArray("jewelries");
        for (int i = 0; a != null && i < a.length(); i++) {
            items.add(JewelryItem.fromJson(a.optJSONObject(i)));
        }
        return items;
    }

    /**
     * Each entry of "brands" becomes a LabelItem of id, name and img; a missing array gives an
     * empty list.
     */
    static List<LabelItem> brands(JSONObject response) {
        List<LabelItem> brands = new ArrayList<LabelItem>();
        org.json.JSONArray a = response.optJSONArray("brands");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            brands.add(new LabelItem(o.optInt("id"), o.optString("name"), o.optString("img")));
        }
        return brands;
    }

    /** Page (from 0) of the jewellery of a theme (tag), of one brand when brandId > 0; answers the page. */
    public void getJewelryListByTag(final int page, int tagId, String sort, int brandId) {
        // page 2 sends offset 40 with limit 20. brandId goes to the server unchanged.
        V2Request.send(apiUrl("discovery/tag/jewelries"), V2Request.form("tagId", tagId, "brandId", brandId, "sort", sort,
                "offset", page * 20, "limit", 20), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                // Set before the observer is called, so a listener can already read the new
                // address through getShareUrl.
                shareUrl = response.optString("shareUrl");
                // The last two arguments are always an empty string list and an empty map.
                NotificationCenter.INSTANCE.getObserver(GetJewelryListByTagCallBack.class).onGetJewelryListByTagSuc(page,
                        jewelries(response), brands(response), new ArrayList<String>(), new HashMap<String, Integer>());
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(GetJewelryListByTagCallBack.class).onGetJewelryListByTagFail(code, desc);
            }
        });
    }

    /** Posts of a tag ("essence": the chosen ones, "all") from the offset on; answers (tag, sort, offset, posts). */
    public void getPostListByPostTag(final String tag, final String sort, final int offset) {
        // Here the offset is a row count passed unchanged, not a page number.
        V2Request.send(apiUrl("discovery/tag/posts"), V2Request.form("tag", tag, "sort", sort, "offset", offset, "limit", 20), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetPostListByPostTagCallBack.class)
                                .onGetPostListByPostTagSuc(tag, sort, offset, JewelryData.parseList(response, "posts"));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetPostListByPostTagCallBack.class).onGetPostListByPostTagFail(code, desc);
                    }
                });
    }

    /** A brand's page head. */
    public void getBrandInfo(final int brandId) {
        V2Request.send(apiUrl("discovery/brand/" + brandId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                // The brand head is parsed from the answer's "brand" object.
                NotificationCenter.INSTANCE.getObserver(GetBrandInfoCallBack.class)
                        .onGetBrandInfSuc(brandId, BrandInfo.fromJson(response.optJSONObject("brand")));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(GetBrandInfoCallBack.class).onGetBrandInfFail(code, desc);
            }
        });
    }

    /** A brand's pieces from the offset on, in an order ("time", "hot"), of a type (-1: all); answers the offset. */
    public void getJewelryListByBrand(final int offset, int brandId, String order, int typeId) {
        V2Request.send(apiUrl("discovery/brand/jewelries"), V2Request.form("brandId", brandId, "order", order, "typeId", typeId,
                "offset", offset, "limit", 20), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                // Only the first brand of the answer is passed on, or null when the answer lists
                // none.
                List<LabelItem> brand = brands(response);
                NotificationCenter.INSTANCE.getObserver(GetJewelryListByBrandCallBack.class)
                        .onGetJewelryListByBrandSuc(offset, brand.isEmpty() ? null : brand.get(0), jewelries(response));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(GetJewelryListByBrandCallBack.class).onGetJewelryListByBrandFail(code, desc);
            }
        });
    }

    /** The categories of a label type (3: jewellery types, 4: system marks) from the offset on; answers the offset. */
    public void loadJewelryPostByObjectType(final int offset, int labelType) {
        // Asks for 12 rows at a time, not 20.
        V2Request.send(apiUrl("discovery/object/types"), V2Request.form("type", labelType, "offset", offset, "limit", 12), "types",
                new V2Request.Parser<JewelryType>() {
                    @Override
                    public JewelryType parse(JSONObject o) {
                        return JewelryType.fromJson(o);
                    }
                }, new V2Request.Done<JewelryType>() {
                    @Override
                    public void ok(List<JewelryType> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetJewelryPostByObjectTypeCallBack.class).onGetJewelryPostByObjectTypeSuc(offset, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetJewelryPostByObjectTypeCallBack.class).onGetJewelryPostByObjectTypeFail(code, desc);
                    }
                });
    }

    /** Page (from 0, 20 a page) of the comments on a brand, newest first; answers (brandId, page, 20, pages, comments). */
    public void loadBrandComments(final int brandId, final int page) {
        V2Request.send(apiUrl("discovery/brand/comments"), V2Request.form("brandId", brandId, "offset", page * 20, "limit", 20), "comments",
                V2Request.POST_REPLY, new V2Request.Done<PostReply>() {
                    @Override
                    public void ok(List<PostReply> list, JSONObject response) {
                        // The page count rounds up: a total of 41 gives (41 + 19) / 20 = 3 pages,
                        // and a total of 0 (also the value when "total" is missing) gives 0.
                        NotificationCenter.INSTANCE.getObserver(GetCommentListCallBack.class)
                                .onCommentListSuc(brandId, page, 20, (response.optInt("total") + 19) / 20, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetCommentListCallBack.class).onCommentListFail(code, desc);
                    }
                });
    }
    /** The casket's labels of a type (1 brands, 2 gems, 3 jewellery types, 4 marks); answers the type. */
    public void loadCasketObjectList(final int type) {
        // Uses the same endpoint as loadJewelryPostByObjectType, always from offset 0 with limit
        // 100, so at most the first 100 labels of a type come back.
        V2Request.send(apiUrl("discovery/object/types"), V2Request.form("type", type, "offset", 0, "limit", 100), "types",
                new V2Request.Parser<CasketObject>() {
                    @Override
                    public CasketObject parse(JSONObject o) {
                        return new CasketObject(o.optInt("id"), o.optString("name"), o.optString("img"));
                    }
                }, new V2Request.Done<CasketObject>() {
                    @Override
                    public void ok(List<CasketObject> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(GetCasketObjectListCallBack.class).onGetCasketObjectListSuc(type, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetCasketObjectListCallBack.class).onGetCasketObjectListFail(code, desc);
                    }
                });
    }

    /**
     * The users who praised a target (targetType 2 a jewellery type, 3 a brand, 4 a gem, 5 a mark),
     * newest first; answers (targetType, targetId, users, how many in all).
     */
    public void loadUpUserList(final int targetType, final int targetId) {
        V2Request.send(apiUrl("praise/target/users"), V2Request.form("targetType", targetType, "targetId", targetId), "users",
                new V2Request.Parser<UpUser>() {
                    @Override
                    public UpUser parse(JSONObject o) {
                        return UpUser.parse(o);
                    }
                }, new V2Request.Done<UpUser>() {
                    @Override
                    public void ok(List<UpUser> list, JSONObject response) {
                        // The total comes from the answer's "total" and is 0 when missing.
                        NotificationCenter.INSTANCE.getObserver(GetUpUserListCallBack.class)
                                .onGetUpUserListSuc(targetType, targetId, list, response.optInt("total"));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetUpUserListCallBack.class).onGetUpUserListFail(code, desc);
                    }
                });
    }

    /** Praises a target (types as loadUpUserList); answers (targetType, targetId). */
    public void addPraiseByTargetType(int targetType, int targetId) {
        praiseTarget(true, targetType, targetId);
    }

    /** Takes back the praise of a target; answers (targetType, targetId). */
    public void delPraiseByTargetType(int targetType, int targetId) {
        praiseTarget(false, targetType, targetId);
    }

    /**
     * Serves both praising and taking back: add picks the path and which observer hears the
     * answer, success or failure.
     */
    private void praiseTarget(final boolean add, final int targetType, final int targetId) {
        V2Request.send(apiUrl(add ? "praise/target/add" : "praise/target/del"), V2Request.form("targetType", targetType, "targetId", targetId),
                null, null, new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        if (add) {
                            NotificationCenter.INSTANCE.getObserver(AddPraiseByTargetTypeCallBack.class).onAddPraiseByTargetTypeSuc(targetType, targetId);
                        } else {
                            NotificationCenter.INSTANCE.getObserver(DelPraiseByTargetTypeCallBack.class).onDelPraiseByTargetTypeSuc(targetType, targetId);
                        }
                    }

                    @Override
                    public void fail(int code, String desc) {
                        if (add) {
                            NotificationCenter.INSTANCE.getObserver(AddPraiseByTargetTypeCallBack.class).onAddPraiseByTargetTypeFail(code, desc);
                        } else {
                            NotificationCenter.INSTANCE.getObserver(DelPraiseByTargetTypeCallBack.class).onDelPraiseByTargetTypeFail(code, desc);
                        }
                    }
                });
    }

    /**
     * Page (from 1, 20 a page) of the posts about the pieces of a label, named as the category
     * screen has it (type: the label's type, name: its name); answers the page, how many posts,
     * how many pages and the name.
     */
    public void loadJewelryPostList(int type, final String name, final int page) {
        // The page is sent as given, with no offset conversion, which is why this call counts
        // pages from 1.
        V2Request.send(apiUrl("discovery/category/posts"), V2Request.form("type", type, "name", name, "page", page), null, null,
                new V2Request.Done<Object>() {
                    @Override
                    public void ok(List<Object> none, JSONObject response) {
                        // "count" and "pageCount" are 0 when missing, and the name is echoed so
                        // that the listener can match the answer to its label.
                        NotificationCenter.INSTANCE.getObserver(GetJewelryPostListCallBack.class).onGetJewelryPostListSuc(page,
                                response.optInt("count"), response.optInt("pageCount"), name, JewelryData.parseList(response, "posts"));
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetJewelryPostListCallBack.class).onGetJewelryPostListFail(code, desc);
                    }
                });
    }
}
