// Replacement for the app's own HTTP server (this machine has none): in-memory state of the
// local server, seeded from stubs/server/seed.json. See NectarServer for how it is run.
package server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** All server state; every access happens under the NectarServer lock. */
class Store {
    static final int PAGE_SIZE = 10;

    static class User {
        int id, expertType;
        String username, password, phone, nickname, img = "", signature = "", gender = "";
        final LinkedHashSet<Integer> follows = new LinkedHashSet<>(); // ids this user follows, in order
        int exp, coins, signDays; long lastSign; String inviteCode = ""; boolean inviteUsed; // ZoneV2Api
        boolean official; // an account of the app itself (its letters carry the official mark)
    }
    static class Coin { int userId, amount; String desc; long time; } // ZoneV2Api: coin records
    static class Post {
        int id, userId, circleId, status, reads;
        String title, img, content; // content: JSON text {type, title, content, images[]}
        String type = ""; // postType of the seed's second-generation posts (post sets, video posts)
        List<String> imgs = new ArrayList<>();
        boolean recommend;
        long time, lastReply;
        final Set<Integer> ups = new HashSet<>(), collects = new LinkedHashSet<>(), reports = new HashSet<>();
    }
    static class Reply {
        int id, postId, userId, index, parentId;
        String content, img;
        long time;
    }
    static class Letter {
        int id, from, to;
        String content, extra = "", img = ""; // img: a picture letter's uploaded key
        long time;
        boolean read;
        final Set<Integer> hiddenFor = new HashSet<>();
    }
    static class Sms { String code; long expires; boolean checked; }
    static class Banner { int postId; String title, img; }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Reply> replies = new LinkedHashMap<>();
    final List<Letter> letters = new ArrayList<>();
    final Map<Integer, String[]> circles = new LinkedHashMap<>(); // id -> {name, img}
    final Map<Integer, String> expertTypes = new LinkedHashMap<>();
    final List<Banner> banners = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();        // token -> user id
    final Map<String, Sms> sms = new HashMap<>();               // "reg:phone" / "reset:phone"
    final Map<String, String> lastSms = new HashMap<>();        // phone -> last code sent
    final Map<String, byte[]> files = new HashMap<>();          // uploaded image key -> bytes
    final Set<String> seedImages = new HashSet<>();             // keys named by the seed (placeholders)
    final List<JSONObject> crashes = new ArrayList<>();
    /** The whole seed file, and per-area state that an *Api class builds from it (e.g. "mall"). */
    JSONObject seed = new JSONObject();
    final Map<String, Object> areas = new HashMap<>();
    final List<Coin> coinLog = new ArrayList<>();               // ZoneV2Api
    final List<Integer> levels = new ArrayList<>();             // ZoneV2Api: min exp of level 1, 2, ...
    JSONObject casket = new JSONObject();                       // CasketApi: seed "casket" (wishes, labels, accessories...), changed in place
    int nextId = 1000;

    /** Loads the seed file (users, circles, banners, posts, replies, follows, letters...). */
    void load(Path seedFile) throws Exception {
        JSONObject s = new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        seed = s;
        for (JSONObject o : list(s, "expertTypes")) expertTypes.put(o.getInt("id"), o.getString("name"));
        for (JSONObject o : list(s, "circles")) circles.put(o.getInt("id"), new String[]{o.getString("name"), seedImg(o.optString("img"))});
        for (JSONObject o : list(s, "users")) {
            User u = new User();
            u.id = o.getInt("id");
            u.username = o.getString("username").toLowerCase(Locale.ROOT);
            u.password = o.getString("password");
            u.phone = o.getString("phone");
            u.nickname = o.getString("nickname");
            u.img = seedImg(o.optString("img"));
            u.signature = o.optString("signature");
            u.gender = o.optString("gender");
            u.expertType = o.optInt("expertType");
            u.exp = o.optInt("exp");
            u.coins = o.optInt("coins");
            u.inviteCode = o.optString("inviteCode");
            u.official = o.optBoolean("official");
            users.put(u.id, u);
        }
        JSONArray f = s.getJSONArray("follows"); // [follower, followee]
        for (int i = 0; i < f.length(); i++) users.get(f.getJSONArray(i).getInt(0)).follows.add(f.getJSONArray(i).getInt(1));
        for (JSONObject o : list(s, "posts")) {
            Post p = newPost(o.getInt("userId"), o.getInt("circleId"), o.getString("title"), o.getJSONObject("content").toString(), parseTime(o.getString("time")));
            for (String k : p.imgs) seedImg(k);
            p.id = o.getInt("id");
            p.status = o.optInt("status");
            p.recommend = o.optBoolean("recommend");
            p.reads = o.optInt("reads");
            p.type = o.optString("postType");
            addAll(p.ups, o.optJSONArray("ups"));
            addAll(p.collects, o.optJSONArray("collects"));
            posts.put(p.id, p);
        }
        for (JSONObject o : list(s, "banners")) {
            Banner b = new Banner();
            b.postId = o.getInt("postId");
            b.title = o.getString("title");
            b.img = seedImg(o.getString("img"));
            banners.add(b);
        }
        for (JSONObject o : list(s, "replies")) {
            nextId = o.getInt("id") - 1; // keep the seed's reply ids (parentId refers to them)
            addReply(o.getInt("postId"), o.getInt("userId"), o.getString("content"), seedImg(o.optString("img")), o.optInt("parentId"), parseTime(o.getString("time")));
        }
        nextId = 1000;
        addAll(levels, s.optJSONArray("levels"));
        if (s.has("casket")) casket = s.getJSONObject("casket");
        for (String k : new String[]{"labels", "accessories", "designActivities"})
            for (int i = 0; casket.has(k) && i < casket.getJSONArray(k).length(); i++) seedImg(casket.getJSONArray(k).getJSONObject(i).optString("img"));
        for (JSONObject o : s.has("coinRecords") ? list(s, "coinRecords") : new ArrayList<JSONObject>()) {
            Coin c = new Coin();
            c.userId = o.getInt("userId");
            c.amount = o.getInt("amount");
            c.desc = o.getString("desc");
            c.time = parseTime(o.getString("time"));
            coinLog.add(c);
        }
        loadPlazaV2(s);
        for (JSONObject o : list(s, "letters")) {
            Letter l = addLetter(o.getInt("from"), o.getInt("to"), o.getString("content"), o.optString("extra"));
            l.time = parseTime(o.getString("time"));
            l.read = o.optBoolean("read");
        }
    }

    /** Seed of the second-generation plaza/topic/discover screens (PlazaV2Api), also its live state. */
    JSONObject plazaV2 = new JSONObject();

    /** Loads the "plazaV2" part of the seed and names its images ("img" values) as placeholders. */
    private void loadPlazaV2(JSONObject s) throws JSONException {
        if (s.has("plazaV2")) plazaV2 = s.getJSONObject("plazaV2");
        seedImgsIn(plazaV2);
    }
    private void seedImgsIn(Object o) throws JSONException {
        if (o instanceof JSONArray) for (int i = 0; i < ((JSONArray) o).length(); i++) seedImgsIn(((JSONArray) o).get(i));
        if (o instanceof JSONObject) for (String k : ((JSONObject) o).keySet()) {
            Object v = ((JSONObject) o).get(k);
            if (k.equals("img") && v instanceof String) seedImg((String) v); else seedImgsIn(v);
        }
    }

    /** The array under key in o, put there empty when o has none. */
    static JSONArray array(JSONObject o, String key) throws JSONException {
        if (!o.has(key)) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    /** The object under key in o, put there empty when o has none. */
    static JSONObject object(JSONObject o, String key) throws JSONException {
        if (!o.has(key)) o.put(key, new JSONObject());
        return o.getJSONObject(key);
    }

    private static List<JSONObject> list(JSONObject s, String key) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = s.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private String seedImg(String key) {
        if (key != null && !key.isEmpty()) seedImages.add(key);
        return key == null ? "" : key;
    }
    private static void addAll(Collection<Integer> to, JSONArray a) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) to.add(a.getInt(i));
    }

    // ---- creation helpers (used by the seed loader and by the API) ----

    Post newPost(int userId, int circleId, String title, String content, long time) {
        Post p = new Post();
        p.id = ++nextId;
        p.userId = userId;
        p.circleId = circleId;
        p.title = title;
        p.content = content;
        p.time = p.lastReply = time;
        p.img = "";
        try {
            JSONArray im = new JSONObject(content).optJSONArray("images");
            for (int j = 0; im != null && j < im.length(); j++) {
                String k = im.getJSONObject(j).optString("imageAddr");
                if (!k.isEmpty()) p.imgs.add(k);
            }
        } catch (JSONException e) { /* content that is not JSON keeps no images */ }
        if (!p.imgs.isEmpty()) p.img = p.imgs.get(0);
        return p;
    }

    Reply addReply(int postId, int userId, String content, String img, int parentId, long time) {
        Reply r = new Reply();
        r.id = ++nextId;
        r.postId = postId;
        r.userId = userId;
        r.content = content;
        r.img = img == null ? "" : img;
        r.parentId = parentId;
        r.time = time;
        r.index = replyCount(postId) + 1;
        replies.put(r.id, r);
        Post p = posts.get(postId);
        if (p != null && time > p.lastReply) p.lastReply = time;
        return r;
    }

    Letter addLetter(int from, int to, String content, String extra) {
        Letter l = new Letter();
        l.id = ++nextId;
        l.from = from;
        l.to = to;
        l.content = content;
        l.extra = extra == null ? "" : extra;
        l.time = System.currentTimeMillis();
        letters.add(l);
        return l;
    }

    /** A system letter from actor to owner (e.g. "postUped"), shown in their conversation. */
    void notify(int actor, int owner, String text, JSONObject extra) {
        if (actor != owner) addLetter(actor, owner, text, extra.toString());
    }

    /** How many thresholds of the seed's "levels" the user's exp reached. */
    int levelOf(User u) {
        int level = 0;
        while (level < levels.size() && u.exp >= levels.get(level)) level++;
        return level;
    }

    int replyCount(int postId) {
        int n = 0;
        for (Reply r : replies.values()) if (r.postId == postId) n++;
        return n;
    }

    User byName(String name) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(name)) return u;
        return null;
    }
    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }
    List<User> fansOf(int id) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (u.follows.contains(id)) l.add(u);
        return l;
    }

    String login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    // ---- JSON views ----

    static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }
    static long parseTime(String s) throws java.text.ParseException { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime(); }
    static String yn(boolean b) { return b ? "Y" : "N"; }

    /** User list item (fans, follows, experts, search): B4 shape. */
    JSONObject userItem(User u, User me) throws JSONException {
        String latest = "";
        long t = -1;
        for (Post p : posts.values()) if (p.userId == u.id && p.time > t) { t = p.time; latest = p.title; }
        return new JSONObject().put("id", u.id).put("username", u.username).put("nickname", u.nickname)
                .put("img", u.img).put("signature", u.signature).put("fansesCount", fansOf(u.id).size())
                .put("followsCount", u.follows.size()).put("latestPost", latest)
                .put("isExpert", yn(u.expertType > 0)).put("followed", yn(me.follows.contains(u.id)))
                .put("followme", yn(u.follows.contains(me.id)));
    }

    /** Post list item, one shape for every list (plaza, circle, search, zone). */
    JSONObject postItem(Post p, User me) throws JSONException {
        User a = users.get(p.userId);
        String[] c = circles.get(p.circleId);
        return new JSONObject().put("id", p.id).put("title", p.title).put("img", p.img)
                .put("imgs", new JSONArray(p.imgs).toString()).put("userId", a.id).put("username", a.username)
                .put("nickname", a.nickname).put("userImg", a.img).put("userIsExpert", yn(a.expertType > 0))
                .put("upsCount", p.ups.size()).put("replysCount", replyCount(p.id))
                .put("collectCount", p.collects.size()).put("readCount", p.reads)
                .put("collected", yn(p.collects.contains(me.id))).put("uped", yn(p.ups.contains(me.id)))
                .put("circleId", p.circleId).put("circleName", c == null ? "" : c[0])
                .put("status", p.status).put("time", fmt(p.time)).put("postType", p.type);
    }

    /** Puts page {@code page} (1-based) of {@code items} under {@code key}, with pageCount/count/currentPage. */
    static JSONObject page(JSONObject out, String key, List<JSONObject> items, int page) throws JSONException {
        int n = items.size(), pages = (n + PAGE_SIZE - 1) / PAGE_SIZE;
        JSONArray a = new JSONArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(n, page * PAGE_SIZE); i++) a.put(items.get(i));
        return out.put(key, a).put("pageCount", pages).put("count", n).put("currentPage", page);
    }
}
