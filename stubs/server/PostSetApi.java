// Replacement for the app's own HTTP server, in-memory: the post sets of the seed's "postSets"
// section (a post set is a post whose entries are other posts, each with a shop commodity from the
// "mall" section), and deleting one's own reply of a post.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;
import server.Store.Post;
import server.Store.Reply;

class PostSetApi {
    private final NectarServer s;

    PostSetApi(NectarServer s) {
        this.s = s;
        s.route("postset/detail", 1, true, this::detail);
        s.route("postset/posts", 1, true, this::posts);
        s.route("reply/delete", 1, true, this::deleteReply);
    }

    /** The seed entry of the post set whose post is argument 0. */
    private JSONObject set(Req r) throws Exception {
        JSONArray sets = s.db.seed.optJSONArray("postSets");
        for (int i = 0; sets != null && i < sets.length(); i++)
            if (sets.getJSONObject(i).getInt("postId") == r.intArg(0) && s.db.posts.containsKey(r.intArg(0))) return sets.getJSONObject(i);
        throw new ApiError(404, "post set not found");
    }

    /** The set as a post (postItem) with its subtitle, introduction and replies count (luckyReplyCount: the replies page). */
    private JSONObject detail(Req r) throws Exception {
        JSONObject set = set(r);
        Post p = s.db.posts.get(set.getInt("postId"));
        return s.db.postItem(p, r.me).put("subTitle", set.optString("subTitle"))
                .put("content", new JSONObject(p.content).optString("content"))
                .put("luckyReplyCount", s.db.replyCount(p.id));
    }

    /** The set's posts in order: {records:[{id, content, imgs, product{id, imgs, name, price, regularPrice}}]}. */
    private JSONObject posts(Req r) throws Exception {
        JSONArray items = set(r).getJSONArray("items"), out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            Post p = s.db.posts.get(items.getJSONObject(i).getInt("postId"));
            if (p == null) continue;
            JSONObject o = new JSONObject().put("id", p.id).put("content", p.title)
                    .put("imgs", new JSONArray(p.imgs).toString());
            JSONObject c = product(items.getJSONObject(i).optInt("productId"));
            if (c != null) o.put("product", new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
                    .put("imgs", new JSONArray().put(c.getString("cover")).toString())
                    .put("price", c.getDouble("price")).put("regularPrice", c.getDouble("regularPrice")));
            out.put(o);
        }
        return new JSONObject().put("records", out);
    }

    /** A commodity of the seed's shop, or null. */
    private JSONObject product(int id) throws Exception {
        JSONArray products = s.db.seed.getJSONObject("mall").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject c = products.getJSONObject(i);
            if (c.getInt("id") == id) {
                s.db.seedImages.add(c.getString("cover"));
                return c;
            }
        }
        return null;
    }

    /** Deletes the caller's own reply; 502 for another's reply. */
    private JSONObject deleteReply(Req r) {
        Reply x = s.db.replies.get(r.intArg(0));
        if (x == null) throw new ApiError(404, "reply not found");
        if (x.userId != r.me.id) throw new ApiError(502, "not your reply");
        s.db.replies.remove(x.id);
        return new JSONObject();
    }
}
