// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from
// stubs/server/seed.json: user info, zone lists, follow, nickname/avatar, user search, experts.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;
import server.Store.Post;
import server.Store.User;

class UserApi {
    private final NectarServer s;

    UserApi(NectarServer s) {
        this.s = s;
        s.route("user/info", 1, true, this::info);
        s.route("user/posts", 2, true, this::posts);
        s.route("user/collections", 1, true, this::collections);
        s.route("user/fans", 2, true, r -> users(r, "fanses", s.db.fansOf(target(r).id)));
        s.route("user/follows", 2, true, r -> users(r, "follows", follows(target(r))));
        s.route("user/fansCount", 0, true, r -> new JSONObject().put("count", s.db.fansOf(r.me.id).size()));
        s.route("user/followsCount", 0, true, r -> new JSONObject().put("count", r.me.follows.size()));
        s.route("follow/add", 1, true, this::follow);
        s.route("follow/del", 1, true, r -> { r.me.follows.remove(other(r).id); return new JSONObject(); });
        s.route("user/setImg", 0, true, this::setImg);
        s.route("user/setNickName", 0, true, this::setNickName);
        s.route("user/search", 1, true, this::search);
        s.route("expert/types", 0, true, this::expertTypes);
        s.route("expert/list", 2, true, this::experts);
        s.route("user/recommend", 0, true, this::recommend);
        s.route("user/recommendByFollow", 0, true, this::recommend); // url_getRecommonInfo1: read by the app, never requested
    }

    /** User named by argument 0; 0 means the caller. */
    private User target(Req r) {
        int id = r.intArg(0);
        User u = id == 0 ? r.me : s.db.users.get(id);
        if (u == null) throw new ApiError(404, "user not found");
        return u;
    }

    private User other(Req r) {
        User u = s.db.users.get(r.intArg(0));
        if (u == null) throw new ApiError(404, "user not found");
        return u;
    }

    private List<User> follows(User u) {
        List<User> l = new ArrayList<>();
        for (int id : u.follows) if (s.db.users.containsKey(id)) l.add(s.db.users.get(id));
        Collections.reverse(l); // latest first
        return l;
    }

    /** B1 (+ level, casketCount: the second generation's user page) */
    private JSONObject info(Req r) throws Exception {
        User u = target(r);
        return new JSONObject().put("id", u.id).put("username", u.username).put("nickname", u.nickname)
                .put("img", u.img).put("signature", u.signature).put("gender", u.gender)
                .put("fansesCount", s.db.fansOf(u.id).size()).put("followsCount", u.follows.size())
                .put("isExpert", Store.yn(u.expertType > 0)).put("canFollow", u.id != r.me.id)
                .put("followed", r.me.follows.contains(u.id)).put("level", s.db.levelOf(u)).put("casketCount", casketCount(u));
    }

    /** The user's casket holds the commodities the user wished for (CasketApi's "wishes"). */
    private int casketCount(User u) throws Exception {
        org.json.JSONArray a = s.db.casket.optJSONArray("wishes");
        int n = 0;
        for (int i = 0; a != null && i < a.length(); i++) if (a.getJSONObject(i).getInt("userId") == u.id) n++;
        return n;
    }

    /** B2: the user's posts, newest first. */
    private JSONObject posts(Req r) throws Exception {
        User u = target(r);
        List<Post> l = new ArrayList<>();
        for (Post p : s.db.posts.values()) if (p.userId == u.id) l.add(p);
        return Store.page(new JSONObject(), "posts", PostApi.items(s.db, l, r.me, "time"), r.pageArg(1));
    }

    /** B3: posts the caller collected. */
    private JSONObject collections(Req r) throws Exception {
        List<Post> l = new ArrayList<>();
        for (Post p : s.db.posts.values()) if (p.collects.contains(r.me.id)) l.add(p);
        return Store.page(new JSONObject(), "collections", PostApi.items(s.db, l, r.me, "time"), r.pageArg(0));
    }

    private JSONObject users(Req r, String key, List<User> users) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (User u : users) l.add(s.db.userItem(u, r.me));
        return Store.page(new JSONObject(), key, l, r.pageArg(1));
    }

    /** B6: 404 unknown user, 501 oneself; tells the followed user with a "newFans" letter. */
    private JSONObject follow(Req r) throws Exception {
        User u = other(r);
        if (u.id == r.me.id) throw new ApiError(501, "cannot follow yourself");
        if (r.me.follows.add(u.id))
            s.db.notify(r.me.id, u.id, r.me.nickname + " followed you", new JSONObject().put("msgType", "newFans").put("fansUserId", r.me.id));
        return new JSONObject();
    }

    /** B9 form{img = uploaded file name} */
    private JSONObject setImg(Req r) {
        if (r.param("img").isEmpty()) throw new ApiError(500, "img missing");
        r.me.img = r.param("img");
        return new JSONObject();
    }

    /** B10 form{nickName, 1-20 characters} */
    private JSONObject setNickName(Req r) {
        String n = r.param("nickName").trim();
        if (n.isEmpty() || n.length() > 20) throw new ApiError(502, "nickname must have 1 to 20 characters");
        r.me.nickname = n;
        return new JSONObject();
    }

    /** B11 form{nickName}: users whose nickname contains it, case-insensitive. */
    private JSONObject search(Req r) throws Exception {
        String k = r.param("nickName").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> l = new ArrayList<>();
        for (User u : s.db.users.values())
            if (!k.isEmpty() && u.nickname.toLowerCase(Locale.ROOT).contains(k)) l.add(s.db.userItem(u, r.me));
        return Store.page(new JSONObject(), "users", l, r.pageArg(0));
    }

    /** B12 */
    private JSONObject expertTypes(Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (int id : s.db.expertTypes.keySet()) a.put(new JSONObject().put("id", id).put("name", s.db.expertTypes.get(id)));
        return new JSONObject().put("expertTypes", a);
    }

    /** B13 experts of one type (0 = all experts). */
    private JSONObject experts(Req r) throws Exception {
        int type = r.intArg(0);
        List<JSONObject> l = new ArrayList<>();
        for (User u : s.db.users.values())
            if (u.expertType > 0 && (type == 0 || u.expertType == type)) l.add(s.db.userItem(u, r.me));
        return Store.page(new JSONObject(), "experts", l, r.pageArg(1));
    }

    /** B14: up to 10 users the caller does not follow, experts first. */
    private JSONObject recommend(Req r) throws Exception {
        List<User> l = new ArrayList<>();
        for (User u : s.db.users.values()) if (u.id != r.me.id && !r.me.follows.contains(u.id)) l.add(u);
        l.sort((a, b) -> Boolean.compare(b.expertType > 0, a.expertType > 0));
        JSONArray a = new JSONArray();
        for (User u : l.subList(0, Math.min(10, l.size()))) a.put(s.db.userItem(u, r.me));
        return new JSONObject().put("users", a);
    }
}
