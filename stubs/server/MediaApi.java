// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from
// stubs/server/seed.json ("media"): the picture storage (Aliyun OSS: STS token and the object
// PUTs of the OSS SDK), second-generation posts made of uploaded pictures, and the live rooms
// (rooms, replays, room comments).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;

class MediaApi {
    private final NectarServer s;

    MediaApi(NectarServer s) {
        this.s = s;
        s.route("getAliyunStsToken", 0, true, this::stsToken);
        s.route("post2/add", 0, true, this::addPost);
        s.route("post2/addVideo", 0, true, this::addVideoPost);
        s.route("live/rooms", 1, false, r -> rooms(r, true));
        s.route("live/playbacks", 1, false, r -> rooms(r, false));
        s.route("live/detail", 1, false, this::detail);
        s.route("live/jewelry", 1, false, r -> new JSONObject().put("jewelry", room(r).optJSONArray("jewelry")));
    }

    /** The live rooms of the seed, kept as the area's state (s.db.areas "media"). */
    private List<JSONObject> liveRooms() throws Exception {
        @SuppressWarnings("unchecked")
        List<JSONObject> l = (List<JSONObject>) s.db.areas.get("media");
        if (l != null) return l;
        l = new ArrayList<>();
        JSONArray a = s.db.seed.has("media") ? s.db.seed.getJSONObject("media").getJSONArray("liveRooms") : new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            s.db.seedImages.add(o.getString("img"));
            s.db.seedImages.add(o.getString("backGroupImg"));
            l.add(o);
        }
        s.db.areas.put("media", l);
        return l;
    }

    private JSONObject room(Req r) throws Exception {
        for (JSONObject o : liveRooms()) if (o.getInt("id") == r.intArg(0)) return o;
        throw new ApiError(404, "live room not found");
    }

    /** The room as the app reads it (LiveInfo + its anchor, followed by the caller or not). */
    private JSONObject roomItem(JSONObject o, Req r) throws Exception {
        Store.User a = s.db.users.get(o.getInt("anchorId"));
        Integer me = s.db.tokens.get(r.param("token"));
        boolean followed = me != null && s.db.users.get(me).follows.contains(a.id);
        JSONObject item = new JSONObject();
        for (String k : new String[]{"id", "name", "img", "backGroupImg", "status", "startTime", "endTime", "playUrl", "streamId"})
            item.put(k, o.opt(k));
        item.put("playBackUrl", o.optString("playBackUrl")).put("playBackDuration", o.optString("playBackDuration"))
                .put("online", o.optInt("online"))
                .put("anchor", new JSONObject().put("id", a.id).put("nickName", a.nickname).put("img", a.img).put("followed", followed));
        return item;
    }

    /** Rooms live now (live) or ended with a replay (!live), paged. */
    private JSONObject rooms(Req r, boolean live) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : liveRooms())
            if (live ? o.getString("status").equals("直播中") : !o.optString("playBackUrl").isEmpty()) l.add(roomItem(o, r));
        return Store.page(new JSONObject(), "rooms", l, r.pageArg(0));
    }

    /** A room with its stream: rtmp address, stream id and state ("connected" while the anchor streams). */
    private JSONObject detail(Req r) throws Exception {
        JSONObject o = room(r);
        return new JSONObject().put("room", roomItem(o, r)).put("rtmpLiveUrl", o.optString("playUrl"))
                .put("streamId", o.optString("streamId")).put("status", o.optString("streamStatus"));
    }

    /** H1: temporary OSS credentials of the caller, valid one hour. */
    private JSONObject stsToken(Req r) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("Credentials", new JSONObject()
                .put("AccessKeyId", "STS." + r.me.username)
                .put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""))
                .put("SecurityToken", UUID.randomUUID().toString())
                .put("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000L))));
    }

    /**
     * An OSS object PUT (path style /bucket/key, or /key on a bucket.host name): keeps the bytes
     * under the key, served as /img/key. Answers as OSS does (200, ETag).
     */
    static void ossPut(NectarServer s, HttpExchange ex, String path, byte[] body) throws IOException {
        List<String> seg = new ArrayList<>();
        for (String p : path.split("/")) if (!p.isEmpty()) seg.add(java.net.URLDecoder.decode(p, "UTF-8"));
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        if (!seg.isEmpty() && !host.startsWith(seg.get(0) + ".") && seg.get(0).startsWith("bucket")) seg.remove(0);
        int status = 200;
        // Real OSS checks the request's signature against the bucket's keys and rejects a bad one;
        // this stub only requires that an Authorization header be present, so any value is
        // accepted, including one signed with the random credentials from stsToken.
        if (seg.isEmpty() || ex.getRequestHeaders().getFirst("Authorization") == null) status = 403;
        else synchronized (s) { s.db.files.put(String.join("/", seg), body); }
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        // For a simple PUT, OSS answers with an ETag made from the MD5 digest of the object; this
        // stub instead sends the quoted hex of Arrays.hashCode(body), so a client that compares
        // the ETag with its own MD5 will see a mismatch.
        if (status == 200) ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
        byte[] out = status == 200 ? new byte[0]
                : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code><Message>unsigned request</Message></Error>".getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
    }

    /** A post of uploaded pictures (keys in imgs), text, jewellery type and tags; answers postId. */
    private JSONObject addPost(Req r) throws Exception {
        String content = r.param("content").trim();
        if (content.isEmpty()) throw new ApiError(500, "content missing");
        JSONArray images = new JSONArray();
        for (String key : r.param("imgs").split(",")) {
            if (key.isEmpty()) continue;
            if (!s.db.files.containsKey(key)) throw new ApiError(404, "picture not uploaded: " + key);
            images.put(new JSONObject().put("imageAddr", key));
        }
        if (images.length() == 0) throw new ApiError(500, "no pictures");
        String title = content.length() > 20 ? content.substring(0, 20) : content;
        JSONObject body = new JSONObject().put("type", 2).put("title", title).put("content", content).put("images", images)
                .put("jewelryType", r.param("jewelryType")).put("topicMarks", r.param("topicMarks")).put("marks", r.param("marks"));
        Store.Post p = s.db.newPost(r.me.id, 0, title, body.toString(), System.currentTimeMillis());
        s.db.posts.put(p.id, p);
        if (!r.param("activityId").isEmpty() && Integer.parseInt(r.param("activityId")) > 0)
            DesignApi.enter(s, Integer.parseInt(r.param("activityId")), r.me.id, images.getJSONObject(0).getString("imageAddr"));
        return new JSONObject().put("postId", p.id);
    }

    /** A video post: uploaded video and cover keys, text, length (s) and tags; answers postId. */
    private JSONObject addVideoPost(Req r) throws Exception {
        String content = r.param("content").trim();
        if (content.isEmpty()) throw new ApiError(500, "content missing");
        for (String k : new String[]{"video", "img"})
            if (!s.db.files.containsKey(r.param(k))) throw new ApiError(404, k + " not uploaded: " + r.param(k));
        String title = content.length() > 20 ? content.substring(0, 20) : content;
        JSONObject body = new JSONObject().put("type", 3).put("title", title).put("content", content)
                .put("images", new JSONArray().put(new JSONObject().put("imageAddr", r.param("img"))))
                .put("video", r.param("video")).put("duration", r.param("duration")).put("topicMarks", r.param("topicMarks"));
        Store.Post p = s.db.newPost(r.me.id, 0, title, body.toString(), System.currentTimeMillis());
        p.type = "videopost";
        s.db.posts.put(p.id, p);
        return new JSONObject().put("postId", p.id);
    }
}
