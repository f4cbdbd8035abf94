// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from the
// "collocation" section of stubs/server/seed.json: jewelry collocation (styling) — the stylists and
// the questions users ask them.
package server;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;

class CollocationApi {
    /** Questions a user may ask a day. */
    static final int ASKS_PER_DAY = 3;

    static class Colloc {
        final List<JSONObject> stylists = new ArrayList<>();   // {userId, resume, score}
        final List<JSONObject> questions = new ArrayList<>();  // {id, userId, content, img, time, answers}
        final Map<Integer, JSONObject> applications = new LinkedHashMap<>(); // userId -> {resume, service, time}
    }

    private final NectarServer s;

    CollocationApi(NectarServer s) {
        this.s = s;
        s.route("collocation/stylists", 1, false, this::stylists);
        s.route("collocation/questions", 1, false, r -> Store.page(new JSONObject(), "records", questions(r, 0), r.pageArg(0)));
        s.route("collocation/my", 1, true, r -> Store.page(new JSONObject(), "records", questions(r, r.me.id), r.pageArg(0)));
        s.route("collocation/count", 0, true, r -> new JSONObject().put("count", ASKS_PER_DAY - askedToday(r)));
        s.route("collocation/ask", 0, true, this::ask);
        s.route("collocation/stylist", 1, true, this::stylist);
        s.route("collocation/answered", 1, false, this::answered);
        s.route("collocation/question", 1, false, this::question);
        s.route("collocation/answer", 1, true, this::answer);
        s.route("collocation/apply", 0, true, this::apply);
    }

    private Colloc colloc() throws Exception {
        Colloc c = (Colloc) s.db.areas.get("collocation");
        if (c != null) return c;
        c = new Colloc();
        JSONObject seed = s.db.seed.optJSONObject("collocation");
        JSONArray a = seed == null ? null : seed.optJSONArray("stylists");
        for (int i = 0; a != null && i < a.length(); i++) c.stylists.add(new JSONObject(a.getJSONObject(i).toString()));
        a = seed == null ? null : seed.optJSONArray("questions");
        for (int i = 0; a != null && i < a.length(); i++) c.questions.add(new JSONObject(a.getJSONObject(i).toString()));
        s.db.areas.put("collocation", c);
        return c;
    }

    private Store.User user(int id) throws Exception {
        Store.User u = s.db.users.get(id);
        if (u == null) throw new ApiError(404, "no such user");
        return u;
    }

    /** /stylists/{page}: the stylists, with how many questions each answered. */
    private JSONObject stylists(Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject st : colloc().stylists) {
            Store.User u = user(st.getInt("userId"));
            int answers = 0;
            for (JSONObject q : colloc().questions) {
                JSONArray a = q.optJSONArray("answers");
                for (int i = 0; a != null && i < a.length(); i++) if (a.getJSONObject(i).getInt("userId") == u.id) answers++;
            }
            l.add(new JSONObject().put("userId", u.id).put("nickname", u.nickname).put("img", u.img)
                    .put("resume", st.optString("resume")).put("score", st.optString("score")).put("answerCount", answers));
        }
        return Store.page(new JSONObject(), "records", l, r.pageArg(0));
    }

    private int askedToday(Req r) throws Exception {
        String today = Store.fmt(System.currentTimeMillis()).substring(0, 10);
        int n = 0;
        for (JSONObject q : colloc().questions) if (q.getInt("userId") == r.me.id && q.getString("time").startsWith(today)) n++;
        return n;
    }

    /** /ask form{content, imgs (uploaded keys, comma separated), parentId}: a new question → postId. */
    private JSONObject ask(Req r) throws Exception {
        String content = r.param("content").trim();
        if (content.isEmpty() || r.param("imgs").isEmpty()) throw new ApiError(502, "请输入问题并选择图片");
        if (askedToday(r) >= ASKS_PER_DAY) throw new ApiError(503, "今天的提问次数已用完");
        int id = ++s.db.nextId;
        colloc().questions.add(new JSONObject().put("id", id).put("userId", r.me.id).put("content", content)
                .put("img", r.param("imgs").split(",")[0]).put("imgs", r.param("imgs"))
                .put("parentId", r.param("parentId")).put("time", Store.fmt(System.currentTimeMillis())).put("answers", new JSONArray()));
        return new JSONObject().put("postId", id);
    }

    private JSONObject stylistSeed(int userId) throws Exception {
        for (JSONObject st : colloc().stylists) if (st.getInt("userId") == userId) return st;
        throw new ApiError(404, "no such stylist");
    }

    /** /stylist/{userId}: detail{nickname, img, resume, service, tags[], score, answerCount, fansCount, followed}. */
    private JSONObject stylist(Req r) throws Exception {
        JSONObject st = stylistSeed(r.intArg(0));
        Store.User u = user(st.getInt("userId"));
        return new JSONObject().put("detail", new JSONObject().put("nickname", u.nickname).put("img", u.img)
                .put("resume", st.optString("resume")).put("service", st.optString("service"))
                .put("tags", st.optJSONArray("tags") == null ? new JSONArray() : st.getJSONArray("tags"))
                .put("score", st.optString("score")).put("answerCount", answered(r).getJSONArray("records").length())
                .put("fansCount", s.db.fansOf(u.id).size()).put("followed", r.me != null && r.me.follows.contains(u.id)));
    }

    /** /answered/{userId}: the questions the stylist answered, newest first. */
    private JSONObject answered(Req r) throws Exception {
        int id = stylistSeed(r.intArg(0)).getInt("userId");
        JSONArray out = new JSONArray();
        for (JSONObject q : questions(r, 0)) {
            for (JSONObject stored : colloc().questions) {
                if (stored.getInt("id") != q.getInt("id")) continue;
                JSONArray a = stored.optJSONArray("answers");
                for (int i = 0; a != null && i < a.length(); i++)
                    if (a.getJSONObject(i).getInt("userId") == id) { out.put(q); break; }
            }
        }
        return new JSONObject().put("records", out);
    }

    /** /answer/{questionId} form{content}: a stylist (only) answers a question, once. */
    private JSONObject answer(Req r) throws Exception {
        boolean stylist = false;
        for (JSONObject st : colloc().stylists) stylist |= st.getInt("userId") == r.me.id;
        if (!stylist) throw new ApiError(403, "只有搭配师可以解答");
        String content = r.param("content").trim();
        if (content.isEmpty()) throw new ApiError(502, "请输入解答");
        for (JSONObject q : colloc().questions) {
            if (q.getInt("id") != r.intArg(0)) continue;
            JSONArray a = Store.array(q, "answers");
            for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("userId") == r.me.id) throw new ApiError(503, "你已经解答过了");
            a.put(new JSONObject().put("userId", r.me.id).put("content", content).put("time", Store.fmt(System.currentTimeMillis())));
            return new JSONObject();
        }
        throw new ApiError(404, "no such question");
    }

    /** /apply form{resume, service}: an application to be a stylist, kept for review (once per user). */
    private JSONObject apply(Req r) throws Exception {
        for (JSONObject st : colloc().stylists) if (st.getInt("userId") == r.me.id) throw new ApiError(501, "你已经是搭配师了");
        if (colloc().applications.containsKey(r.me.id)) throw new ApiError(503, "已提交申请，正在审核");
        if (r.param("resume").trim().isEmpty() || r.param("service").trim().isEmpty()) throw new ApiError(502, "请填写完整");
        colloc().applications.put(r.me.id, new JSONObject().put("resume", r.param("resume").trim())
                .put("service", r.param("service").trim()).put("time", Store.fmt(System.currentTimeMillis())));
        return new JSONObject();
    }

    /** The questions (of one user when userId > 0), newest first, with their asker and answer count. */
    private List<JSONObject> questions(Req r, int userId) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject q : colloc().questions) {
            if (userId > 0 && q.getInt("userId") != userId) continue;
            l.add(0, summary(q));
        }
        return l;
    }

    /** A question as the lists show it: with its asker and answer count. */
    private JSONObject summary(JSONObject q) throws Exception {
        Store.User u = user(q.getInt("userId"));
        JSONArray a = q.optJSONArray("answers");
        return new JSONObject().put("id", q.getInt("id")).put("userId", u.id).put("nickname", u.nickname).put("userImg", u.img)
                .put("content", q.getString("content")).put("img", q.optString("img")).put("time", q.getString("time"))
                .put("answerCount", a == null ? 0 : a.length());
    }

    /** /question/{id}: the question (as the lists show it) and its answers {userId, nickname, userImg, content, time}. */
    private JSONObject question(Req r) throws Exception {
        for (JSONObject q : colloc().questions) {
            if (q.getInt("id") != r.intArg(0)) continue;
            JSONArray answers = new JSONArray();
            JSONArray a = q.optJSONArray("answers");
            for (int i = 0; a != null && i < a.length(); i++) {
                Store.User u = user(a.getJSONObject(i).getInt("userId"));
                answers.put(new JSONObject().put("userId", u.id).put("nickname", u.nickname).put("userImg", u.img)
                        .put("content", a.getJSONObject(i).getString("content")).put("time", a.getJSONObject(i).getString("time")));
            }
            return new JSONObject().put("question", summary(q)).put("answers", answers);
        }
        throw new ApiError(404, "no such question");
    }
}
