// Replacement for the app's own HTTP server (this machine has none), in-memory: the expert zone —
// the kinds of experts (seed "expertTypes"), the experts of a kind and the expert rankings, all
// worked out from the users (expertType) and the likes of their posts.
package server;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;

class ExpertApi {
    static final long WEEK = 7L * 24 * 3600 * 1000;
    private final NectarServer s;

    ExpertApi(NectarServer s) {
        this.s = s;
        s.route("expert/typeList", 0, false, this::types);
        s.route("expert/rank", 1, false, this::rank);
        s.route("expert/ofType", 1, false, this::ofType);
    }

    private JSONObject types(Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, String> t : s.db.expertTypes.entrySet()) a.put(new JSONObject().put("id", t.getKey()).put("name", t.getValue()));
        return new JSONObject().put("types", a);
    }

    private JSONObject expert(Store.User u) throws Exception {
        return new JSONObject().put("id", u.id).put("name", u.nickname).put("img", u.img)
                .put("expertType", s.db.expertTypes.get(u.expertType)).put("fansCount", s.db.fansOf(u.id).size());
    }

    /** /rank/{all|weekly}: the experts by the likes of their posts (weekly: of the posts of the last 7 days), most first. */
    private JSONObject rank(Req r) throws Exception {
        String type = r.args[0];
        if (!type.equals("all") && !type.equals("weekly")) throw new ApiError(404, "no such ranking");
        final Map<Integer, Integer> likes = new HashMap<>();
        long since = type.equals("weekly") ? System.currentTimeMillis() - WEEK : Long.MIN_VALUE;
        List<Store.User> experts = new ArrayList<>();
        for (Store.User u : s.db.users.values()) if (u.expertType > 0) { experts.add(u); likes.put(u.id, 0); }
        for (Store.Post p : s.db.posts.values())
            if (likes.containsKey(p.userId) && p.time >= since) likes.put(p.userId, likes.get(p.userId) + p.ups.size());
        experts.sort((a, b) -> {
            int d = likes.get(b.id) - likes.get(a.id);
            return d != 0 ? d : a.id - b.id;
        });
        JSONArray a = new JSONArray();
        for (Store.User u : experts) a.put(expert(u).put("likes", likes.get(u.id)));
        return new JSONObject().put("experts", a);
    }

    /** /ofType/{typeId}: the experts of one kind, most followed first. */
    private JSONObject ofType(Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (Store.User u : s.db.users.values()) if (u.expertType == r.intArg(0)) l.add(expert(u));
        l.sort((a, b) -> b.optInt("fansCount") - a.optInt("fansCount"));
        return new JSONObject().put("experts", new JSONArray(l));
    }
}
