// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from
// stubs/server/seed.json: the second-generation "mine" screens — level (flower score), coins
// (balance, records, invite code) and the five-day sign-in.
package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;
import server.Store.Coin;
import server.Store.User;

class ZoneV2Api {
    static final int COIN_PAGE = 20;
    private final NectarServer s;

    ZoneV2Api(NectarServer s) {
        this.s = s;
        s.route("zone2/level", 0, true, this::level);
        s.route("zone2/zone", 0, true, this::zone);
        s.route("gold/coins", 0, true, r -> new JSONObject().put("coins", r.me.coins));
        s.route("gold/records", 1, true, this::records);
        s.route("gold/invite", 0, true, this::invite);
        s.route("gold/signDay", 0, true, this::signDay);
        s.route("gold/signIn", 0, true, this::signIn);
    }

    /** {level, exp, nextLevelMinExp}: level = how many thresholds of seed "levels" the exp reached. */
    private JSONObject level(Req r) throws Exception {
        List<Integer> lv = s.db.levels;
        int level = s.db.levelOf(r.me);
        int next = lv.isEmpty() ? 0 : lv.get(Math.min(level, lv.size() - 1));
        return new JSONObject().put("level", level).put("exp", r.me.exp).put("nextLevelMinExp", next);
    }

    /** The "mine" tab header: {id, nickname, img, level, posts, fans, follows, collects, titles[]}. */
    private JSONObject zone(Req r) throws Exception {
        User u = r.me;
        int posts = 0, collects = 0;
        for (Store.Post p : s.db.posts.values()) {
            if (p.userId == u.id) posts++;
            if (p.collects.contains(u.id)) collects++;
        }
        return new JSONObject().put("id", u.id).put("nickname", u.nickname).put("img", u.img)
                .put("level", level(r).getInt("level")).put("posts", posts).put("fans", s.db.fansOf(u.id).size())
                .put("follows", u.follows.size()).put("collects", collects).put("titles", new JSONArray());
    }

    /** Page (1-based, 20 a page) of the caller's coin records, newest first: list[{amount, desc, time}]. */
    private JSONObject records(Req r) throws Exception {
        int page = r.pageArg(0);
        List<Coin> mine = new ArrayList<>();
        for (Coin c : s.db.coinLog) if (c.userId == r.me.id) mine.add(0, c);
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * COIN_PAGE; i < Math.min(mine.size(), page * COIN_PAGE); i++)
            a.put(new JSONObject().put("amount", mine.get(i).amount).put("desc", mine.get(i).desc).put("time", Store.fmt(mine.get(i).time)));
        return new JSONObject().put("list", a).put("currentPage", page).put("count", mine.size())
                .put("pageCount", (mine.size() + COIN_PAGE - 1) / COIN_PAGE);
    }

    /** form{code}: 404 no such code, 502 own code, 501 already redeemed; else +5 coins to both. */
    private JSONObject invite(Req r) throws Exception {
        String code = r.param("code").trim();
        User owner = null;
        for (User u : s.db.users.values()) if (!u.inviteCode.isEmpty() && u.inviteCode.equalsIgnoreCase(code)) owner = u;
        if (owner == null) throw new ApiError(404, "no such invite code");
        if (owner == r.me) throw new ApiError(502, "own invite code");
        if (r.me.inviteUsed) throw new ApiError(501, "invite code already redeemed");
        r.me.inviteUsed = true;
        addCoins(r.me, 5, "邀请码兑换");
        addCoins(owner, 5, "邀请好友");
        return new JSONObject().put("coins", r.me.coins);
    }

    /** {signed: signed in today, day: days signed in the current five-day cycle (0..5)}. */
    private JSONObject signDay(Req r) throws Exception {
        User u = r.me;
        boolean today = sameDay(u.lastSign, 0);
        if (!today && (!sameDay(u.lastSign, -1) || u.signDays >= 5)) u.signDays = 0;
        return new JSONObject().put("signed", today).put("day", u.signDays);
    }

    /** Signs in for today: + the day's flower score (10, 15, 20, 25, then 60) and 1 coin; 501 if done today. */
    private JSONObject signIn(Req r) throws Exception {
        signDay(r);
        User u = r.me;
        if (sameDay(u.lastSign, 0)) throw new ApiError(501, "already signed in today");
        int score = u.signDays == 4 ? 60 : (u.signDays + 1) * 5 + 5;
        u.signDays++;
        u.lastSign = System.currentTimeMillis();
        u.exp += score;
        addCoins(u, 1, "签到");
        return new JSONObject().put("day", u.signDays).put("score", score).put("exp", u.exp).put("coins", u.coins);
    }

    private void addCoins(User u, int amount, String desc) {
        u.coins += amount;
        Coin c = new Coin();
        c.userId = u.id;
        c.amount = amount;
        c.desc = desc;
        c.time = System.currentTimeMillis();
        s.db.coinLog.add(c);
    }

    private static boolean sameDay(long t, int dayOffset) {
        if (t == 0) return false;
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTimeInMillis(t);
        b.add(Calendar.DAY_OF_YEAR, dayOffset);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
