// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from
// stubs/server/seed.json: private letters and conversations.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;
import server.Store.Letter;
import server.Store.User;

class MessageApi {
    private static final Comparator<Letter> NEWEST = (Letter x, Letter y) -> x.time != y.time ? Long.compare(y.time, x.time) : Integer.compare(y.id, x.id);
    private final NectarServer s;

    MessageApi(NectarServer s) {
        this.s = s;
        s.route("letter/contacts", 1, true, this::contacts);
        s.route("letter/delContact", 1, true, r -> {
            for (Letter l : between(r.me.id, r.intArg(0))) l.hiddenFor.add(r.me.id);
            return new JSONObject();
        });
        s.route("letter/list", 2, true, this::list);
        s.route("letter/read", 1, true, r -> {
            for (Letter l : between(r.me.id, r.intArg(0))) if (l.to == r.me.id) l.read = true;
            return new JSONObject();
        });
        s.route("letter/send", 1, true, this::send);
        s.route("letter/unreadCount", 0, true, r -> {
            int n = 0;
            for (Letter l : s.db.letters) if (l.to == r.me.id && !l.read && !l.hiddenFor.contains(r.me.id)) n++;
            return new JSONObject().put("count", n);
        });
    }

    /** Letters between a and b that a has not deleted, newest first. */
    private List<Letter> between(int a, int b) {
        List<Letter> l = new ArrayList<>();
        for (Letter x : s.db.letters)
            if (!x.hiddenFor.contains(a) && (x.from == a && x.to == b || x.from == b && x.to == a)) l.add(x);
        l.sort(NEWEST);
        return l;
    }

    private JSONObject item(Letter l) throws Exception {
        return item(l, l.from, l.to);
    }

    /** A letter with the given people as its "from" and "to" sides. */
    private JSONObject item(Letter l, int from, int to) throws Exception {
        User f = s.db.users.get(from), t = s.db.users.get(to);
        return new JSONObject().put("id", l.id).put("content", l.content).put("time", Store.fmt(l.time)).put("extra", l.extra).put("chatImg", l.img)
                .put("fromUserId", f.id).put("fromUserName", f.username).put("fromNickName", f.nickname).put("fromUserImg", f.img)
                .put("toUserId", t.id).put("toUserName", t.username).put("toNickName", t.nickname).put("toUserImg", t.img);
    }

    /** E1: one row per conversation (its latest letter + unreadCount, from the other person), latest first. */
    private JSONObject contacts(Req r) throws Exception {
        Map<Integer, Letter> latest = new LinkedHashMap<>();
        List<Letter> all = new ArrayList<>(s.db.letters);
        all.sort(NEWEST);
        for (Letter l : all) {
            if (l.hiddenFor.contains(r.me.id) || (l.from != r.me.id && l.to != r.me.id)) continue;
            latest.putIfAbsent(l.from == r.me.id ? l.to : l.from, l);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<Integer, Letter> e : latest.entrySet()) {
            int unread = 0;
            for (Letter l : between(r.me.id, e.getKey())) if (l.to == r.me.id && !l.read) unread++;
            // A row's "from" side is the other person of the conversation, whoever wrote its latest
            // letter; the names are nicknames, unlike a conversation (E3), where fromUserName tells
            // the app's own letters apart.
            JSONObject row = item(e.getValue(), e.getKey(), r.me.id).put("unreadCount", unread);
            row.put("fromUserName", row.getString("fromNickName")).put("toUserName", row.getString("toNickName"));
            out.add(row);
        }
        return Store.page(new JSONObject(), "letters", out, r.pageArg(0));
    }

    /** E3: the conversation with one user, newest first; isAdmin: that user is an account of the app. */
    private JSONObject list(Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Letter l : between(r.me.id, r.intArg(0))) out.add(item(l));
        User other = s.db.users.get(r.intArg(0));
        return Store.page(new JSONObject().put("isAdmin", other != null && other.official), "letters", out, r.pageArg(1));
    }

    /** E5 form{content, img (a picture letter: the uploaded key)} */
    private JSONObject send(Req r) throws Exception {
        User to = s.db.users.get(r.intArg(0));
        if (to == null) throw new ApiError(404, "user not found");
        if (to.id == r.me.id) throw new ApiError(501, "cannot write to yourself");
        String text = r.param("content").trim(), img = r.param("img").trim();
        if (text.isEmpty() && img.isEmpty()) throw new ApiError(500, "empty letter");
        Letter l = s.db.addLetter(r.me.id, to.id, text, "");
        l.img = img;
        return item(l);
    }
}
