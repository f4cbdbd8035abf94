// Replacement for the app's own HTTP server, in-memory: what the second-generation post pages add
// to the plaza's posts and replies (PostApi): deleting one's own post with its replies.
package server;

import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;
import server.Store.Post;

class CommentApi {
    private final NectarServer s;

    CommentApi(NectarServer s) {
        this.s = s;
        s.route("post2/delete", 1, true, this::deletePost);
    }

    /** Deletes the caller's own post and its replies; 502 for another's post. */
    private JSONObject deletePost(Req r) {
        Post p = s.db.posts.get(r.intArg(0));
        if (p == null) throw new ApiError(404, "post not found");
        if (p.userId != r.me.id) throw new ApiError(502, "not your post");
        s.db.posts.remove(p.id);
        s.db.replies.values().removeIf(x -> x.postId == p.id);
        return new JSONObject();
    }
}
