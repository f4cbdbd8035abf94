// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from the
// "jewelry" section of stubs/server/seed.json: a library piece's details (description, materials,
// a stylist's evaluation, the shop's commodities or a Taobao item selling it), the posts of a
// jewellery category, praises of a category/brand/gem/mark, and the jewellery cards of the users'
// caskets (the accessories they posted, CasketApi's "accessories"): lists, detail, replies, praise,
// wish, share to the plaza, delete.
package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;
import server.Store.User;

class JewelryApi {
    /** The praise target type of a jewellery card (praise/add/6/<id>). */
    static final int CARD = 6;

    private final NectarServer s;

    JewelryApi(NectarServer s) {
        this.s = s;
        s.route("jewelry/taobao", 1, true, this::taobao);
        s.route("discovery/category/posts", 0, true, this::categoryPosts);
        s.route("praise/target/users", 0, true, this::praisers);
        s.route("praise/target/add", 0, true, r -> praiseTarget(r, true));
        s.route("praise/target/del", 0, true, r -> praiseTarget(r, false));
        s.route("jewelrycard/list", 1, true, this::cardList);
        s.route("jewelrycard/content", 1, true, this::cardContent);
        s.route("jewelrycard/replies", 1, true, this::cardReplies);
        s.route("jewelrycard/comment", 1, true, this::cardComment);
        s.route("jewelrycard/wish", 1, true, this::cardWish);
        s.route("jewelrycard/delete", 1, true, this::cardDelete);
        s.route("jewelrycard/share", 1, true, this::cardShare);
    }

    /** The "jewelry" part of the seed, changed in place (reset reloads it). */
    private static JSONObject data(NectarServer s) throws Exception {
        if (!s.db.seed.has("jewelry")) s.db.seed.put("jewelry", new JSONObject());
        return s.db.seed.getJSONObject("jewelry");
    }

    private static JSONObject map(NectarServer s, String key) throws Exception {
        return Store.object(data(s), key);
    }

    private static JSONArray arr(NectarServer s, String key) throws Exception {
        return Store.array(data(s), key);
    }

    /** The address of an image key (a seed placeholder or an upload). */
    private static String img(NectarServer s, Req r, String key) {
        if (key.isEmpty() || key.startsWith("http")) return key;
        s.db.seedImages.add(key);
        return "http://" + r.host + "/img/" + key;
    }

    // ---- a library piece ----

    /**
     * Puts the details of piece id into CasketApi's jewelry answer: desc, materials, status (1: not
     * reviewed yet), brandImg, stylist{img, right, wrong, evaluate}, products (the shop's
     * commodities: id, title, price, oldPrice, img), taobaoId.
     */
    static void details(NectarServer s, Req r, int id, JSONObject out) throws Exception {
        JSONObject d = map(s, "details").optJSONObject(String.valueOf(id));
        if (d == null) return;
        for (String k : new String[]{"desc", "materials", "status", "taobaoId"}) if (d.has(k)) out.put(k, d.get(k));
        if (d.has("brandImg")) out.put("brandImg", img(s, r, d.getString("brandImg")));
        JSONObject st = d.optJSONObject("stylist");
        if (st != null) out.put("stylist", new JSONObject(st.toString()).put("img", img(s, r, st.optString("img"))));
        JSONArray products = new JSONArray(), ids = d.optJSONArray("products"), all = s.db.seed.getJSONObject("mall").getJSONArray("products");
        for (int i = 0; ids != null && i < ids.length(); i++)
            for (int k = 0; k < all.length(); k++) {
                JSONObject p = all.getJSONObject(k);
                if (p.getInt("id") != ids.getInt(i)) continue;
                products.put(new JSONObject().put("id", p.getInt("id")).put("title", p.getString("name")).put("price", p.getDouble("price"))
                        .put("oldPrice", p.optDouble("regularPrice", 0)).put("img", img(s, r, p.getString("cover"))));
            }
        out.put("products", products);
    }

    /** (Taobao item id): {commodity{id 0, title, price, oldPrice, img, link}}, as the server last fetched it from Taobao (seed "taobao"). */
    private JSONObject taobao(Req r) throws Exception {
        JSONObject t = map(s, "taobao").optJSONObject(r.arg(0));
        if (t == null) throw new ApiError(404, "没有这个淘宝商品");
        return new JSONObject().put("commodity", new JSONObject(t.toString()).put("id", 0).put("img", img(s, r, t.optString("img"))));
    }

    // ---- a jewellery category ----

    /**
     * form{type (label type: 1 brand, 3 jewellery type), name, page}: the posts about the library
     * pieces of that label (CasketApi's "jewelryPosts"), newest first, a page of 20
     * {posts, pageCount, count, currentPage}; none for a name that no label has.
     */
    private JSONObject categoryPosts(Req r) throws Exception {
        String field = r.param("type").equals("1") ? "brandId" : r.param("type").equals("3") ? "typeId" : null;
        JSONArray labels = s.db.casket.getJSONArray("labels"), pieces = s.db.plazaV2.getJSONArray("jewelries");
        JSONObject postsOf = s.db.casket.optJSONObject("jewelryPosts");
        LinkedHashSet<Integer> ids = new LinkedHashSet<>();
        for (int i = 0; field != null && i < labels.length(); i++) {
            JSONObject l = labels.getJSONObject(i);
            if (!String.valueOf(l.getInt("type")).equals(r.param("type")) || !l.getString("name").equals(r.param("name"))) continue;
            for (int k = 0; k < pieces.length(); k++) {
                JSONArray a = pieces.getJSONObject(k).optInt(field) != l.getInt("id") || postsOf == null ? null
                        : postsOf.optJSONArray(String.valueOf(pieces.getJSONObject(k).getInt("id")));
                for (int j = 0; a != null && j < a.length(); j++) ids.add(a.getInt(j));
            }
        }
        List<Store.Post> posts = new ArrayList<>();
        for (int id : ids) if (s.db.posts.containsKey(id)) posts.add(s.db.posts.get(id));
        return Store.page(new JSONObject(), "posts", PostApi.items(s.db, posts, r.me, "time"), r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page")));
    }

    /** The users who praised a target ("targetType:targetId"), newest first. */
    private JSONArray praises(Req r) throws Exception {
        String key = r.param("targetType") + ":" + r.param("targetId");
        return Store.array(map(s, "praises"), key);
    }

    /** form{targetType, targetId}: {users[{userId, userImg}], total}. */
    private JSONObject praisers(Req r) throws Exception {
        JSONArray ids = praises(r), users = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            User u = s.db.users.get(ids.getInt(i));
            if (u != null) users.put(new JSONObject().put("userId", u.id).put("userImg", img(s, r, u.img)));
        }
        return new JSONObject().put("users", users).put("total", users.length());
    }

    /** form{targetType, targetId}: praises the target (once), or takes the praise back. */
    private JSONObject praiseTarget(Req r, boolean add) throws Exception {
        JSONArray ids = praises(r);
        int at = -1;
        for (int i = 0; i < ids.length(); i++) if (ids.getInt(i) == r.me.id) at = i;
        if (add == (at >= 0)) throw new ApiError(502, add ? "已经赞过了" : "还没有赞过");
        if (add) {
            JSONArray now = new JSONArray().put(r.me.id);
            for (int i = 0; i < ids.length(); i++) now.put(ids.getInt(i));
            map(s, "praises").put(r.param("targetType") + ":" + r.param("targetId"), now);
        } else {
            ids.remove(at);
        }
        return new JSONObject();
    }

    // ---- jewellery cards (the casket's accessories) ----

    private static JSONObject card(NectarServer s, int id) throws Exception {
        JSONArray a = s.db.casket.getJSONArray("accessories");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i);
        throw new ApiError(404, "没有这件首饰");
    }

    /** The ids of the users who did something (key: "cardUps", "cardWishes") to card id. */
    private static JSONArray users(NectarServer s, String key, int id) throws Exception {
        return Store.array(map(s, key), String.valueOf(id));
    }

    private static boolean has(JSONArray a, int v) throws Exception {
        for (int i = 0; i < a.length(); i++) if (a.getInt(i) == v) return true;
        return false;
    }

    /**
     * (user id) form{indexKey, indexValue, startId, limit}: the user's cards after startId (0: from
     * the newest), newest first, those whose indexKey field is indexValue when a key is given:
     * {cards[{id (text), img, title, brandName, material}], total}.
     */
    private JSONObject cardList(Req r) throws Exception {
        JSONArray a = s.db.casket.getJSONArray("accessories");
        String key = r.param("indexKey");
        int startId = r.param("startId").isEmpty() ? 0 : Integer.parseInt(r.param("startId"));
        int limit = r.param("limit").isEmpty() ? 12 : Integer.parseInt(r.param("limit"));
        JSONArray cards = new JSONArray();
        int total = 0;
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject c = a.getJSONObject(i);
            if (c.getInt("userId") != r.intArg(0) || !key.isEmpty() && !String.valueOf(c.opt(key)).equals(r.param("indexValue"))) continue;
            total++;
            if ((startId == 0 || c.getInt("id") < startId) && cards.length() < limit)
                cards.put(new JSONObject().put("id", String.valueOf(c.getInt("id"))).put("img", c.optString("img"))
                        .put("title", c.optString("title")).put("brandName", c.optString("brandName")).put("material", c.optString("material")));
        }
        return new JSONObject().put("cards", cards).put("total", total);
    }

    /**
     * (card id): {content{id, userId, nickname, title, brandName, material, price, story (the
     * story, or the description it was posted with), imgs, upCount, uped, wished, time}}.
     */
    private JSONObject cardContent(Req r) throws Exception {
        JSONObject c = card(s, r.intArg(0));
        User owner = s.db.users.get(c.getInt("userId"));
        JSONArray ups = users(s, "cardUps", c.getInt("id"));
        String story = c.optString("story").isEmpty() ? c.optString("desc") : c.optString("story");
        return new JSONObject().put("content", new JSONObject().put("id", c.getInt("id")).put("userId", owner.id).put("nickname", owner.nickname)
                .put("title", c.optString("title")).put("brandName", c.optString("brandName")).put("material", c.optString("material"))
                .put("price", c.optString("price")).put("story", story).put("imgs", new JSONArray().put(c.optString("img")))
                .put("upCount", ups.length()).put("uped", has(ups, r.me.id)).put("wished", has(users(s, "cardWishes", c.getInt("id")), r.me.id))
                .put("time", c.optString("time")));
    }

    private JSONObject replyItem(Req r, JSONObject x) throws Exception {
        User u = s.db.users.get(x.getInt("userId"));
        JSONObject o = new JSONObject().put("id", x.getInt("id")).put("userId", u.id).put("username", u.username).put("nickname", u.nickname)
                .put("userImg", img(s, r, u.img)).put("content", x.getString("content")).put("replyImg", img(s, r, x.getString("img")))
                .put("time", x.getString("time"));
        JSONArray all = arr(s, "cardReplies");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getInt("id") != x.optInt("parentId")) continue;
            User pu = s.db.users.get(p.getInt("userId"));
            o.put("parentReplyContent", p.getString("content")).put("parentReplyUserName", pu.username).put("parentReplyUserId", pu.id);
        }
        return o;
    }

    /** (card id) form{lastId (0: from the first), limit}: {replies}, oldest first. */
    private JSONObject cardReplies(Req r) throws Exception {
        int id = card(s, r.intArg(0)).getInt("id");
        int lastId = r.param("lastId").isEmpty() ? 0 : Integer.parseInt(r.param("lastId"));
        int limit = r.param("limit").isEmpty() ? 20 : Integer.parseInt(r.param("limit"));
        JSONArray all = arr(s, "cardReplies"), out = new JSONArray();
        for (int i = 0; i < all.length() && out.length() < limit; i++) {
            JSONObject x = all.getJSONObject(i);
            if (x.getInt("cardId") == id && x.getInt("id") > lastId) out.put(replyItem(r, x));
        }
        return new JSONObject().put("replies", out);
    }

    /** (card id) form{replyId (0: none), content, img}: {reply}; a reply needs a text or a picture. */
    private JSONObject cardComment(Req r) throws Exception {
        int id = card(s, r.intArg(0)).getInt("id");
        if (r.param("content").trim().isEmpty() && r.param("img").isEmpty()) throw new ApiError(501, "回复内容不能为空");
        JSONObject x = new JSONObject().put("id", ++s.db.nextId).put("cardId", id).put("userId", r.me.id).put("content", r.param("content").trim())
                .put("img", r.param("img")).put("parentId", r.param("replyId").isEmpty() ? 0 : Integer.parseInt(r.param("replyId")))
                .put("time", Store.fmt(System.currentTimeMillis()));
        arr(s, "cardReplies").put(x);
        return new JSONObject().put("reply", replyItem(r, x));
    }

    /** (card id): the card into the caller's wish note (once). */
    private JSONObject cardWish(Req r) throws Exception {
        JSONArray wishes = users(s, "cardWishes", card(s, r.intArg(0)).getInt("id"));
        if (has(wishes, r.me.id)) throw new ApiError(502, "已在心愿单中");
        wishes.put(r.me.id);
        return new JSONObject();
    }

    /** (card id): deletes one of the caller's cards. */
    private JSONObject cardDelete(Req r) throws Exception {
        JSONObject c = card(s, r.intArg(0));
        if (c.getInt("userId") != r.me.id) throw new ApiError(502, "不是你的首饰");
        JSONArray a = s.db.casket.getJSONArray("accessories");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i) == c) a.remove(i);
        return new JSONObject();
    }

    /** (card id): a plaza post of one of the caller's cards (circle 1): {postId}. */
    private JSONObject cardShare(Req r) throws Exception {
        JSONObject c = card(s, r.intArg(0));
        if (c.getInt("userId") != r.me.id) throw new ApiError(502, "不是你的首饰");
        String content = new JSONObject().put("type", 0).put("title", c.optString("title")).put("content", c.optString("desc"))
                .put("images", new JSONArray().put(new JSONObject().put("imageAddr", c.optString("img")).put("descTxt", ""))).toString();
        Store.Post p = s.db.newPost(r.me.id, 1, c.optString("title"), content, System.currentTimeMillis());
        s.db.posts.put(p.id, p);
        return new JSONObject().put("postId", p.id);
    }

    /** praise/add|del/6/(card id): praises a card (not one's own, once) or takes the praise back. */
    static JSONObject praiseCard(NectarServer s, Req r, boolean add) throws Exception {
        JSONObject c = card(s, r.intArg(1));
        JSONArray ups = users(s, "cardUps", c.getInt("id"));
        if (add && c.getInt("userId") == r.me.id) throw new ApiError(502, "不能赞自己的首饰");
        if (add == has(ups, r.me.id)) throw new ApiError(502, add ? "已经赞过了" : "还没有赞过");
        if (add) ups.put(r.me.id);
        else for (int i = ups.length() - 1; i >= 0; i--) if (ups.getInt(i) == r.me.id) ups.remove(i);
        return new JSONObject();
    }
}
