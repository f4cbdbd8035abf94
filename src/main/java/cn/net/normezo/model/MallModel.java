/*
 * Sends every shop, cart, address and order request through HmHttpClient with an Answer, which
 * splits each reply into done for code 200 and fail for everything else, and forwards the result
 * to the matching mall observer. url adds the mall path and the login parameters through apiUrl.
 * Two pieces of state live here: shoppingCarCount, refreshed from the cart's quantity field and
 * read by loadCartCount, and attributeGroups, filled whenever a commodity detail is parsed and
 * read by getAttributeGroup. Callers count pages from 0 and the URLs from 1, so most list methods
 * add 1 before sending. The two wish methods at the end use HttpClientUtil and V2Request instead
 * of Answer.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.content.Context;

import cn.net.normezo.activity.mall2.entity.CommodityComment;
import cn.net.normezo.activity.mall2.entity.MallSpecialDetail;
import cn.net.normezo.activity.mall2.entity.MallSpecialInfo;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.activity.mall2.newmall.endity.RecommendCategory;
import cn.net.normezo.common.Constants;
import cn.net.normezo.eng.Address;
import cn.net.normezo.eng.BannerObj;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.eng.mall.CommodityAttribute;
import cn.net.normezo.eng.mall.CommodityAttributeGroups;
import cn.net.normezo.eng.mall.CommodityInfo;
import cn.net.normezo.eng.mall.LastShoppingItem;
import cn.net.normezo.eng.mall.OrderInfo;
import cn.net.normezo.eng.mall.WuLiuInfo;
import cn.net.normezo.net.HmCallBack;
import cn.net.normezo.net.HmHttpClient;
import cn.net.normezo.net.HmRequestParams;
import cn.net.normezo.net.HmResponse;
import cn.net.normezo.notificationframe.callback.mall.AddressAddOrUpdateCallBack;
import cn.net.normezo.notificationframe.callback.mall.AddressDeleteCallBack;
import cn.net.normezo.notificationframe.callback.mall.BuyProductCallBack;
import cn.net.normezo.notificationframe.callback.mall.BuyShoppingCarCallBack;
import cn.net.normezo.notificationframe.callback.mall.ByOrderListCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityCommentListCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityInfoCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityShoppingCarCallBack;
import cn.net.normezo.notificationframe.callback.mall.DeleteOrderFromCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetAddressListDataCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetCategoryListCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetGoodCommodityListCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetMallIndexBannerCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetSpecialOfferListCallBack;
import cn.net.normezo.notificationframe.callback.mall.MallSpecialDetailCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetShippingInfoCallBack;
import cn.net.normezo.notificationframe.callback.mall.MyOrderIndoListCallBack;
import cn.net.normezo.notificationframe.callback.mall.OrderIndoCallBack;
import cn.net.normezo.notificationframe.callback.mall.PostCommentCallBack;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCarCallBack;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCartCountCallBack;
import cn.net.normezo.notificationframe.callback.mall.UpdateDefaultAddressCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop: home categories, the commodities of a category, a commodity's detail, the cart,
 * shipping addresses and orders. Results go to the mall callbacks through NotificationCenter.
 */
public class MallModel extends BaseModel {
    /**
     * Shown to the user for transport failures, for parse failures and for server refusals that
     * carry no desc.
     */
    private static final String NET_ERROR = "网络错误，请重试";
    /** Items in the cart, as last counted (the cart badges read it). */
    private int shoppingCarCount;
    /** The specs of the commodities loaded, by id (a spec chosen on a detail is looked up here). */
    private final Map<Integer, CommodityAttributeGroups> attributeGroups = new HashMap<Integer, CommodityAttributeGroups>();

    public MallModel(Application application) {
        super(application);
    }

    /** An answer of the server: done(response) for code 200, else fail(code, desc) (the coupons' answers too). */
    abstract static class Answer implements HmCallBack {
        /**
         * Runs only for code 200. It may throw, for example a JSONException from getJSONArray when
         * a key is missing, and Answer turns that into fail(-1, NET_ERROR).
         */
        abstract void done(JSONObject response) throws Exception;

        /**
         * Receives the code and the text to show, for refusals, parse errors and transport
         * failures alike.
         */
        abstract void fail(int code, String msg);

        @Override
        public void onSuccess(int statusCode, HmResponse headers, JSONObject response) {
            // A null response is given code -1. optInt gives 0 for a missing code, so both count
            // as refusals.
            int code = response == null ? -1 : response.optInt("code");
            if (code != 200) {
                // The server's desc is passed on when present, otherwise NET_ERROR.
                fail(code, response == null ? NET_ERROR : response.optString("desc", NET_ERROR));
                return;
            }
            try {
                // Anything thrown inside done, including from the observer it calls, ends in
                // fail(-1, NET_ERROR). An exception raised after the success callback has run
                // therefore also reaches the fail callback.
                done(response);
            } catch (Exception e) {
                fail(-1, NET_ERROR);
            }
        }

        @Override
        public void onFailure(int statusCode, HmResponse headers, String response, Throwable error) {
            // Transport failures pass the HTTP status as the code, with the generic message.
            fail(statusCode, NET_ERROR);
        }
    }

    /** baseUrl + "/api/mall/" + path + "/?username=..&token=.." of the user logged in now. */
    private String url(String path) {
        return apiUrl("mall/" + path);
    }

    private static <T> T observer(Class<T> c) {
        return NotificationCenter.INSTANCE.getObserver(c);
    }

    // ---- shop ----

    /** The shop home's categories, each with its first commodities (page from 0). */
    public void requestGoodCommodityList(final int page) {
        // Page 0 asks for category/list/1. Success reports page + 1, and failure reports the page
        // as asked.
        HmHttpClient.get(url("category/list/" + (page + 1)), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                observer(GetGoodCommodityListCallBack.class).onGetNewGoodCommodityListSuc(categories(response, true), page + 1);
            }

            @Override
            void fail(int code, String msg) {
                observer(GetGoodCommodityListCallBack.class).onGetNewGoodCommodityListFail(page, msg);
            }
        });
    }

    /** The categories (or special offers) of an answer, each with its first commodities. */
    private static List<RecommendCategory> categories(JSONObject response, boolean canShowDetail) throws Exception {
        List<RecommendCategory> list = new ArrayList<RecommendCategory>();
        // getJSONArray throws when records is missing, which Answer reports as a failure. A
        // missing products array gives a category with an empty list through items.
        JSONArray a = response.getJSONArray("records");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            RecommendCategory c = new RecommendCategory();
            c.setId(o.optInt("id"));
            c.setName(o.optString("name"));
            c.setSubTitle(o.optString("subTitle"));
            c.setImg(o.optString("img"));
            // true for home categories and false for special offers; this flag is the only
            // difference between the two callers.
            c.setCanShowDetail(canShowDetail);
            c.setProducts(items(o.optJSONArray("products")));
            list.add(c);
        }
        return list;
    }

    /** The shop home's banners, to GetMallIndexBannerCallBack. */
    public void requestMallIndexBanner() {
        // Each record becomes a BannerObj; a missing records array fails the whole request.
        HmHttpClient.get(url("banner/list"), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                List<BannerObj> list = new ArrayList<BannerObj>();
                JSONArray a = response.getJSONArray("records");
                for (int i = 0; i < a.length(); i++) {
                    list.add(BannerObj.fromJson(a.getJSONObject(i)));
                }
                observer(GetMallIndexBannerCallBack.class).onGetMallIndexBannerSuc(list);
            }

            @Override
            void fail(int code, String msg) {
                observer(GetMallIndexBannerCallBack.class).onGetMallIndexBannerFail(code, msg);
            }
        });
    }

    /** One page (from 0) of the special offers, each with its first commodities; answered with the page asked for. */
    public void getSpecialOfferList(final int page, int type) {
        HmHttpClient.get(url("special/list/" + (page + 1)), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                List<RecommendCategory> list = categories(response, false);
                // Reports the page as asked (from 0), the rows on this page and the server's count
                // field.
                observer(GetSpecialOfferListCallBack.class).onGetSpecialOfferListSuc(page, list, list.size(), response.optInt("count"));
            }

            @Override
            void fail(int code, String msg) {
                observer(GetSpecialOfferListCallBack.class).onGetSpecialOfferListFail(page, msg);
            }
        });
    }

    /** A special offer and pageSize of its commodities from index on; answered with that index. */
    public void loadSpecialDetail(int specialId, final int index, int pageSize) {
        // Here index and pageSize go into the path unchanged, with no page offset.
        HmHttpClient.get(url("special/info/" + specialId + "/" + index + "/" + pageSize), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                // Both info and records must be present; either one missing throws, which ends in
                // onMallSpecialDetailFail with code -1.
                MallSpecialDetail detail = new MallSpecialDetail(MallSpecialInfo.fromJson(response.getJSONObject("info")),
                        items(response.getJSONArray("records")));
                observer(MallSpecialDetailCallBack.class).onMallSpecialDetailSuc(detail, index);
            }

            @Override
            void fail(int code, String msg) {
                observer(MallSpecialDetailCallBack.class).onMallSpecialDetailFail(code, msg, index);
            }
        });
    }

    private static List<MallSpecialItemInfo> items(JSONArray a) throws Exception {
        List<MallSpecialItemInfo> list = new ArrayList<MallSpecialItemInfo>();
        // A null array gives an empty list instead of failing.
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(MallSpecialItemInfo.fromJson(a.getJSONObject(i)));
        }
        return list;
    }

    /**
     * One page (from 0) of the commodities of a category; the answer carries their count and the
     * index of the next page.
     */
    public void getCategoryList(int categoryId, final int pageIndex) {
        // pageIndex 2 asks for page 3. Success hands back pageIndex + 1 with list.size(), the rows
        // on this page rather than a total; failure hands back the pageIndex asked for.
        HmHttpClient.get(url("category/products/" + categoryId + "/" + (pageIndex + 1)), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                List<MallSpecialItemInfo> list = items(response.getJSONArray("records"));
                observer(GetCategoryListCallBack.class).onGetProductListSuc(list, list.size(), pageIndex + 1);
            }

            @Override
            void fail(int code, String msg) {
                observer(GetCategoryListCallBack.class).onGetProductListFail(pageIndex, msg);
            }
        });
    }

    public void requestCommodityInfo(final int commodityId) {
        HmHttpClient.get(url("commodity/info/" + commodityId), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                // The commodity lies under detail, and getJSONObject turns a missing detail into a
                // failure. The other fields use opt readers with defaults.
                JSONObject o = response.getJSONObject("detail");
                CommodityInfo info = new CommodityInfo();
                info.setName(o.optString("name"));
                info.setCover(o.optString("cover"));
                info.setDetail(o.optString("detail"));
                info.setBrand(o.optString("brand"));
                info.setLocation(o.optString("location"));
                // The explicit default makes a missing price read as 0 rather than NaN.
                info.setPrice((float) o.optDouble("price", 0));
                info.setRegularPrice((float) o.optDouble("regularPrice", 0));
                info.setMaxCoin(o.optInt("maxCoin"));
                // Status is 1 when stock is positive, and 0 when stock is zero, negative or
                // missing.
                info.setStatus(o.optInt("stock") > 0 ? 1 : 0);
                List<String> imgs = new ArrayList<String>();
                JSONArray a = o.optJSONArray("imgs");
                for (int i = 0; a != null && i < a.length(); i++) {
                    imgs.add(a.getString(i));
                }
                info.setImgs(imgs);
                JSONArray groups = o.optJSONArray("attributeGroups");
                // Without attributeGroups, no groups are set on the CommodityInfo and nothing is
                // added to the attributeGroups map.
                if (groups != null) {
                    info.setAttributeGroups(attributeGroups(groups, imgs));
                }
                observer(CommodityInfoCallBack.class).commodityInfoSuc(commodityId, info);
            }

            @Override
            void fail(int code, String msg) {
                observer(CommodityInfoCallBack.class).commodityInfoFail(commodityId, msg);
            }
        });
    }

    /** A commodity's specs, kept by id; a spec with nothing in stock cannot be chosen. */
    private List<CommodityAttributeGroups> attributeGroups(JSONArray a, List<String> imgs) throws Exception {
        List<CommodityAttributeGroups> list = new ArrayList<CommodityAttributeGroups>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject g = a.getJSONObject(i);
            List<CommodityAttribute> attributes = new ArrayList<CommodityAttribute>();
            JSONArray values = g.optJSONArray("attributes");
            for (int j = 0; values != null && j < values.length(); j++) {
                attributes.add(new CommodityAttribute(values.getJSONObject(j).optString("value")));
            }
            // Every spec shares the commodity's image list. The last constructor argument makes a
            // spec choosable only when its stock is positive, and the stock count is set as well.
            CommodityAttributeGroups group = new CommodityAttributeGroups(imgs, (float) g.optDouble("price", 0), g.optInt("maxCoin"),
                    g.optInt("id"), (float) g.optDouble("regularPrice", 0), attributes, g.optInt("stock") > 0);
            group.setStock(g.optInt("stock"));
            // Cached by spec id. A later detail with the same id replaces the entry, and entries
            // are never removed, so getAttributeGroup only knows specs from details loaded during
            // this model's life.
            attributeGroups.put(group.getId(), group);
            list.add(group);
        }
        return list;
    }

    /** A spec of a commodity loaded before (null when none has this id). */
    public CommodityAttributeGroups getAttributeGroup(int attributeGroupId) {
        return attributeGroups.get(attributeGroupId);
    }

    /** A page (offset from 0, pageSize rows) of the reviews of a commodity. */
    public void requestCommodityComments(final int commodityId, int offset, int pageSize, boolean refresh) {
        // The offset becomes a 1-based page: offset 20 with pageSize 10 asks for page 3. A
        // pageSize of 0 or less is treated as 1, so the division cannot fail.
        HmHttpClient.get(url("commodity/comments/" + commodityId + "/" + (offset / Math.max(1, pageSize) + 1)), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                List<CommodityComment> list = new ArrayList<CommodityComment>();
                JSONArray a = response.getJSONArray("records");
                for (int i = 0; i < a.length(); i++) {
                    list.add(CommodityComment.fromJson(a.getJSONObject(i)));
                }
                // The list is passed on alone, without the commodity id or the page.
                observer(CommodityCommentListCallBack.class).commodityCommentSuc(list);
            }

            @Override
            void fail(int code, String msg) {
                observer(CommodityCommentListCallBack.class).commodityCommentFail(commodityId, msg);
            }
        });
    }

    // ---- cart ----

    /** Puts quantity more of the commodity (of the spec attributeGroupId) into the cart (answered with the line's new quantity). */
    public void addShoppingCar(final int productId, int attributeGroupId, int quantity) {
        HmRequestParams params = new HmRequestParams();
        // productId and attributeGroupId together pick the spec; quantity is how many to add.
        params.put("productId", productId);
        params.put("attributeGroupId", attributeGroupId);
        params.put("quantity", quantity);
        HmHttpClient.post(url("cart/add"), params, new Answer() {
            @Override
            void done(JSONObject response) {
                // Position -1 marks an add that belongs to no row of the cart screen; the quantity
                // is the line's new total as answered by the server.
                observer(CommodityShoppingCarCallBack.class).commodityShoppingCarSuc(-1, productId,
                        response.optInt("quantity"), Constants.COMMODITY_OPT.ADD);
                // Then the cart count is asked for again, so observers of
                // ShoppingCartCountCallBack get the new total.
                requestCartCount(true);
            }

            @Override
            void fail(int code, String msg) {
                observer(CommodityShoppingCarCallBack.class).commodityShoppingCarFail(code, msg);
            }
        });
    }

    /** Sets the quantity of the cart line at position (of the screen's list). */
    public void updateShoppingCar(final int position, final int cartId, final int quantity, final Constants.COMMODITY_OPT opt) {
        HmRequestParams params = new HmRequestParams();
        params.put("id", cartId);
        params.put("quantity", quantity);
        HmHttpClient.post(url("cart/update"), params, new Answer() {
            @Override
            void done(JSONObject response) {
                // Echoes the quantity that was sent, not one read from the answer.
                observer(CommodityShoppingCarCallBack.class).commodityShoppingCarSuc(position, cartId, quantity, opt);
            }

            @Override
            void fail(int code, String msg) {
                observer(CommodityShoppingCarCallBack.class).commodityShoppingCarFail(code, msg);
            }
        });
    }

    public void deleteShoppingCar(final int position, final int cartId) {
        // No parameters are sent; the cart line id travels in the path.
        HmHttpClient.post(url("cart/delete/" + cartId), null, new Answer() {
            @Override
            void done(JSONObject response) {
                // A deletion is reported as the DEL operation with quantity 0.
                observer(CommodityShoppingCarCallBack.class).commodityShoppingCarSuc(position, cartId, 0, Constants.COMMODITY_OPT.DEL);
            }

            @Override
            void fail(int code, String msg) {
                observer(CommodityShoppingCarCallBack.class).commodityShoppingCarFail(code, msg);
            }
        });
    }

    /** The user's cart (one page); the answer carries the number of lines. */
    public void requestShoppingCarList(final int page) {
        // The path carries no page; page is only passed back to the observer.
        HmHttpClient.get(url("cart/list"), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                List<OrderData> list = new ArrayList<OrderData>();
                JSONArray a = response.getJSONArray("records");
                for (int i = 0; i < a.length(); i++) {
                    list.add(orderData(a.getJSONObject(i)));
                }
                // The cached count is updated from the cart's quantity field before observers hear
                // of the list, so a loadCartCount from the callback sees it.
                shoppingCarCount = response.optInt("quantity");
                observer(ShoppingCarCallBack.class).onShoppingCarListSuc(page, list.size(), list);
            }

            @Override
            void fail(int code, String msg) {
                observer(ShoppingCarCallBack.class).onShoppingCarListFail(code, msg);
            }
        });
    }

    private static OrderData orderData(JSONObject o) {
        // A missing price reads as 0. The same mapping serves cart lines, order items and the
        // items of a received order.
        OrderData d = new OrderData(o.optString("productName"), o.optString("img"), o.optDouble("price", 0),
                o.optInt("id"), o.optInt("productId"), o.optInt("attributeGroupId"), o.optInt("quantity"));
        d.setMaxCoin(o.optInt("maxCoin"));
        d.setClose(o.optBoolean("close"));
        return d;
    }

    /** Counts the cart's items again and answers ShoppingCartCountCallBack. */
    public void requestCartCount(boolean refresh) {
        // Reads the whole cart list but uses only its quantity field.
        HmHttpClient.get(url("cart/list"), new Answer() {
            @Override
            void done(JSONObject response) {
                // Kept for loadCartCount before observers are told.
                shoppingCarCount = response.optInt("quantity");
                observer(ShoppingCartCountCallBack.class).onCartCountSuc(shoppingCarCount, 0);
            }

            @Override
            void fail(int code, String msg) {
                observer(ShoppingCartCountCallBack.class).onCartCountFail(code, msg);
            }
        });
    }

    /** The cart count, asked again from the server only when refresh is set or it is unknown. */
    public void loadCartCount(boolean refresh) {
        // A count of 0 or less counts as unknown. With 3 cached and refresh false, the cached 3 is
        // answered at once; with 0 cached, the server is always asked.
        if (refresh || shoppingCarCount <= 0) {
            requestCartCount(true);
        } else {
            // Answered directly, before this method returns, unlike the server path.
            observer(ShoppingCartCountCallBack.class).onCartCountSuc(shoppingCarCount, 0);
        }
    }

    public void setShoppingCarCount(int count) {
        // Changes only the local count and sends nothing; the next request that reads quantity
        // overwrites it.
        shoppingCarCount = count;
    }

    // ---- addresses ----

    public void requestAddressList(final int tag) {
        HmHttpClient.get(url("address/list"), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                List<Address> list = new ArrayList<Address>();
                JSONArray a = response.getJSONArray("records");
                for (int i = 0; i < a.length(); i++) {
                    list.add(Address.fromJson(a.getJSONObject(i)));
                }
                // tag is passed back unchanged to both callbacks.
                observer(GetAddressListDataCallBack.class).getAddressListDataSuc(tag, list);
            }

            @Override
            void fail(int code, String msg) {
                observer(GetAddressListDataCallBack.class).onGetAddressListDataFail(tag, msg);
            }
        });
    }

    public void loadAddressList(int tag) {
        requestAddressList(tag);
    }

    /** Saves a new address (id 0) or changes the address with this id. */
    public void saveAddress(final int addressId, Address address) {
        HmRequestParams params = new HmRequestParams();
        // id is sent even for a new address, as the value given.
        params.put("id", addressId);
        params.put("name", address.getName());
        params.put("mobile", address.getMobile());
        params.put("province", address.getProvince());
        params.put("city", address.getCity());
        params.put("area", address.getArea());
        params.put("address", address.getAddress());
        // optType is 1 when an existing id is changed and 0 when addressId is 0 or less. The
        // observer gets the saved address's id from the answer.
        final int optType = addressId > 0 ? 1 : 0;
        HmHttpClient.post(url("address/save"), params, new Answer() {
            @Override
            void done(JSONObject response) {
                observer(AddressAddOrUpdateCallBack.class).addressAddOrUpdateSuc(optType, response.optInt("id"));
            }

            @Override
            void fail(int code, String msg) {
                observer(AddressAddOrUpdateCallBack.class).onAddressAddOrUpdateFail(optType, msg);
            }
        });
    }

    public void deleteAddress(final int addressId) {
        HmHttpClient.post(url("address/delete/" + addressId), null, new Answer() {
            @Override
            void done(JSONObject response) {
                observer(AddressDeleteCallBack.class).addressDeleteSuc(addressId);
            }

            @Override
            void fail(int code, String msg) {
                observer(AddressDeleteCallBack.class).onAddressDeleteFail(addressId, msg);
            }
        });
    }

    public void setDefaultAddress(final int addressId) {
        // The id travels in the path with no parameters; success always passes 0 as the second
        // value.
        HmHttpClient.post(url("address/default/" + addressId), null, new Answer() {
            @Override
            void done(JSONObject response) {
                observer(UpdateDefaultAddressCallBack.class).UpdateDefaultAddressSuc(addressId, 0);
            }

            @Override
            void fail(int code, String msg) {
                observer(UpdateDefaultAddressCallBack.class).UpdateDefaultAddressFail(addressId, msg);
            }
        });
    }

    // ---- orders ----

    /** Orders one commodity; the answer carries the new (unpaid) order's id, number and total. */
    public void buyProduct(int productId, int attributeGroupId, int quantity, int addressId, int coin, int couponId) {
        HmRequestParams params = new HmRequestParams();
        params.put("productId", productId);
        params.put("attributeGroupId", attributeGroupId);
        params.put("quantity", quantity);
        params.put("addressId", addressId);
        params.put("coin", coin);
        // coin and couponId are sent as given.
        params.put("couponId", couponId);
        HmHttpClient.post(url("order/buy"), params, new Answer() {
            @Override
            void done(JSONObject response) {
                // Success always reports 200, with the new order's id, number and total (total 0
                // when missing).
                observer(BuyProductCallBack.class).onBuyProductSuc(200, response.optInt("orderId"),
                        response.optString("orderNum"), response.optDouble("totalFee", 0));
            }

            @Override
            void fail(int code, String msg) {
                observer(BuyProductCallBack.class).onBuyProductFail(code, msg);
            }
        });
    }

    /** Orders the cart lines with these ids ("3,7,9"); they leave the cart. */
    public void buyShoppingCar(int addressId, int coin, String cartIds, int couponId) {
        HmRequestParams params = new HmRequestParams();
        // ids is the comma-separated list of cart line ids, sent as one string.
        params.put("ids", cartIds);
        params.put("addressId", addressId);
        params.put("coin", coin);
        params.put("couponId", couponId);
        HmHttpClient.post(url("order/buyCart"), params, new Answer() {
            @Override
            void done(JSONObject response) {
                // Reads the same answer fields as buyProduct, also reported with a fixed 200.
                observer(BuyShoppingCarCallBack.class).onBuyShoppingSuc(200, response.optInt("orderId"),
                        response.optString("orderNum"), response.optDouble("totalFee", 0));
            }

            @Override
            void fail(int code, String msg) {
                observer(BuyShoppingCarCallBack.class).onBuyShoppingFail(code, msg);
            }
        });
    }

    /** One page (from 0) of the user's orders in a state (0 = all); answered with the next page. */
    public void requestMyOrderList(final int status, final int page) {
        // status goes into the path as is, and the page from 1: status 0 with page 0 asks for
        // order/list/0/1. Success reports the server's pageCount and page + 1.
        HmHttpClient.get(url("order/list/" + status + "/" + (page + 1)), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                List<OrderInfo> list = new ArrayList<OrderInfo>();
                JSONArray a = response.getJSONArray("records");
                for (int i = 0; i < a.length(); i++) {
                    list.add(orderInfo(a.getJSONObject(i)));
                }
                observer(MyOrderIndoListCallBack.class).getMyOrderIndoLisSuc(status, response.optInt("pageCount"), list, page + 1);
            }

            @Override
            void fail(int code, String msg) {
                // Failures report the status asked for, not the page.
                observer(MyOrderIndoListCallBack.class).onMyOrderIndoLisFail(status, msg);
            }
        });
    }

    private static OrderInfo orderInfo(JSONObject o) throws Exception {
        List<OrderData> items = new ArrayList<OrderData>();
        JSONArray a = o.optJSONArray("items");
        // A missing items array gives an order with an empty item list.
        for (int i = 0; a != null && i < a.length(); i++) {
            items.add(orderData(a.getJSONObject(i)));
        }
        // payTime, sendTime and goalSendTime are null when absent rather than empty strings. Fees,
        // totals and the coupon reduction default to 0, and the latest shipping step comes from
        // lastStep.
        OrderInfo info = new OrderInfo(o.optInt("orderId"), o.optString("orderNum"), o.optInt("status"),
                Address.fromJson(o.optJSONObject("contact")), o.optDouble("shippingFee", 0), 0,
                o.optInt("reducedByNormezoCoin"), o.optDouble("totalFee", 0), o.optString("payTime", null),
                o.optString("sendTime", null), o.optString("createTime"), items, lastStep(o.optJSONObject("shipping")), o.optInt("totalCount"),
                o.optString("goalSendTime", null), (float) o.optDouble("reducedByCoupon", 0));
        return info;
    }

    /** The latest step of a shipping, or null when the order has not been sent. */
    private static LastShoppingItem lastStep(JSONObject shipping) throws Exception {
        // A missing shipping object, a missing steps array and an empty one all mean no step yet.
        JSONArray steps = shipping == null ? null : shipping.optJSONArray("steps");
        if (steps == null || steps.length() == 0) {
            return null;
        }
        // The last element of steps is taken as the latest; getShippingInfo relies on the same
        // order when it reverses them.
        JSONObject last = steps.getJSONObject(steps.length() - 1);
        return new LastShoppingItem(last.optString("content"), last.optString("time"));
    }

    public void requestOrderInfo(final int orderId) {
        HmHttpClient.get(url("order/info/" + orderId), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                // The order's JSON is under detail. getJSONObject throws when it is missing, which
                // ends in the fail callback.
                observer(OrderIndoCallBack.class).orderIndoCallBackSuc(orderId, orderInfo(response.getJSONObject("detail")));
            }

            @Override
            void fail(int code, String msg) {
                observer(OrderIndoCallBack.class).orderIndoCallBackFail(orderId, msg);
            }
        });
    }

    public void deleteOrder(final int orderId) {
        HmHttpClient.post(url("order/delete/" + orderId), null, new Answer() {
            @Override
            void done(JSONObject response) {
                observer(DeleteOrderFromCallBack.class).onDeleteOrderFromSuc(orderId);
            }

            @Override
            void fail(int code, String msg) {
                observer(DeleteOrderFromCallBack.class).onDeleteOrderFromFail(orderId, msg);
            }
        });
    }

    /** The commodities of a received order with the user's evaluation of each, to ByOrderListCallBack. */
    public void requestByOrderList(final int orderId) {
        HmHttpClient.get(url("order/items/" + orderId), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                List<OrderData> list = new ArrayList<OrderData>();
                // Lines come from records and are mapped like cart lines by orderData.
                JSONArray a = response.getJSONArray("records");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    OrderData d = orderData(o);
                    // Items without an evaluate object stay unevaluated. With one, its images,
                    // text and score become the item's Comment.
                    JSONObject e = o.optJSONObject("evaluate");
                    if (e != null) {
                        List<String> imgs = new ArrayList<String>();
                        JSONArray ia = e.optJSONArray("imgList");
                        for (int j = 0; ia != null && j < ia.length(); j++) {
                            imgs.add(ia.getString(j));
                        }
                        d.setEvaluate(new cn.net.normezo.eng.mall.Comment(e.optString("content"), imgs, e.optInt("score")));
                    }
                    list.add(d);
                }
                observer(ByOrderListCallBack.class).onByOrderListSuc(orderId, list.size(), list);
            }

            @Override
            void fail(int code, String msg) {
                observer(ByOrderListCallBack.class).onByOrderListFail(code, msg);
            }
        });
    }

    /** Evaluates a commodity line of a received order (score 1-5, text, uploaded picture names). */
    public void postComment(final int itemId, int score, String content, List<String> imgs) {
        HmRequestParams params = new HmRequestParams();
        params.put("score", score);
        params.put("content", content);
        JSONArray a = new JSONArray();
        // imgs must not be null. Null names inside it are skipped, and the rest are sent as one
        // JSON array string such as ["a.jpg","b.jpg"].
        for (String img : imgs) {
            if (img != null) {
                a.put(img);
            }
        }
        params.put("imgs", a.toString());
        HmHttpClient.post(url("order/comment/" + itemId), params, new Answer() {
            @Override
            void done(JSONObject response) {
                observer(PostCommentCallBack.class).postCommentsSuc(itemId);
            }

            @Override
            void fail(int code, String msg) {
                observer(PostCommentCallBack.class).postCommentsFail(itemId, msg);
            }
        });
    }

    /** The shipping of an order (carrier, steps, consignee), to GetShippingInfoCallBack. */
    public void getShippingInfo(final int orderId) {
        // Uses the same order/info endpoint as requestOrderInfo but reads only the shipping and
        // contact parts.
        HmHttpClient.get(url("order/info/" + orderId), new Answer() {
            @Override
            void done(JSONObject response) throws Exception {
                JSONObject order = response.getJSONObject("detail");
                JSONObject shipping = order.optJSONObject("shipping");
                List<String> steps = new ArrayList<String>();
                JSONArray a = shipping == null ? null : shipping.optJSONArray("steps");
                // Walks the steps from last to first so the newest comes first: steps A, B, C give
                // C, B, A. With no steps the loop starts at -1 and adds nothing.
                for (int i = a == null ? -1 : a.length() - 1; i >= 0; i--) {
                    JSONObject step = a.getJSONObject(i);
                    // Each line is the time, two spaces, then the content.
                    steps.add(step.optString("time") + "  " + step.optString("content"));
                }
                // The carrier name, mobile and image fall back to empty strings when there is no
                // shipping object.
                observer(GetShippingInfoCallBack.class).getShippingInfoSuc(orderId, new WuLiuInfo(
                        shipping == null ? "" : shipping.optString("name"), shipping == null ? "" : shipping.optString("mobile"),
                        shipping == null ? "" : shipping.optString("img"), steps, Address.fromJson(order.optJSONObject("contact"))));
            }

            @Override
            void fail(int code, String msg) {
                observer(GetShippingInfoCallBack.class).getShippingInfoFail(orderId, msg);
            }
        });
    }

    /** The name of an order state: item (status - 1) of the string array arrayRes. */
    public String getStatusName(Context context, int status, int arrayRes) {
        String[] names = context.getResources().getStringArray(arrayRes);
        // status is 1-based: status 3 gives names[2]. Zero, negatives and values past the array's
        // end give an empty string.
        return status >= 1 && status <= names.length ? names[status - 1] : "";
    }

    /** Puts a piece of the jewellery library in the user's wish note, to AddWishForCommodityCallBack. */
    public void addWishForCommodity(final int jewelryId) {
        // Goes through HttpClientUtil and NectarJsonHttpResponseHandler rather than Answer, so the
        // code check happens here, and a missing code, read as 0, counts as a failure.
        cn.net.normezo.util.HttpClientUtil.post(apiUrl("jewelry/wish/add/" + jewelryId), new com.loopj.android.http.RequestParams(),
                new cn.net.normezo.util.NectarJsonHttpResponseHandler(getApplication()) {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                        cn.net.normezo.notificationframe.callback.mall.AddWishForCommodityCallBack callBack = NotificationCenter.INSTANCE
                                .getObserver(cn.net.normezo.notificationframe.callback.mall.AddWishForCommodityCallBack.class);
                        if (response.optInt("code") != 200) {
                            // The server's desc is passed on; the observer gets no code.
                            callBack.onAddWishFail(response.optString("desc"));
                        } else {
                            callBack.onAddWishSuc(jewelryId);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable e) {
                        // Transport failures use a fixed message.
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.mall.AddWishForCommodityCallBack.class)
                                .onAddWishFail("网络连接失败");
                    }
                });
    }

    /** Takes a wish out of my commodity wish note, to DeleteWishCallBack. */
    public void deleteWish(final String wishId) {
        // wishId goes into the path as is. Success reports the id field from the answer rather
        // than wishId.
        V2Request.send(apiUrl("casket/wish/delete/" + wishId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(java.util.List<Object> none, org.json.JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.mall.DeleteWishCallBack.class)
                        .onDeleteWishSuc(response.optInt("id"));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.mall.DeleteWishCallBack.class).onDeleteWishFail(desc);
            }
        });
    }
}
