// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from the
// "design" section of stubs/server/seed.json (the works entered in the design contests; the
// contests themselves are the "casket" section's designActivities): a contest's page, its works,
// votes for them, and the works that posts entering a contest become.
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;

class DesignApi {
    private final NectarServer s;

    DesignApi(NectarServer s) {
        this.s = s;
        s.route("design/activity", 1, true, this::activity);
        s.route("design/activity/works", 1, true, this::works);
        s.route("design/activity/vote", 1, true, this::vote);
    }

    /** The works, {id, actId, userId, img, votes[user ids]}, changed in place (s.db.areas "design"). */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> allWorks(NectarServer s) throws Exception {
        List<JSONObject> l = (List<JSONObject>) s.db.areas.get("design");
        if (l != null) return l;
        l = new ArrayList<>();
        JSONObject seed = s.db.seed.optJSONObject("design");
        JSONArray a = seed == null ? null : seed.optJSONArray("works");
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(new JSONObject(a.getJSONObject(i).toString()));
            s.db.seedImages.add(a.getJSONObject(i).getString("img"));
        }
        s.db.areas.put("design", l);
        return l;
    }

    /** A post that enters a contest (post2/add's activityId) becomes a work of the contest, with its first picture. */
    static void enter(NectarServer s, int actId, int userId, String img) throws Exception {
        List<JSONObject> l = allWorks(s);
        int id = 0;
        for (JSONObject w : l) id = Math.max(id, w.getInt("id"));
        l.add(new JSONObject().put("id", id + 1).put("actId", actId).put("userId", userId).put("img", img).put("votes", new JSONArray()));
    }

    private List<JSONObject> worksOf(int actId) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : allWorks(s)) if (w.getInt("actId") == actId) l.add(w);
        return l;
    }

    private JSONObject contest(int actId) throws Exception {
        JSONArray a = s.db.casket.optJSONArray("designActivities");
        for (int i = 0; a != null && i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == actId) return a.getJSONObject(i);
        throw new ApiError(404, "没有这个大赛");
    }

    /** (contest id): {activity{id, title, img, startTime, endTime, status, issues[], signedUp (the caller has a work in it)}} */
    private JSONObject activity(Req r) throws Exception {
        JSONObject c = new JSONObject(contest(r.intArg(0)).toString());
        boolean signedUp = false;
        for (JSONObject w : worksOf(c.getInt("id"))) signedUp |= w.getInt("userId") == r.me.id;
        return new JSONObject().put("activity", c.put("signedUp", signedUp));
    }

    /** (contest id) form{startId, limit}: {works[{id, actId, img, userImg, nickname, voteCount, index}], total}, the works after startId. */
    private JSONObject works(Req r) throws Exception {
        int startId = r.param("startId").isEmpty() ? 0 : Integer.parseInt(r.param("startId"));
        int limit = r.param("limit").isEmpty() ? 20 : Integer.parseInt(r.param("limit"));
        List<JSONObject> l = worksOf(r.intArg(0));
        JSONArray out = new JSONArray();
        for (int i = 0; i < l.size() && out.length() < limit; i++) {
            JSONObject w = l.get(i);
            if (w.getInt("id") <= startId) continue;
            Store.User u = s.db.users.get(w.getInt("userId"));
            out.put(new JSONObject().put("id", w.getInt("id")).put("actId", w.getInt("actId")).put("img", w.getString("img"))
                    .put("userImg", u.img).put("nickname", u.nickname).put("voteCount", w.getJSONArray("votes").length()).put("index", i + 1));
        }
        return new JSONObject().put("works", out).put("total", l.size());
    }

    /** (work id): one vote of the caller, while its contest runs (status 1); answers {voteCount}. */
    private JSONObject vote(Req r) throws Exception {
        for (JSONObject w : allWorks(s)) {
            if (w.getInt("id") != r.intArg(0)) continue;
            if (contest(w.getInt("actId")).getInt("status") != 1) throw new ApiError(501, "投票已结束");
            JSONArray votes = w.getJSONArray("votes");
            for (int i = 0; i < votes.length(); i++) if (votes.getInt(i) == r.me.id) throw new ApiError(502, "你已经投过这件作品了");
            votes.put(r.me.id);
            return new JSONObject().put("voteCount", votes.length());
        }
        throw new ApiError(404, "没有这件作品");
    }
}
