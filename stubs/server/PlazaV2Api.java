// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from
// stubs/server/seed.json ("plazaV2"): the second-generation plaza, topic and discover screens
// (interests, celebrities, designers, brands, tags, official topics, label marks...).
// Lists answer `offset`/`limit` paging: the items from offset on, at most limit.
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;

class PlazaV2Api {
    private final NectarServer s;

    PlazaV2Api(NectarServer s) {
        this.s = s;
        s.route("like/list", 0, true, this::likeList);
        s.route("like/set", 0, true, this::likeSet);
        s.route("plaza/celebrity/list", 0, true, r -> slice("celebrities", celebrities(), r));
        s.route("official/topic/list", 0, true, r -> slice("topics", where("officialTopics"), r));
        s.route("plaza/college/videos", 0, true, this::collegeVideos);
        s.route("plaza/designer/types", 0, true, r -> new JSONObject().put("types", arr("designerTypes")));
        s.route("plaza/designer/list", 0, true, this::designers);
        s.route("plaza/designer/works", 0, true, this::works);
        s.route("plaza/designer/tabs", 0, true, this::designerTabs);
        s.route("plaza/star/ranking", 0, true, this::starRanking);
        s.route("topic/list", 0, true, r -> slice("topics", topics(), r));
        s.route("topic/tag/hot", 0, true, r -> new JSONObject().put("tags", arr("hotTags")));
        s.route("jewelry/search", 0, true, this::jewelrySearch);
        s.route("jewelry/list", 0, true, this::jewelryList);
        s.route("discovery/object/types", 0, true, this::objectTypes);
        s.route("plaza/same/commodities", 0, true, this::sameCommodities);
        s.route("expert/all", 0, true, r -> new JSONObject().put("experts", new JSONArray(experts(r, false))));
        s.route("expert/recommend", 0, true, r -> new JSONObject().put("experts", new JSONArray(experts(r, true))));
        s.route("expert/posts", 0, true, this::expertPosts);
        s.route("activity/topic", 1, true, r -> new JSONObject().put("topic", find("activityTopics", r.intArg(0))));
        s.route("activity/topic/posts", 1, true, this::activityTopicPosts);
        s.route("discovery/tag/posts", 0, true, this::tagPosts);
        s.route("discovery/tag/jewelries", 0, true, this::tagJewelries);
        s.route("discovery/brand/jewelries", 0, true, this::brandJewelries); // before discovery/brand/<id>
        s.route("discovery/brand/comments", 0, true, this::brandComments);
        s.route("discovery/brand", 1, true, this::brandInfo);
    }

    private JSONObject v2() { return s.db.plazaV2; }

    private JSONArray arr(String key) throws Exception {
        return Store.array(v2(), key);
    }

    /** Items of the seed list {@code key} matching the field/value pairs (null value = any). */
    private List<JSONObject> where(String key, Object... kv) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = arr(key);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            boolean ok = true;
            for (int k = 0; k < kv.length; k += 2) if (kv[k + 1] != null && !String.valueOf(o.opt((String) kv[k])).equals(String.valueOf(kv[k + 1]))) ok = false;
            if (ok) out.add(o);
        }
        return out;
    }

    private JSONObject find(String key, int id) throws Exception {
        List<JSONObject> l = where(key, "id", id);
        if (l.isEmpty()) throw new ApiError(404, key + " " + id + " not found");
        return l.get(0);
    }

    /** {listKey: items[offset, offset+limit)} (params offset, limit; limit 20 when absent). */
    private static JSONObject slice(String listKey, List<JSONObject> l, Req r) throws Exception {
        int offset = r.param("offset").isEmpty() ? 0 : Integer.parseInt(r.param("offset"));
        int limit = r.param("limit").isEmpty() ? 20 : Integer.parseInt(r.param("limit"));
        JSONArray a = new JSONArray();
        for (int i = Math.max(0, offset); i < l.size() && i < offset + limit; i++) a.put(l.get(i));
        return new JSONObject().put(listKey, a).put("total", l.size());
    }

    /** A user as the v2 lists show one: {id, name, img}. */
    private JSONObject user(int id) throws Exception {
        Store.User u = s.db.users.get(id);
        if (u == null) throw new ApiError(404, "user " + id + " not found");
        return new JSONObject().put("id", u.id).put("name", u.nickname).put("img", u.img);
    }

    // ---- celebrities ----

    /** The seed's celebrities (user ids with what each is known for): {id, name, img, desc}. */
    private List<JSONObject> celebrities() throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : where("celebrities")) l.add(user(c.getInt("userId")).put("desc", c.optString("desc")));
        return l;
    }

    // ---- designers ----

    private int fans(int userId) {
        int n = 0;
        for (Store.User u : s.db.users.values()) if (u.follows.contains(userId)) n++;
        return n;
    }

    /** form{type (0 = all), offset, limit}: {records:[{id, uid, name, img, resume, fansCount, expertType}]} */
    private JSONObject designers(Req r) throws Exception {
        String type = r.param("type").isEmpty() || r.param("type").equals("0") ? null : r.param("type");
        return new JSONObject().put("records", slice("d", designersOf(type), r).getJSONArray("d"));
    }

    /** The designers of a type (null: all) as the lists show them. */
    private List<JSONObject> designersOf(Object type) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject d : where("designers", "typeId", type)) {
            JSONObject u = user(d.getInt("userId"));
            l.add(new JSONObject().put("id", d.getInt("id")).put("uid", u.getInt("id")).put("name", u.getString("name"))
                    .put("img", u.getString("img")).put("resume", d.optString("resume")).put("fansCount", fans(u.getInt("id")))
                    .put("expertType", find("designerTypes", d.getInt("typeId")).getString("name")));
        }
        return l;
    }

    /**
     * The plaza's designer section: {hot:[all designers (type 0), the most followed first ("热门")],
     * types:[the other types]}, each {id, name, records[designers]}.
     */
    private JSONObject designerTabs(Req r) throws Exception {
        List<JSONObject> hot = designersOf(null);
        hot.sort((a, b) -> b.optInt("fansCount") - a.optInt("fansCount"));
        JSONArray types = new JSONArray();
        for (JSONObject t : where("designerTypes")) {
            if (t.getInt("id") != 0) types.put(new JSONObject(t.toString()).put("records", new JSONArray(designersOf(t.getInt("id")))));
        }
        JSONObject all = new JSONObject(find("designerTypes", 0).toString()).put("records", new JSONArray(designersOf(null)));
        return new JSONObject().put("hot", new JSONArray().put(all).put(new JSONObject().put("id", 0).put("name", "热门").put("records", new JSONArray(hot))))
                .put("types", types);
    }

    /** {works:[{id, postId, title, img, designerName}]}: the designers' original works, each a post. */
    private JSONObject works(Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject w : where("works")) {
            Store.Post p = s.db.posts.get(w.getInt("postId"));
            if (p == null) continue;
            a.put(new JSONObject().put("id", w.getInt("id")).put("postId", p.id).put("title", p.title).put("img", p.img)
                    .put("designerName", s.db.users.get(p.userId).nickname));
        }
        return new JSONObject().put("works", a);
    }

    // ---- discover ----

    /** form{tag, sort ("essence" or "all"), offset, limit}: {posts}, the tag's posts (post items), newest first. */
    private JSONObject tagPosts(Req r) throws Exception {
        List<JSONObject> tags = where("postTags", "title", r.param("tag"));
        if (tags.isEmpty()) throw new ApiError(404, "no such tag");
        JSONArray ids = tags.get(0).getJSONArray(r.param("sort").equals("essence") ? "essence" : "postIds");
        List<Store.Post> l = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) if (s.db.posts.containsKey(ids.getInt(i))) l.add(s.db.posts.get(ids.getInt(i)));
        return slice("posts", PostApi.items(s.db, l, r.me, "time"), r);
    }

    /** form{tagId, brandId (> 0: only that brand), offset, limit}: {jewelries, total, brands (of all the theme's pieces), shareUrl}. */
    private JSONObject tagJewelries(Req r) throws Exception {
        String tagId = r.param("tagId"), brandId = r.param("brandId");
        List<JSONObject> l = new ArrayList<>();
        java.util.LinkedHashSet<Integer> brandIds = new java.util.LinkedHashSet<>();
        for (JSONObject j : where("jewelries")) {
            if (!("," + joinIds(j.getJSONArray("tagIds")) + ",").contains("," + tagId + ",")) continue;
            brandIds.add(j.getInt("brandId"));
            if (brandId.isEmpty() || Integer.parseInt(brandId) <= 0 || j.getInt("brandId") == Integer.parseInt(brandId)) l.add(jewelry(j));
        }
        JSONArray brands = new JSONArray();
        for (int id : brandIds) {
            JSONObject b = brand(id);
            brands.put(new JSONObject().put("id", id).put("name", b.getString("name")).put("img", b.optString("img")));
        }
        return slice("jewelries", l, r).put("brands", brands).put("shareUrl", "http://" + r.host + "/share/theme/" + tagId);
    }

    /** {brand:{id, name, enName, img, shareUrl, types (of its pieces)}} */
    private JSONObject brandInfo(Req r) throws Exception {
        JSONObject b = brand(r.intArg(0));
        JSONArray types = new JSONArray();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (JSONObject j : where("jewelries", "brandId", b.getInt("id")))
            if (seen.add(j.getInt("typeId"))) types.put(new JSONObject().put("id", j.getInt("typeId")).put("name", jewelryType(j.getInt("typeId")).getString("name")));
        return new JSONObject().put("brand", new JSONObject().put("id", b.getInt("id")).put("name", b.getString("name"))
                .put("enName", b.optString("enName")).put("img", b.optString("img"))
                .put("shareUrl", "http://" + r.host + "/share/brand/" + b.getInt("id")).put("types", types));
    }

    /** form{brandId, order ("time": newest first, "hot": most wanted first), typeId (-1: all), offset, limit}: {jewelries, total, brands:[the brand]}. */
    private JSONObject brandJewelries(Req r) throws Exception {
        JSONObject b = brand(Integer.parseInt(r.param("brandId")));
        String type = r.param("typeId").isEmpty() || r.param("typeId").equals("-1") ? null : r.param("typeId");
        List<JSONObject> pieces = where("jewelries", "brandId", b.getInt("id"), "typeId", type);
        if (r.param("order").equals("hot")) pieces.sort((x, y) -> y.optInt("wants") - x.optInt("wants"));
        else pieces.sort((x, y) -> y.optInt("id") - x.optInt("id"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject j : pieces) l.add(jewelry(j).put("wants", j.optInt("wants")));
        return slice("jewelries", l, r).put("brands", new JSONArray().put(new JSONObject().put("id", b.getInt("id"))
                .put("name", b.getString("name")).put("img", b.optString("img"))));
    }

    /** form{brandId, offset, limit}: {comments:[{id, userId, username, userImg, content, time}], total}, newest first. */
    private JSONObject brandComments(Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : where("brandComments", "brandId", brand(Integer.parseInt(r.param("brandId"))).getInt("id"))) {
            Store.User u = s.db.users.get(c.getInt("userId"));
            l.add(0, new JSONObject().put("id", c.getInt("id")).put("userId", u.id).put("username", u.nickname).put("userImg", u.img)
                    .put("content", c.getString("content")).put("time", c.getString("time")));
        }
        return slice("comments", l, r);
    }

    // ---- activity topics ----

    /** form{offset, limit}: {posts:[{id, postId, content, img, postType, upCount, replyCount}]}, the topic's entries, newest first. */
    private JSONObject activityTopicPosts(Req r) throws Exception {
        JSONArray ids = find("activityTopics", r.intArg(0)).getJSONArray("postIds");
        List<JSONObject> l = new ArrayList<>();
        for (int i = ids.length() - 1; i >= 0; i--) {
            Store.Post p = s.db.posts.get(ids.getInt(i));
            if (p == null) continue;
            l.add(new JSONObject().put("id", i + 1).put("postId", p.id).put("content", p.title).put("img", p.img).put("postType", "post")
                    .put("upCount", String.valueOf(p.ups.size())).put("replyCount", String.valueOf(s.db.replyCount(p.id))));
        }
        return slice("posts", l, r);
    }

    // ---- jewellery ----

    /** A brand: a brand label of the casket (CasketApi's seed "labels", type 1). */
    private JSONObject brand(int id) throws Exception {
        return label(id, 1, "brand");
    }

    /** A jewellery type: a type label of the casket (type 3). */
    private JSONObject jewelryType(int id) throws Exception {
        return label(id, 3, "jewellery type");
    }

    private JSONObject label(int id, int type, String what) throws Exception {
        JSONArray labels = s.db.casket.optJSONArray("labels");
        for (int i = 0; labels != null && i < labels.length(); i++) {
            JSONObject l = labels.getJSONObject(i);
            if (l.getInt("id") == id && l.optInt("type") == type) return l;
        }
        throw new ApiError(404, what + " " + id + " not found");
    }

    /** A piece as the lists show it: {id, name, img, brand, brandId, type, typeId}. */
    private JSONObject jewelry(JSONObject j) throws Exception {
        return new JSONObject().put("id", j.getInt("id")).put("name", j.getString("name")).put("img", j.optString("img"))
                .put("brandId", j.getInt("brandId")).put("brand", brand(j.getInt("brandId")).getString("name"))
                .put("typeId", j.getInt("typeId")).put("type", jewelryType(j.getInt("typeId")).getString("name"));
    }

    /** form{keyword, type ("all" or a type's name), offset, limit}: {jewelries, total}, the pieces whose name has the keyword. */
    private JSONObject jewelrySearch(Req r) throws Exception {
        String kw = r.param("keyword").toLowerCase(java.util.Locale.ROOT);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject j : where("jewelries")) {
            JSONObject item = jewelry(j);
            boolean typeOk = r.param("type").isEmpty() || r.param("type").equals("all") || r.param("type").equals(item.getString("type"));
            if (typeOk && item.getString("name").toLowerCase(java.util.Locale.ROOT).contains(kw)) l.add(item);
        }
        return slice("jewelries", l, r);
    }

    /**
     * form{keyword ("" = any), typeId (-1 = any), brandId (-1 = any), offset, limit}: {jewelries, total,
     * brands: those of all pieces matching keyword and type, by index letter: {id, name, enName, img, tag}}.
     */
    private JSONObject jewelryList(Req r) throws Exception {
        String kw = r.param("keyword").toLowerCase(java.util.Locale.ROOT);
        int type = r.param("typeId").isEmpty() ? -1 : Integer.parseInt(r.param("typeId"));
        int brandId = r.param("brandId").isEmpty() ? -1 : Integer.parseInt(r.param("brandId"));
        List<JSONObject> l = new ArrayList<>();
        java.util.TreeMap<String, JSONObject> brands = new java.util.TreeMap<>();
        for (JSONObject j : where("jewelries")) {
            if (type > 0 && j.getInt("typeId") != type) continue;
            if (!j.getString("name").toLowerCase(java.util.Locale.ROOT).contains(kw)) continue;
            JSONObject b = brand(j.getInt("brandId"));
            brands.put(b.optString("tag") + b.getString("name"), new JSONObject().put("id", b.getInt("id")).put("name", b.getString("name"))
                    .put("enName", b.optString("enName")).put("img", b.optString("img")).put("tag", b.optString("tag")));
            if (brandId <= 0 || j.getInt("brandId") == brandId) l.add(jewelry(j));
        }
        return slice("jewelries", l, r).put("brands", new JSONArray(brands.values()));
    }

    /** form{type (a casket label type), offset, limit}: {types:[{id, name, img, count (pieces of it)}]}. */
    private JSONObject objectTypes(Req r) throws Exception {
        JSONArray labels = s.db.casket.optJSONArray("labels");
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; labels != null && i < labels.length(); i++) {
            JSONObject t = labels.getJSONObject(i);
            if (!String.valueOf(t.optInt("type")).equals(r.param("type"))) continue;
            l.add(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name")).put("img", t.optString("img"))
                    .put("count", where("jewelries", "typeId", t.getInt("id")).size()));
        }
        return slice("types", l, r);
    }

    /** form{mallType, offset, limit}: {records}, the mall's commodities (MallApi's seed "mall") of that same-style kind. */
    private JSONObject sameCommodities(Req r) throws Exception {
        java.util.Map<Integer, JSONObject> products = new java.util.HashMap<>();
        JSONArray ps = s.db.seed.getJSONObject("mall").getJSONArray("products");
        for (int i = 0; i < ps.length(); i++) products.put(ps.getJSONObject(i).getInt("id"), ps.getJSONObject(i));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject kind : where("sameCommodities", "mallType", r.param("mallType"))) {
            JSONArray ids = kind.getJSONArray("productIds");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject p = products.get(ids.getInt(i));
                if (p != null) l.add(new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name")).put("cover", p.getString("cover"))
                        .put("price", p.getDouble("price")).put("regularPrice", p.getDouble("regularPrice")).put("maxCoin", p.optInt("maxCoin")).put("stock", p.optInt("stock")));
            }
        }
        return slice("records", l, r);
    }

    // ---- stars, topics ----

    /** {stars:[{id, name, img, order, posts, score}]}: the users with posts, by the praise their posts got (top 10). */
    private JSONObject starRanking(Req r) throws Exception {
        java.util.Map<Integer, int[]> byUser = new java.util.LinkedHashMap<>(); // id -> {posts, ups}
        for (Store.Post p : s.db.posts.values()) {
            int[] c = byUser.computeIfAbsent(p.userId, k -> new int[2]);
            c[0]++;
            c[1] += p.ups.size();
        }
        List<Integer> ids = new ArrayList<>(byUser.keySet());
        ids.sort((a, b) -> byUser.get(b)[1] != byUser.get(a)[1] ? byUser.get(b)[1] - byUser.get(a)[1] : a - b);
        JSONArray a = new JSONArray();
        for (int i = 0; i < ids.size() && i < 10; i++)
            a.put(user(ids.get(i)).put("order", i + 1).put("posts", byUser.get(ids.get(i))[0]).put("score", byUser.get(ids.get(i))[1]));
        return new JSONObject().put("stars", a);
    }

    /** The circles as topics: {id, title, imgs, userCount (people who posted), postCount, followed}. */
    private List<JSONObject> topics() throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (java.util.Map.Entry<Integer, String[]> c : s.db.circles.entrySet()) {
            java.util.Set<Integer> users = new java.util.HashSet<>();
            int posts = 0;
            for (Store.Post p : s.db.posts.values()) if (p.circleId == c.getKey()) { posts++; users.add(p.userId); }
            l.add(new JSONObject().put("id", c.getKey()).put("title", c.getValue()[0]).put("imgs", new JSONArray().put(c.getValue()[1]).toString())
                    .put("userCount", users.size()).put("postCount", posts).put("followed", false));
        }
        return l;
    }

    // ---- experts ----

    /** The experts (users with an expert type): {id, name, img, expertType, fansCount}; recommended: those the caller does not follow. */
    private List<JSONObject> experts(Req r, boolean recommended) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (Store.User u : s.db.users.values()) {
            if (u.expertType <= 0 || (recommended && (u.id == r.me.id || r.me.follows.contains(u.id)))) continue;
            l.add(user(u.id).put("expertType", s.db.expertTypes.get(u.expertType)).put("fansCount", fans(u.id)));
        }
        return l;
    }

    /** form{lastId}: {posts}, the experts' posts (post items) with ids below lastId (0: from the newest), 10 at most. */
    private JSONObject expertPosts(Req r) throws Exception {
        int lastId = r.param("lastId").isEmpty() ? 0 : Integer.parseInt(r.param("lastId"));
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : s.db.posts.values())
            if (s.db.users.get(p.userId).expertType > 0 && (lastId <= 0 || p.id < lastId)) l.add(p);
        l.sort((a, b) -> b.id - a.id);
        return new JSONObject().put("posts", new JSONArray(PostApi.items(s.db, l.subList(0, Math.min(10, l.size())), r.me, "none")));
    }

    // ---- college videos ----

    /** form{lastId}: the college video posts (seed "collegeVideos") with ids below lastId (0: from the newest), 10 at most. */
    private JSONObject collegeVideos(Req r) throws Exception {
        int lastId = r.param("lastId").isEmpty() ? 0 : Integer.parseInt(r.param("lastId"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : where("collegeVideos")) {
            Store.Post p = s.db.posts.get(v.getInt("postId"));
            if (p == null || (lastId > 0 && p.id >= lastId)) continue;
            JSONObject item = s.db.postItem(p, r.me);
            Store.User u = s.db.users.get(p.userId);
            l.add(new JSONObject().put("id", p.id).put("title", p.title).put("img", p.img).put("postType", "purevideopost")
                    .put("videoTimes", v.optString("videoTimes")).put("content", new JSONObject(p.content).optString("content")).put("titleImgs", item.getString("imgs"))
                    .put("upCount", p.ups.size()).put("uped", p.ups.contains(r.me.id)).put("collected", p.collects.contains(r.me.id))
                    .put("followed", r.me.follows.contains(u.id)).put("followme", u.follows.contains(r.me.id))
                    .put("userId", u.id).put("userImg", u.img).put("userNickName", u.nickname).put("replyCount", s.db.replyCount(p.id)));
        }
        l.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return new JSONObject().put("records", new JSONArray(l.subList(0, Math.min(10, l.size()))));
    }

    // ---- interests ----

    private JSONArray myLikes(Req r) throws Exception {
        return Store.array(Store.object(v2(), "userLikes"), String.valueOf(r.me.id));
    }

    /** {likes:[{id, name, followed}]} */
    private JSONObject likeList(Req r) throws Exception {
        String mine = "," + joinIds(myLikes(r)) + ",";
        JSONArray a = new JSONArray();
        for (JSONObject o : where("likes")) a.put(new JSONObject().put("id", o.getInt("id")).put("name", o.getString("name"))
                .put("followed", mine.contains("," + o.getInt("id") + ",")));
        return new JSONObject().put("likes", a);
    }

    /** form{likeIds: "1,3"} replaces the caller's interests. */
    private JSONObject likeSet(Req r) throws Exception {
        myLikes(r);
        JSONArray ids = new JSONArray();
        for (String id : r.param("likeIds").split(",")) {
            if (id.trim().isEmpty()) continue;
            ids.put(find("likes", Integer.parseInt(id.trim())).getInt("id"));
        }
        v2().getJSONObject("userLikes").put(String.valueOf(r.me.id), ids);
        return new JSONObject();
    }

    private static String joinIds(JSONArray a) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) sb.append(i > 0 ? "," : "").append(a.get(i));
        return sb.toString();
    }
}
