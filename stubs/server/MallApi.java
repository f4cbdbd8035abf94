// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from the
// "mall" section of stubs/server/seed.json: the shop (categories, commodities), the cart, shipping
// addresses, orders, coupons, the shop home's banners and special offers, the new user's first coupon
// and the server half of payment (an Alipay order signature). Nothing here
// pays: an order stays unpaid (status 1) until a payment service says otherwise, and there is none.
package server;

import java.security.MessageDigest;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;

class MallApi {
    /** Order states (as OrderFromContetn_Activity reads them): 1 unpaid, 2-4 paid/shipping, 5-6 received, 7-10 closed. */
    static final int UNPAID = 1;

    /** The shop's state inside one Store (made from the seed on first use after each reset). */
    static class Mall {
        final Map<Integer, JSONObject> products = new LinkedHashMap<>();
        final List<JSONObject> categories = new ArrayList<>();
        final Map<Integer, JSONObject> cart = new LinkedHashMap<>();      // cart line id -> {id,userId,productId,quantity}
        final Map<Integer, JSONObject> addresses = new LinkedHashMap<>();
        final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
        final Map<Integer, JSONObject> coupons = new LinkedHashMap<>();   // handed-out coupons {id,userId,...,status}
        final Map<String, JSONObject> couponCodes = new LinkedHashMap<>();
        final List<JSONObject> specials = new ArrayList<>();
        final List<JSONObject> banners = new ArrayList<>();
        final List<JSONObject> events = new ArrayList<>();                // usage counts the app reports
    }

    private final NectarServer s;

    MallApi(NectarServer s) {
        this.s = s;
        s.route("mall/category/list", 1, false, this::categoryList);
        s.route("mall/category/products", 2, false, this::categoryProducts);
        s.route("mall/banner/list", 0, false, this::bannerList);
        s.route("mall/special/list", 1, false, this::specialList);
        s.route("mall/special/info", 3, false, this::specialInfo);
        s.route("mall/commodity/list", 0, false, this::commodityList);
        s.route("mall/coupon/first", 0, true, this::firstCoupon);
        s.route("statistics/event", 0, false, this::event);
        s.route("mall/commodity/info", 1, false, this::commodityInfo);
        s.route("mall/commodity/comments", 2, false, this::commodityComments);
        s.route("mall/cart/list", 0, true, this::cartList);
        s.route("mall/cart/add", 0, true, this::cartAdd);
        s.route("mall/cart/update", 0, true, this::cartUpdate);
        s.route("mall/cart/delete", 1, true, this::cartDelete);
        s.route("mall/address/list", 0, true, this::addressList);
        s.route("mall/address/save", 0, true, this::addressSave);
        s.route("mall/address/delete", 1, true, this::addressDelete);
        s.route("mall/address/default", 1, true, this::addressDefault);
        s.route("mall/order/buy", 0, true, this::orderBuy);
        s.route("mall/order/buyCart", 0, true, this::orderBuyCart);
        s.route("mall/order/list", 2, true, this::orderList);
        s.route("mall/order/info", 1, true, this::orderInfo);
        s.route("mall/order/delete", 1, true, this::orderDelete);
        s.route("mall/order/items", 1, true, this::orderItems);
        s.route("mall/order/comment", 1, true, this::orderComment);
        s.route("mall/coupon/list", 0, true, this::couponList);
        s.route("mall/coupon/add", 0, true, this::couponAdd);
        s.route("mall/coupon/centre", 0, true, this::couponCentre);
        s.route("mall/coupon/records", 1, true, this::couponRecords);
        s.route("mall/pay/alipaySign", 0, true, this::alipaySign);
        s.route("mall/pay/wxPostResult", 0, true,
                r -> new JSONObject().put("code", 503).put("desc", "WeChat Pay is not available"));
    }

    private Mall mall() throws Exception {
        Mall m = (Mall) s.db.areas.get("mall");
        if (m != null) return m;
        m = new Mall();
        JSONObject seed = s.db.seed.getJSONObject("mall");
        for (JSONObject p : list(seed, "products")) {
            m.products.put(p.getInt("id"), p);
            s.db.seedImages.add(p.getString("cover"));
        }
        for (JSONObject c : list(seed, "categories")) {
            m.categories.add(c);
            s.db.seedImages.add(c.getString("img"));
        }
        for (JSONObject c : list(seed, "specials")) {
            m.specials.add(c);
            s.db.seedImages.add(c.getString("img"));
            for (int i = 0; i < c.getJSONArray("headImages").length(); i++) s.db.seedImages.add(c.getJSONArray("headImages").getString(i));
        }
        for (JSONObject b : list(seed, "banners")) {
            m.banners.add(b);
            s.db.seedImages.add(b.getString("cover"));
        }
        for (JSONObject a : list(seed, "addresses")) m.addresses.put(a.getInt("id"), a);
        for (JSONObject c : list(seed, "cart")) m.cart.put(c.getInt("id"), c);
        for (JSONObject c : list(seed, "coupons")) m.coupons.put(c.getInt("id"), c);
        for (JSONObject c : list(seed, "couponCodes")) m.couponCodes.put(c.getString("num"), c);
        for (JSONObject o : list(seed, "orders")) m.orders.put(o.getInt("orderId"), o);
        s.db.areas.put("mall", m);
        return m;
    }

    private static List<JSONObject> list(JSONObject o, String key) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) l.add(new JSONObject(a.getJSONObject(i).toString()));
        return l;
    }

    private JSONObject product(int id) throws Exception {
        JSONObject p = mall().products.get(id);
        if (p == null) throw new ApiError(404, "no such commodity");
        return p;
    }

    /** Commodity list item (MallSpecialItemInfo shape). */
    private static JSONObject item(JSONObject p) throws Exception {
        return new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name")).put("cover", p.getString("cover"))
                .put("price", p.getDouble("price")).put("regularPrice", p.getDouble("regularPrice"))
                .put("maxCoin", p.optInt("maxCoin")).put("stock", p.optInt("stock"));
    }

    // ---- shop ----

    /** Home categories, each with its first commodities (products). */
    private JSONObject categoryList(Req r) throws Exception {
        return Store.page(new JSONObject(), "records", withProducts(mall().categories), r.pageArg(0));
    }

    /** Categories or special offers {id, name, subTitle, img}, each with its first commodities (products). */
    private List<JSONObject> withProducts(List<JSONObject> groups) throws Exception {
        List<JSONObject> cats = new ArrayList<>();
        for (JSONObject c : groups) {
            JSONArray ps = new JSONArray();
            JSONArray ids = c.getJSONArray("productIds");
            for (int i = 0; i < ids.length() && i < 6; i++) ps.put(item(product(ids.getInt(i))));
            cats.add(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
                    .put("subTitle", c.optString("subTitle")).put("img", c.getString("img")).put("products", ps));
        }
        return cats;
    }

    /** /special/list/{page}: the special offers, each with its first commodities. */
    private JSONObject specialList(Req r) throws Exception {
        return Store.page(new JSONObject(), "records", withProducts(mall().specials), r.pageArg(0));
    }

    private JSONObject special(int id) throws Exception {
        for (JSONObject c : mall().specials) if (c.getInt("id") == id) return c;
        throw new ApiError(404, "no such special offer");
    }

    /** /special/info/{id}/{offset}/{limit}: a special offer (title, pictures) and its commodities from offset on. */
    private JSONObject specialInfo(Req r) throws Exception {
        JSONObject c = special(r.intArg(0));
        JSONArray ids = c.getJSONArray("productIds"), items = new JSONArray();
        for (int i = r.intArg(1); i < ids.length() && i < r.intArg(1) + r.intArg(2); i++) items.put(item(product(ids.getInt(i))));
        return new JSONObject().put("records", items).put("info", new JSONObject().put("title", c.getString("name"))
                .put("subTitle", c.optString("subTitle")).put("imageUrl", c.getString("img")).put("headImages", c.getJSONArray("headImages")));
    }

    /** The shop home's banners, each with what is left in stock of the commodity or special offer it names. */
    private JSONObject bannerList(Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject b : mall().banners) {
            JSONArray ids = b.has("productId") ? new JSONArray().put(b.getInt("productId")) : special(b.getInt("specialOfferId")).getJSONArray("productIds");
            int stock = 0;
            for (int i = 0; i < ids.length(); i++) stock += product(ids.getInt(i)).optInt("stock");
            a.put(new JSONObject(b.toString()).put("stock", stock));
        }
        return new JSONObject().put("records", a);
    }

    /** All commodities (the first shop generation's list). */
    private JSONObject commodityList(Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : mall().products.values()) a.put(item(p));
        return new JSONObject().put("records", a);
    }

    private JSONObject categoryProducts(Req r) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : mall().categories) {
            if (c.getInt("id") != r.intArg(0)) continue;
            JSONArray ids = c.getJSONArray("productIds");
            for (int i = 0; i < ids.length(); i++) items.add(item(product(ids.getInt(i))));
        }
        return Store.page(new JSONObject(), "records", items, r.pageArg(1));
    }

    private JSONObject commodityInfo(Req r) throws Exception {
        JSONObject p = product(r.intArg(0));
        return new JSONObject().put("detail", new JSONObject(p.toString()).put("imgs", new JSONArray().put(p.getString("cover"))));
    }

    /** /commodity/comments/{id}/{page}: the reviews of a commodity, newest first. */
    private JSONObject commodityComments(Req r) throws Exception {
        JSONObject p = product(r.intArg(0));
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = p.optJSONArray("comments");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            Store.User u = s.db.users.get(c.getInt("userId"));
            l.add(0, new JSONObject().put("name", u.nickname).put("portrait", u.img).put("comment", c.getString("comment"))
                    .put("rating", c.optDouble("rating", 5)).put("time", c.getString("time")).put("detailDesc", p.getString("name"))
                    .put("images", c.optJSONArray("images") == null ? new JSONArray() : c.getJSONArray("images")));
        }
        return Store.page(new JSONObject(), "records", l, r.pageArg(1));
    }

    // ---- cart ----

    private JSONObject cartLine(JSONObject c) throws Exception {
        JSONObject p = product(c.getInt("productId"));
        return new JSONObject().put("id", c.getInt("id")).put("productId", p.getInt("id")).put("productName", p.getString("name"))
                .put("img", p.getString("cover")).put("price", p.getDouble("price")).put("quantity", c.getInt("quantity"))
                .put("maxCoin", p.optInt("maxCoin")).put("close", p.optInt("stock") <= 0).put("attributeGroupId", c.optInt("attributeGroupId"));
    }

    private List<JSONObject> myCart(Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : mall().cart.values()) if (c.getInt("userId") == r.me.id) l.add(cartLine(c));
        return l;
    }

    private JSONObject cartList(Req r) throws Exception {
        List<JSONObject> l = myCart(r);
        int count = 0;
        for (JSONObject c : l) count += c.getInt("quantity");
        return new JSONObject().put("records", new JSONArray(l)).put("count", l.size()).put("quantity", count);
    }

    /** form{productId, attributeGroupId, quantity}: adds to the user's line of that commodity (and spec), or makes one.
     *  A commodity with specs (attributeGroups) takes one of them, and its stock is the spec's. */
    private JSONObject cartAdd(Req r) throws Exception {
        JSONObject p = product(Integer.parseInt(r.param("productId")));
        int q = Math.max(1, Integer.parseInt(r.param("quantity").isEmpty() ? "1" : r.param("quantity")));
        int groupId = r.param("attributeGroupId").isEmpty() ? 0 : Integer.parseInt(r.param("attributeGroupId"));
        JSONObject stocked = p;
        JSONArray groups = p.optJSONArray("attributeGroups");
        for (int i = 0; groups != null && i < groups.length(); i++) if (groups.getJSONObject(i).getInt("id") == groupId) stocked = groups.getJSONObject(i);
        if (groups != null && stocked == p) throw new ApiError(502, "请选择规格");
        if (groups == null) groupId = 0;
        JSONObject line = null;
        for (JSONObject c : mall().cart.values())
            if (c.getInt("userId") == r.me.id && c.getInt("productId") == p.getInt("id") && c.optInt("attributeGroupId") == groupId) line = c;
        int total = (line == null ? 0 : line.getInt("quantity")) + q;
        if (total > stocked.optInt("stock")) throw new ApiError(502, "库存不足");
        if (line == null) {
            line = new JSONObject().put("id", ++s.db.nextId).put("userId", r.me.id).put("productId", p.getInt("id")).put("attributeGroupId", groupId);
            mall().cart.put(line.getInt("id"), line);
        }
        line.put("quantity", total);
        return new JSONObject().put("id", line.getInt("id")).put("quantity", total);
    }

    private JSONObject myLine(Req r, int id) throws Exception {
        JSONObject c = mall().cart.get(id);
        if (c == null || c.getInt("userId") != r.me.id) throw new ApiError(404, "no such cart item");
        return c;
    }

    /** form{id, quantity} */
    private JSONObject cartUpdate(Req r) throws Exception {
        JSONObject c = myLine(r, Integer.parseInt(r.param("id")));
        int q = Integer.parseInt(r.param("quantity"));
        if (q < 1) throw new ApiError(500, "bad quantity");
        if (q > product(c.getInt("productId")).optInt("stock")) throw new ApiError(502, "库存不足");
        c.put("quantity", q);
        return new JSONObject().put("id", c.getInt("id")).put("quantity", q);
    }

    private JSONObject cartDelete(Req r) throws Exception {
        mall().cart.remove(myLine(r, r.intArg(0)).getInt("id"));
        return new JSONObject();
    }

    // ---- addresses ----

    private List<JSONObject> myAddresses(Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : mall().addresses.values()) if (a.getInt("userId") == r.me.id) l.add(a);
        return l;
    }

    /** The user's addresses, the default one first (the app takes the first row for it), then in the order they were made. */
    private JSONObject addressList(Req r) throws Exception {
        JSONArray a = new JSONArray();
        List<JSONObject> l = myAddresses(r);
        l.sort((x, y) -> Boolean.compare(y.optBoolean("default_"), x.optBoolean("default_")));
        for (JSONObject o : l) a.put(new JSONObject(o.toString()).put("default_", o.optBoolean("default_")));
        return new JSONObject().put("records", a).put("count", a.length());
    }

    /** form{id (0 = new), name, mobile, province, city, area, address} */
    private JSONObject addressSave(Req r) throws Exception {
        for (String k : new String[]{"name", "mobile", "province", "city", "area", "address"})
            if (r.param(k).trim().isEmpty()) throw new ApiError(500, k + " missing");
        int id = r.param("id").isEmpty() ? 0 : Integer.parseInt(r.param("id"));
        JSONObject a;
        if (id > 0) {
            a = mall().addresses.get(id);
            if (a == null || a.getInt("userId") != r.me.id) throw new ApiError(404, "no such address");
        } else {
            a = new JSONObject().put("id", ++s.db.nextId).put("userId", r.me.id).put("default_", myAddresses(r).isEmpty());
            mall().addresses.put(a.getInt("id"), a);
        }
        for (String k : new String[]{"name", "mobile", "province", "city", "area", "address"}) a.put(k, r.param(k).trim());
        return new JSONObject().put("id", a.getInt("id"));
    }

    private JSONObject myAddress(Req r, int id) throws Exception {
        JSONObject a = mall().addresses.get(id);
        if (a == null || a.getInt("userId") != r.me.id) throw new ApiError(404, "no such address");
        return a;
    }

    private JSONObject addressDelete(Req r) throws Exception {
        mall().addresses.remove(myAddress(r, r.intArg(0)).getInt("id"));
        return new JSONObject();
    }

    private JSONObject addressDefault(Req r) throws Exception {
        JSONObject a = myAddress(r, r.intArg(0));
        for (JSONObject o : myAddresses(r)) o.put("default_", o == a);
        return new JSONObject();
    }

    // ---- orders ----

    /** Makes an unpaid order of these lines ({productId, quantity}); coins and a coupon lower the total. */
    private JSONObject newOrder(Req r, List<int[]> lines) throws Exception {
        JSONObject addr = myAddress(r, Integer.parseInt(r.param("addressId")));
        int coin = r.param("coin").isEmpty() ? 0 : Integer.parseInt(r.param("coin"));
        int couponId = r.param("couponId").isEmpty() ? -1 : Integer.parseInt(r.param("couponId"));
        double total = 0;
        int maxCoin = 0, count = 0;
        JSONArray items = new JSONArray();
        for (int[] l : lines) {
            JSONObject p = product(l[0]);
            if (l[1] < 1 || l[1] > p.optInt("stock")) throw new ApiError(502, p.getString("name") + " 库存不足");
            total += p.getDouble("price") * l[1];
            maxCoin += p.optInt("maxCoin") * l[1];
            count += l[1];
            items.put(new JSONObject().put("id", ++s.db.nextId).put("productId", l[0]).put("productName", p.getString("name"))
                    .put("img", p.getString("cover")).put("price", p.getDouble("price")).put("quantity", l[1]));
        }
        if (coin < 0 || coin > maxCoin) throw new ApiError(503, "惠币超出可用数量");
        double couponFee = 0;
        if (couponId > 0) {
            JSONObject c = mall().coupons.get(couponId);
            if (c == null || c.getInt("userId") != r.me.id || c.getInt("status") != 0 || total < c.optDouble("minTotalFee"))
                throw new ApiError(504, "优惠券不可用");
            couponFee = c.getDouble("fee");
            c.put("status", 1);
        }
        for (int[] l : lines) product(l[0]).put("stock", product(l[0]).getInt("stock") - l[1]);
        double pay = Math.max(0, total - coin / 100.0 - couponFee);
        int id = ++s.db.nextId;
        JSONObject o = new JSONObject().put("orderId", id).put("orderNum", String.format("NZ%08d", id)).put("userId", r.me.id)
                .put("status", UNPAID).put("contact", new JSONObject(addr.toString())).put("items", items)
                .put("totalCount", count).put("shippingFee", 0).put("reducedByNormezoCoin", coin)
                .put("reducedByCoupon", couponFee).put("couponId", couponId).put("totalFee", Math.round(pay * 100) / 100.0)
                .put("createTime", Store.fmt(System.currentTimeMillis()));
        mall().orders.put(id, o);
        return new JSONObject().put("orderId", id).put("orderNum", o.getString("orderNum")).put("totalFee", o.getDouble("totalFee"));
    }

    /** form{productId, attributeGroupId, quantity, addressId, coin, couponId} */
    private JSONObject orderBuy(Req r) throws Exception {
        return newOrder(r, Collections.singletonList(new int[]{Integer.parseInt(r.param("productId")), Integer.parseInt(r.param("quantity"))}));
    }

    /** form{ids (cart line ids, comma separated), addressId, coin, couponId}: the lines leave the cart. */
    private JSONObject orderBuyCart(Req r) throws Exception {
        List<int[]> lines = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (String id : r.param("ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            JSONObject c = myLine(r, Integer.parseInt(id.trim()));
            lines.add(new int[]{c.getInt("productId"), c.getInt("quantity")});
            ids.add(c.getInt("id"));
        }
        if (lines.isEmpty()) throw new ApiError(500, "no cart items");
        JSONObject out = newOrder(r, lines);
        for (Integer id : ids) mall().cart.remove(id);
        return out;
    }

    /** /order/list/{state}/{page}: state 0 all, 1 unpaid, 2 paid and not yet received (states 2-4). */
    private JSONObject orderList(Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        int state = r.intArg(0);
        for (JSONObject o : mall().orders.values()) {
            int st = o.getInt("status");
            boolean match = state == 0 || (state == 1 && st == 1) || (state == 2 && st >= 2 && st <= 4);
            if (o.getInt("userId") == r.me.id && match) l.add(0, o);
        }
        return Store.page(new JSONObject(), "records", l, r.pageArg(1));
    }

    private JSONObject myOrder(Req r, int id) throws Exception {
        JSONObject o = mall().orders.get(id);
        if (o == null || o.getInt("userId") != r.me.id) throw new ApiError(404, "no such order");
        return o;
    }

    private JSONObject orderInfo(Req r) throws Exception {
        return new JSONObject().put("detail", myOrder(r, r.intArg(0)));
    }

    /** /order/items/{orderId}: the lines of a received order (states 5-6), each with the user's evaluation if any. */
    private JSONObject orderItems(Req r) throws Exception {
        JSONObject o = myOrder(r, r.intArg(0));
        if (o.getInt("status") < 5 || o.getInt("status") > 6) throw new ApiError(502, "订单未收货");
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o.getJSONArray("items");
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return new JSONObject().put("records", new JSONArray(l));
    }

    /** /order/comment/{itemId} (score, content, imgs as a JSON array): evaluates a line of a received order once;
     *  the evaluation becomes one of the commodity's reviews. */
    private JSONObject orderComment(Req r) throws Exception {
        int score = Integer.parseInt(r.param("score").isEmpty() ? "0" : r.param("score"));
        String content = r.param("content").trim();
        if (score < 1 || score > 5 || content.isEmpty()) throw new ApiError(502, "请填写评价内容并打分");
        JSONArray imgs = r.param("imgs").isEmpty() ? new JSONArray() : new JSONArray(r.param("imgs"));
        for (JSONObject o : mall().orders.values()) {
            if (o.getInt("userId") != r.me.id || o.getInt("status") < 5 || o.getInt("status") > 6) continue;
            JSONArray a = o.getJSONArray("items");
            for (int i = 0; i < a.length(); i++) {
                JSONObject line = a.getJSONObject(i);
                if (line.getInt("id") != r.intArg(0)) continue;
                if (line.has("evaluate")) throw new ApiError(502, "已评价");
                line.put("evaluate", new JSONObject().put("content", content).put("imgList", imgs).put("score", score));
                JSONObject p = product(line.getInt("productId"));
                Store.array(p, "comments").put(new JSONObject().put("userId", r.me.id).put("comment", content)
                        .put("rating", score).put("time", Store.fmt(System.currentTimeMillis())).put("images", imgs));
                return new JSONObject();
            }
        }
        throw new ApiError(404, "no such order line");
    }

    /** Only an unpaid or finished order can be deleted. */
    private JSONObject orderDelete(Req r) throws Exception {
        JSONObject o = myOrder(r, r.intArg(0));
        if (o.getInt("status") == 2 || o.getInt("status") == 3) throw new ApiError(502, "订单处理中，不能删除");
        mall().orders.remove(o.getInt("orderId"));
        return new JSONObject();
    }

    // ---- coupons ----

    /** The user's coupons; periodOfUse "normal" while today is within its period, else "expired". */
    private JSONObject couponList(Req r) throws Exception {
        String today = Store.fmt(System.currentTimeMillis()).substring(0, 10);
        JSONArray a = new JSONArray();
        for (JSONObject c : mall().coupons.values()) {
            if (c.getInt("userId") != r.me.id) continue;
            boolean inPeriod = c.getString("periodOfUseStart").compareTo(today) <= 0 && c.getString("periodOfUseEnd").compareTo(today) >= 0;
            a.put(new JSONObject(c.toString()).put("periodOfUse", inPeriod ? "normal" : "expired"));
        }
        return new JSONObject().put("records", a);
    }

    /** /coupon/records/{page}: the user's orders that used a coupon, newest first. */
    private JSONObject couponRecords(Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : mall().orders.values()) {
            if (o.getInt("userId") != r.me.id || o.optInt("couponId") <= 0) continue;
            JSONObject c = mall().coupons.get(o.getInt("couponId"));
            l.add(0, new JSONObject().put("name", c == null ? "" : c.getString("name")).put("fee", o.getDouble("reducedByCoupon"))
                    .put("orderNum", o.getString("orderNum")).put("time", o.getString("createTime")));
        }
        return Store.page(new JSONObject(), "records", l, r.pageArg(0));
    }

    /** The coupon codes on offer ("offer": true) that the user has not turned into a coupon yet. */
    private JSONObject couponCentre(Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject code : mall().couponCodes.values()) {
            boolean collected = false;
            for (JSONObject c : mall().coupons.values())
                collected |= c.getInt("userId") == r.me.id && c.getString("num").equals(code.getString("num"));
            if (code.optBoolean("offer") && !collected) a.put(code);
        }
        return new JSONObject().put("records", a);
    }

    /** form{num}: turns a coupon code into a coupon of the user (once per user). */
    private JSONObject couponAdd(Req r) throws Exception {
        JSONObject code = mall().couponCodes.get(r.param("num").trim());
        if (code == null) throw new ApiError(404, "优惠码不存在");
        for (JSONObject c : mall().coupons.values())
            if (c.getInt("userId") == r.me.id && c.getString("num").equals(code.getString("num"))) throw new ApiError(501, "该优惠码已使用");
        JSONObject c = new JSONObject(code.toString()).put("id", ++s.db.nextId).put("userId", r.me.id).put("status", 0);
        mall().coupons.put(c.getInt("id"), c);
        return couponList(r);
    }

    /** /coupon/first: the new user's coupon (seed "firstCoupon"), handed out once and shown again after;
     *  a user who has ordered before is not new. */
    private JSONObject firstCoupon(Req r) throws Exception {
        JSONObject first = s.db.seed.getJSONObject("mall").getJSONObject("firstCoupon");
        JSONObject mine = null;
        for (JSONObject c : mall().coupons.values())
            if (c.getInt("userId") == r.me.id && c.getString("num").equals(first.getString("num"))) mine = c;
        if (mine == null) {
            for (JSONObject o : mall().orders.values()) if (o.getInt("userId") == r.me.id) throw new ApiError(502, "仅限新用户领取");
            mine = new JSONObject(first.toString()).put("id", ++s.db.nextId).put("userId", r.me.id).put("status", 0);
            mall().coupons.put(mine.getInt("id"), mine);
        }
        return new JSONObject().put("detail", mine);
    }

    /** form{event, id, title}: one use of a screen the app counts (e.g. a special offer read). */
    private JSONObject event(Req r) throws Exception {
        mall().events.add(new JSONObject().put("event", r.param("event")).put("id", r.param("id")).put("title", r.param("title")));
        return new JSONObject();
    }

    // ---- payment (server half only) ----

    /** form{content}: the server's signature of an Alipay order text (SHA-1 here, no Alipay key). */
    private JSONObject alipaySign(Req r) throws Exception {
        if (r.param("content").isEmpty()) throw new ApiError(500, "content missing");
        // This is a bare SHA-1 digest of the content, Base64-encoded, and no key goes into it.
        // Alipay's order signing uses an RSA signature (sign_type RSA or RSA2) made with the
        // merchant's private key, so a check of this value against a merchant public key fails.
        byte[] d = MessageDigest.getInstance("SHA-1").digest(r.param("content").getBytes("UTF-8"));
        return new JSONObject().put("result", Base64.getEncoder().encodeToString(d));
    }
}
