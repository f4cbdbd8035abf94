// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from
// stubs/server/seed.json: plaza lists, posts, replies, praise, collect, report, circles.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;
import server.Store.Post;
import server.Store.Reply;
import server.Store.User;

class PostApi {
    private final NectarServer s;

    PostApi(NectarServer s) {
        this.s = s;
        s.route("square/posts", 2, true, this::square);
        s.route("square/search", 1, true, this::search);
        s.route("post/content", 1, true, this::content);
        s.route("post/replies", 2, true, this::replies);
        s.route("post/reply", 1, true, r -> reply(r, post(r, 0), null));
        s.route("reply/reply", 1, true, r -> {
            Reply parent = s.db.replies.get(r.intArg(0));
            if (parent == null) throw new ApiError(404, "reply not found");
            return reply(r, s.db.posts.get(parent.postId), parent);
        });
        s.route("post/read", 1, true, r -> { post(r, 0).reads++; return new JSONObject(); });
        s.route("report/add", 2, true, r -> { post(r, 1).reports.add(r.me.id); return new JSONObject(); });
        s.route("collect/add", 2, true, this::collect);
        s.route("collect/del", 2, true, r -> { post(r, 1).collects.remove(r.me.id); return new JSONObject(); });
        s.route("praise/add", 2, true, r -> r.intArg(0) == JewelryApi.CARD ? JewelryApi.praiseCard(s, r, true) : praise(r));
        s.route("praise/del", 2, true, r -> {
            if (r.intArg(0) == JewelryApi.CARD) return JewelryApi.praiseCard(s, r, false);
            post(r, 1).ups.remove(r.me.id); return new JSONObject(); });
        s.route("post/create", 1, true, this::create);
        s.route("circle/info", 1, true, r -> circles(false));
        s.route("circle/list", 1, true, r -> circles(true));
        s.route("circle/posts", 3, true, this::circlePosts);
    }

    /** Post items of {@code l} for {@code me}, ordered "time" (newest), "hot" (ups+replies) or "reply" (latest reply). */
    static List<JSONObject> items(Store db, List<Post> l, User me, String order) throws Exception {
        Comparator<Post> byTime = (a, b) -> Long.compare(b.time, a.time);
        if (order.equals("hot")) l.sort(Comparator.<Post>comparingInt(p -> -(p.ups.size() + db.replyCount(p.id))).thenComparing(byTime));
        else if (order.equals("reply")) l.sort((a, b) -> Long.compare(b.lastReply, a.lastReply));
        else l.sort(byTime);
        List<JSONObject> out = new ArrayList<>();
        for (Post p : l) out.add(db.postItem(p, me));
        return out;
    }

    /** Post named by argument {@code i}; the collect/praise/report URLs carry a target type (1 = post) before it. */
    private Post post(Req r, int i) {
        if (i == 1 && r.intArg(0) != 1) throw new ApiError(500, "unsupported target type " + r.arg(0));
        Post p = s.db.posts.get(r.intArg(i));
        if (p == null) throw new ApiError(404, "post not found");
        return p;
    }

    /** C1 listType topOn (banners) | recommend | time | follow */
    private JSONObject square(Req r) throws Exception {
        String type = r.arg(0);
        List<Post> l = new ArrayList<>();
        if (type.equals("topOn")) {
            List<JSONObject> b = new ArrayList<>();
            for (Store.Banner x : s.db.banners)
                b.add(new JSONObject().put("id", x.postId).put("postId", x.postId).put("title", x.title).put("img", x.img));
            return Store.page(new JSONObject(), "posts", b, r.pageArg(1));
        }
        for (Post p : s.db.posts.values()) {
            if (type.equals("recommend") ? p.recommend : type.equals("follow") ? r.me.follows.contains(p.userId) : type.equals("time")) l.add(p);
        }
        if (!type.equals("recommend") && !type.equals("follow") && !type.equals("time")) throw new ApiError(500, "unknown list type " + type);
        return Store.page(new JSONObject(), "posts", items(s.db, l, r.me, type.equals("recommend") ? "hot" : "time"), r.pageArg(1));
    }

    /** C2 form{keyword}: title or text containing it. */
    private JSONObject search(Req r) throws Exception {
        String k = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<Post> l = new ArrayList<>();
        for (Post p : s.db.posts.values())
            if (!k.isEmpty() && (p.title + "\n" + p.content).toLowerCase(Locale.ROOT).contains(k)) l.add(p);
        return Store.page(new JSONObject(), "posts", items(s.db, l, r.me, "time"), r.pageArg(0));
    }

    /** C3 */
    private JSONObject content(Req r) throws Exception {
        Post p = post(r, 0);
        User a = s.db.users.get(p.userId);
        return s.db.postItem(p, r.me).put("replyCount", s.db.replyCount(p.id)).put("fansCount", s.db.fansOf(a.id).size())
                .put("followed", Store.yn(r.me.follows.contains(a.id))).put("reported", Store.yn(p.reports.contains(r.me.id)))
                .put("content", p.content);
    }

    /** C4: replies in floor order. */
    private JSONObject replies(Req r) throws Exception {
        Post p = post(r, 0);
        List<JSONObject> l = new ArrayList<>();
        for (Reply x : s.db.replies.values()) if (x.postId == p.id) l.add(replyItem(x));
        l.sort(Comparator.comparingInt(o -> o.optInt("index")));
        return Store.page(new JSONObject(), "replys", l, r.pageArg(1));
    }

    private JSONObject replyItem(Reply x) throws Exception {
        User u = s.db.users.get(x.userId);
        Reply parent = s.db.replies.get(x.parentId);
        User pu = parent == null ? null : s.db.users.get(parent.userId);
        return new JSONObject().put("id", x.id).put("replyId", x.id).put("index", x.index).put("replyIndex", x.index)
                .put("userId", u.id).put("username", u.username).put("nickname", u.nickname).put("userImg", u.img)
                .put("content", x.content).put("replyImg", x.img).put("time", Store.fmt(x.time))
                .put("parentReplyContent", parent == null ? "" : parent.content)
                .put("parentReplyIndex", parent == null ? "" : String.valueOf(parent.index))
                .put("parentReplyUserName", pu == null ? "" : pu.username)
                .put("parentReplyUserId", pu == null ? 0 : pu.id);
    }

    /** C5 / C6 form{content, img}; the parent fields only for a reply to a reply. */
    private JSONObject reply(Req r, Post p, Reply parent) throws Exception {
        String text = r.param("content").trim(), img = r.param("img").trim();
        if (text.isEmpty() && img.isEmpty()) throw new ApiError(500, "empty reply");
        Reply x = s.db.addReply(p.id, r.me.id, text, img, parent == null ? 0 : parent.id, System.currentTimeMillis());
        s.db.notify(r.me.id, p.userId, r.me.nickname + " replied to your post: " + p.title,
                new JSONObject().put("msgType", "postReplyed").put("postId", p.id));
        JSONObject o = replyItem(x);
        if (parent == null) {
            o.remove("parentReplyContent");
            o.remove("parentReplyIndex");
            o.remove("parentReplyUserName");
            o.remove("parentReplyUserId");
        }
        return o;
    }

    /** C9: 502 for one's own post. */
    private JSONObject collect(Req r) {
        Post p = post(r, 1);
        if (p.userId == r.me.id) throw new ApiError(502, "cannot collect your own post");
        p.collects.add(r.me.id);
        return new JSONObject();
    }

    /** C11: 502 for one's own post or a second praise. */
    private JSONObject praise(Req r) throws Exception {
        Post p = post(r, 1);
        if (p.userId == r.me.id) throw new ApiError(502, "cannot praise your own post");
        if (!p.ups.add(r.me.id)) throw new ApiError(502, "already praised");
        s.db.notify(r.me.id, p.userId, r.me.nickname + " liked your post: " + p.title,
                new JSONObject().put("msgType", "postUped").put("postId", p.id));
        return new JSONObject();
    }

    /** C13 form{circleId, title, content (JSON text), img} */
    private JSONObject create(Req r) throws Exception {
        int circle = r.intArg(0);
        if (!s.db.circles.containsKey(circle)) throw new ApiError(404, "circle not found");
        String title = r.param("title").trim();
        if (title.isEmpty()) throw new ApiError(500, "title missing");
        String content = r.param("content").isEmpty() ? new JSONObject().put("type", 0).put("title", title)
                .put("content", "").put("images", new JSONArray()).toString() : r.param("content");
        Post p = s.db.newPost(r.me.id, circle, title, content, System.currentTimeMillis());
        if (!r.param("img").isEmpty()) p.img = r.param("img");
        s.db.posts.put(p.id, p);
        return new JSONObject().put("postId", p.id);
    }

    /** D1 (id, name) / D2 (+ postsCount, img, todayPostsCount) */
    private JSONObject circles(boolean full) throws Exception {
        JSONArray a = new JSONArray();
        long today = Store.parseTime(Store.fmt(System.currentTimeMillis()).substring(0, 10) + " 00:00:00");
        for (int id : s.db.circles.keySet()) {
            JSONObject o = new JSONObject().put("id", id).put("name", s.db.circles.get(id)[0]);
            if (full) {
                int n = 0, t = 0;
                for (Post p : s.db.posts.values()) if (p.circleId == id) { n++; if (p.time >= today) t++; }
                o.put("img", s.db.circles.get(id)[1]).put("postsCount", n).put("todayPostsCount", t);
            }
            a.put(o);
        }
        return new JSONObject().put("circles", a).put("pageCount", 1);
    }

    /** D3 filter time | best (essence posts) | reply (latest reply first) | expert (by experts) */
    private JSONObject circlePosts(Req r) throws Exception {
        int circle = r.intArg(0);
        String f = r.arg(2);
        if (!s.db.circles.containsKey(circle)) throw new ApiError(404, "circle not found");
        List<Post> l = new ArrayList<>();
        for (Post p : s.db.posts.values())
            if (p.circleId == circle && (f.equals("best") ? p.status == 2 : !f.equals("expert") || s.db.users.get(p.userId).expertType > 0)) l.add(p);
        return Store.page(new JSONObject(), "posts", items(s.db, l, r.me, f.equals("reply") ? "reply" : "time"), r.pageArg(1));
    }
}
