// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from
// stubs/server/seed.json key "casket": wish lists, casket names, the crystal request form, master
// applications, the casket's labels (brands...) and posted accessories.
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;
import server.Store.User;

class CasketApi {
    private final NectarServer s;

    CasketApi(NectarServer s) {
        this.s = s;
        s.route("casket/wish/list", 1, false, this::wishList);
        s.route("casket/wish/mine", 1, true, this::myWishes);
        s.route("casket/wish/delete", 1, true, this::deleteWish);
        s.route("casket/setname", 0, false, this::setName);
        s.route("crystal/post", 0, true, this::crystal);
        s.route("expert/applyMaster", 0, true, this::applyMaster);
        s.route("casket/labels", 1, true, this::labels);
        s.route("accessories/post", 0, true, this::postAccessory);
        s.route("accessories/story", 1, true, this::setStory);
        s.route("design/activities", 0, true, this::designActivities);
        s.route("casket/stickers", 0, false, this::stickers);
        s.route("casket/label/delete", 1, true, this::deleteLabel);
        s.route("jewelry/info", 1, true, this::jewelryInfo);
        s.route("jewelry/wish/add", 1, true, this::addJewelryWish);
        s.route("jewelry/platform/click", 1, true, this::platformClick);
        s.route("jewelry/posts", 1, true, this::jewelryPosts);
    }

    private JSONObject data() { return s.db.casket; }

    private JSONArray arr(String key) throws Exception {
        return Store.array(data(), key);
    }

    /** A commodity of the shop (seed "mall"), which wishes point at. */
    private JSONObject mallProduct(int id) throws Exception {
        JSONArray a = s.db.seed.has("mall") ? s.db.seed.getJSONObject("mall").getJSONArray("products") : new JSONArray();
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i);
        return null;
    }

    private int nextId() { return ++s.db.nextId; }

    /** G2 (userId) form{startId (0 = from the newest), limit}: {data:{list[{id, time, product{id,name,img,price}}], total}} */
    private JSONObject wishList(Req r) throws Exception {
        int userId = r.intArg(0);
        int startId = r.params.containsKey("startId") ? Integer.parseInt(r.param("startId")) : 0;
        int limit = r.params.containsKey("limit") ? Integer.parseInt(r.param("limit")) : 12;
        List<JSONObject> mine = new ArrayList<>();
        JSONArray a = arr("wishes");
        for (int i = a.length() - 1; i >= 0; i--) if (a.getJSONObject(i).getInt("userId") == userId) mine.add(a.getJSONObject(i));
        JSONArray list = new JSONArray();
        boolean started = startId == 0;
        for (JSONObject w : mine) {
            if (!started) { started = w.getInt("id") == startId; continue; }
            if (list.length() >= limit) break;
            list.put(productWish(w));
        }
        return new JSONObject().put("data", new JSONObject().put("list", list).put("total", mine.size()));
    }

    /** A wish of a shop commodity: {id, time, product{id, name, img, price}}. */
    private JSONObject productWish(JSONObject w) throws Exception {
        JSONObject p = mallProduct(w.getInt("productId"));
        JSONObject product = new JSONObject().put("id", w.getInt("productId"));
        if (p != null) {
            product.put("name", p.getString("name")).put("img", p.getString("cover")).put("price", p.get("price").toString());
            s.db.seedImages.add(p.getString("cover"));
        }
        return new JSONObject().put("id", w.getInt("id")).put("time", w.getString("time")).put("product", product);
    }

    /**
     * (page from 0, 12 a page): {wishes[{id, type, time, product{id, name, img, price}}]}, the caller's wishes,
     * newest first: shop commodities (type "product") and pieces of the jewellery library ("jewelry3").
     */
    private JSONObject myWishes(Req r) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        JSONArray a = arr("wishes");
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getInt("userId") == r.me.id) mine.add(productWish(a.getJSONObject(i)).put("type", "product"));
        a = arr("jewelryWishes");
        for (int i = 0; i < a.length(); i++) {
            JSONObject w = a.getJSONObject(i), j = libraryPiece(w.getInt("jewelryId"));
            if (w.getInt("userId") != r.me.id) continue;
            JSONObject piece = new JSONObject().put("id", j.getInt("id")).put("name", j.getString("name")).put("img", j.optString("img"))
                    .put("price", j.has("price") ? j.get("price").toString() : "暂无");
            mine.add(new JSONObject().put("id", w.getInt("id")).put("type", "jewelry3").put("time", w.getString("time")).put("product", piece));
        }
        mine.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
        JSONArray out = new JSONArray();
        for (int i = r.intArg(0) * 12; i >= 0 && i < Math.min(mine.size(), (r.intArg(0) + 1) * 12); i++) out.put(mine.get(i));
        return new JSONObject().put("wishes", out);
    }

    /** (wish id): takes one of the caller's wishes out of the wish note; 404 if the caller has no such wish. */
    private JSONObject deleteWish(Req r) throws Exception {
        for (String key : new String[]{"wishes", "jewelryWishes"}) {
            JSONArray a = arr(key);
            for (int i = 0; i < a.length(); i++)
                if (a.getJSONObject(i).optInt("id") == r.intArg(0) && a.getJSONObject(i).getInt("userId") == r.me.id) {
                    a.remove(i);
                    return new JSONObject().put("id", r.intArg(0));
                }
        }
        throw new ApiError(404, "没有这个心愿");
    }

    /** G1 form{appinfo.userid (user name), appinfo.userkey (token), appinfo.casketid, userdata.nickname, ...}: {header{retcode, retmsg}} */
    private JSONObject setName(Req r) throws Exception {
        Integer id = s.db.tokens.get(r.param("appinfo.userkey"));
        User u = id == null ? null : s.db.users.get(id);
        if (u == null || !u.username.equalsIgnoreCase(r.param("appinfo.userid"))) return header(807, "请先登录");
        if (!String.valueOf(u.id).equals(r.param("appinfo.casketid"))) return header(404, "没有这个匣子");
        String name = r.param("userdata.nickname").trim();
        if (name.isEmpty() || name.length() > 10) return header(501, "匣子名称需为1-10个字");
        data().getJSONObject("casketNames").put(String.valueOf(u.id), name);
        return header(0, "修改成功");
    }

    private static JSONObject header(int retcode, String retmsg) throws Exception {
        return new JSONObject().put("header", new JSONObject().put("retcode", retcode).put("retmsg", retmsg));
    }

    /** G4 form{name, mobile, address}: stores the request; count = the caller's requests so far. */
    private JSONObject crystal(Req r) throws Exception {
        for (String k : new String[]{"name", "mobile", "address"}) if (r.param(k).trim().isEmpty()) throw new ApiError(501, k + " missing");
        JSONArray a = arr("crystals");
        a.put(new JSONObject().put("id", nextId()).put("userId", r.me.id).put("name", r.param("name"))
                .put("mobile", r.param("mobile")).put("address", r.param("address")).put("time", Store.fmt(System.currentTimeMillis())));
        int n = 0;
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("userId") == r.me.id) n++;
        return new JSONObject().put("count", n);
    }

    /** form{reason}: one pending application per user; experts cannot apply. */
    private JSONObject applyMaster(Req r) throws Exception {
        if (r.me.expertType > 0) throw new ApiError(501, "你已经是达人了");
        JSONArray a = arr("masterApplications");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("userId") == r.me.id) throw new ApiError(502, "申请已提交，请等待审核");
        if (r.param("reason").trim().isEmpty()) throw new ApiError(501, "请填写申请理由");
        a.put(new JSONObject().put("userId", r.me.id).put("reason", r.param("reason")).put("time", Store.fmt(System.currentTimeMillis())));
        return new JSONObject();
    }

    /** (type 1 brand, 2 gem, 3 jewellery type, 4 system mark): {labels[{id, name, enName, tag, img, hot, nectar, userId}]} */
    private JSONObject labels(Req r) throws Exception {
        int type = r.intArg(0);
        JSONArray out = new JSONArray(), a = arr("labels");
        for (int i = 0; i < a.length(); i++) {
            JSONObject l = a.getJSONObject(i);
            // a user's own marks (type 4 with userId) are listed to that user only; a brand's userId is its designer
            if (l.getInt("type") == type && (type != 4 || !l.has("userId") || l.getInt("userId") == r.me.id)) out.put(l);
        }
        return new JSONObject().put("labels", out);
    }

    /** (label id): deletes one of the caller's own marks (system labels cannot be deleted). */
    private JSONObject deleteLabel(Req r) throws Exception {
        JSONArray a = arr("labels");
        for (int i = 0; i < a.length(); i++) {
            JSONObject l = a.getJSONObject(i);
            if (l.getInt("id") != r.intArg(0)) continue;
            if (!l.has("userId") || l.getInt("userId") != r.me.id) throw new ApiError(502, "不能删除这个标签");
            a.remove(i);
            return new JSONObject();
        }
        throw new ApiError(404, "没有这个标签");
    }

    /** form{img, brandId, brandName, material, price (-1 unknown), typeId, title, desc}: a new accessory of the caller. */
    private JSONObject postAccessory(Req r) throws Exception {
        if (r.param("img").isEmpty()) throw new ApiError(501, "请先上传图片");
        if (r.param("title").trim().isEmpty() || r.param("desc").trim().isEmpty()) throw new ApiError(501, "标题和描述不能为空");
        JSONObject a = new JSONObject().put("id", nextId()).put("userId", r.me.id).put("time", Store.fmt(System.currentTimeMillis()));
        for (String k : new String[]{"img", "brandId", "brandName", "material", "price", "typeId", "title", "desc"}) a.put(k, r.param(k));
        arr("accessories").put(a);
        return new JSONObject().put("id", a.getInt("id"));
    }

    /** (accessory id) form{story}: only the owner may change it. */
    private JSONObject setStory(Req r) throws Exception {
        JSONArray a = arr("accessories");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.getInt("id") != r.intArg(0)) continue;
            if (o.getInt("userId") != r.me.id) throw new ApiError(502, "不是你的配饰");
            o.put("story", r.param("story"));
            return new JSONObject();
        }
        throw new ApiError(404, "没有这个配饰");
    }

    /** form{offset, limit}: the design contests, newest first. */
    private JSONObject designActivities(Req r) throws Exception {
        int offset = r.params.containsKey("offset") ? Integer.parseInt(r.param("offset")) : 0;
        int limit = r.params.containsKey("limit") ? Integer.parseInt(r.param("limit")) : 20;
        JSONArray all = arr("designActivities"), out = new JSONArray();
        for (int i = all.length() - 1 - offset; i >= 0 && out.length() < limit; i--) out.put(all.getJSONObject(i));
        return new JSONObject().put("activities", out).put("total", all.length());
    }

    /** The beautify screen's stickers: {stickers[{id, parentId (0 = a group), name, img (URL)}]} */
    private JSONObject stickers(Req r) throws Exception {
        JSONArray out = new JSONArray(), a = arr("stickers");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = new JSONObject(a.getJSONObject(i).toString());
            s.db.seedImages.add(o.getString("img"));
            out.put(o.put("img", "http://" + r.host + "/img/" + o.getString("img")));
        }
        return new JSONObject().put("stickers", out);
    }

    /** A piece of the jewellery library (seed plazaV2.jewelries), or an ApiError 404. */
    private JSONObject libraryPiece(int id) throws Exception {
        JSONArray a = s.db.plazaV2.optJSONArray("jewelries");
        for (int i = 0; a != null && i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i);
        throw new ApiError(404, "没有这件首饰");
    }

    private String labelName(int id) throws Exception {
        JSONArray a = arr("labels");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i).getString("name");
        return "";
    }

    /** (jewellery id): {jewelry{id, title, imgs[URL], price ("暂无" when unknown), brand, type, wants, wished, platform{platformName, link}}} */
    private JSONObject jewelryInfo(Req r) throws Exception {
        JSONObject j = libraryPiece(r.intArg(0));
        s.db.seedImages.add(j.optString("img"));
        JSONObject out = new JSONObject().put("id", j.getInt("id")).put("title", j.getString("name"))
                .put("imgs", new JSONArray().put("http://" + r.host + "/img/" + j.optString("img")))
                .put("price", j.has("price") ? j.get("price").toString() : "暂无")
                .put("brand", labelName(j.getInt("brandId"))).put("type", labelName(j.getInt("typeId")))
                .put("wants", j.optInt("wants")).put("wished", hasWish(r.me.id, j.getInt("id")));
        if (j.has("link")) out.put("platform", new JSONObject().put("platformName", j.optString("platform")).put("link", j.getString("link")));
        JewelryApi.details(s, r, j.getInt("id"), out);
        return new JSONObject().put("jewelry", out);
    }

    private boolean hasWish(int userId, int jewelryId) throws Exception {
        JSONArray a = arr("jewelryWishes");
        for (int i = 0; i < a.length(); i++) {
            JSONObject w = a.getJSONObject(i);
            if (w.getInt("userId") == userId && w.getInt("jewelryId") == jewelryId) return true;
        }
        return false;
    }

    /** (jewellery id): puts the piece in the caller's wish note (once); its wants count grows. */
    private JSONObject addJewelryWish(Req r) throws Exception {
        JSONObject j = libraryPiece(r.intArg(0));
        if (hasWish(r.me.id, j.getInt("id"))) throw new ApiError(502, "已在心愿单中");
        arr("jewelryWishes").put(new JSONObject().put("id", nextId()).put("userId", r.me.id).put("jewelryId", j.getInt("id")).put("time", Store.fmt(System.currentTimeMillis())));
        j.put("wants", j.optInt("wants") + 1);
        return new JSONObject().put("id", j.getInt("id"));
    }

    /** (jewellery id) form{platform, link}: counts a visit of the piece's shop page. */
    private JSONObject platformClick(Req r) throws Exception {
        libraryPiece(r.intArg(0));
        arr("platformClicks").put(new JSONObject().put("userId", r.me.id).put("jewelryId", r.intArg(0))
                .put("platform", r.param("platform")).put("link", r.param("link")));
        return new JSONObject();
    }

    /** (jewellery id): {posts[{id, title, img}]}, the posts about the piece (seed casket.jewelryPosts), newest first. */
    private JSONObject jewelryPosts(Req r) throws Exception {
        JSONObject map = data().optJSONObject("jewelryPosts");
        JSONArray ids = map == null ? null : map.optJSONArray(String.valueOf(r.intArg(0)));
        List<Store.Post> posts = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            Store.Post p = s.db.posts.get(ids.getInt(i));
            if (p != null) posts.add(p);
        }
        posts.sort((a, b) -> Long.compare(b.time, a.time));
        JSONArray out = new JSONArray();
        for (Store.Post p : posts) out.put(new JSONObject().put("id", p.id).put("title", p.title).put("img", p.img == null ? "" : p.img));
        return new JSONObject().put("posts", out);
    }
}
