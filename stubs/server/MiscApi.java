// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from
// stubs/server/seed.json: file upload, version info, image URLs, crash reports.
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;

class MiscApi {
    private final NectarServer s;
    private final Random rnd = new Random();

    MiscApi(NectarServer s) {
        this.s = s;
        s.route("file/upload", 0, true, this::upload);
        // Version and images are also asked for before login (ActivityStart, image cache), so they
        // ignore username/token instead of answering 807, which would force the login screen.
        s.route("version", 0, false, r -> new JSONObject().put("version", 1)
                .put("apkurl", "http://" + r.host + "/apk/nectar.apk").put("isMust", false).put("desc", "You have the latest version."));
        s.route("img/get", 0, false, this::imageUrl);
        s.route("img/view", 0, false, this::imageUrl);
        s.route("crash/add", 0, false, this::crash);
    }

    /** B8 multipart{type "post"|"user", Filedata}: stores the bytes, answers the key as fileName. */
    private JSONObject upload(Req r) throws Exception {
        byte[] b = r.files.get("Filedata");
        if (b == null || b.length == 0) throw new ApiError(500, "Filedata missing");
        String type = r.param("type").matches("[a-z]+") ? r.param("type") : "post";
        boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        String key = type + "/" + r.me.username + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + "_" + (100000 + rnd.nextInt(900000)) + (png ? ".png" : ".jpg");
        s.db.files.put(key, b);
        return new JSONObject().put("fileName", key);
    }

    /** F2 form{img} / F3 form{img, width, height}: the URL to GET the bytes from (sizes ignored). */
    private JSONObject imageUrl(Req r) throws Exception {
        String key = r.param("img");
        if (!s.db.files.containsKey(key) && !s.db.seedImages.contains(key)) throw new ApiError(404, "image not found");
        return new JSONObject().put("url", "http://" + r.host + "/img/" + key);
    }

    /** F4 form{errorInfo, mobileInfo, versionInfo, crashTime} */
    private JSONObject crash(Req r) throws Exception {
        JSONObject c = new JSONObject();
        for (String k : new String[]{"errorInfo", "mobileInfo", "versionInfo", "crashTime"}) c.put(k, r.param(k));
        s.db.crashes.add(c);
        System.out.println("crash report: " + r.param("mobileInfo") + " " + r.param("versionInfo") + " " + r.param("crashTime"));
        return new JSONObject();
    }
}
