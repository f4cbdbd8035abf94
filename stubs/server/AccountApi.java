// Replacement for the app's own HTTP server (this machine has none), in-memory, seeded from
// stubs/server/seed.json: login, third-party login, registration and password reset.
package server;

import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONObject;

import server.NectarServer.ApiError;
import server.NectarServer.Req;

class AccountApi {
    private final NectarServer s;
    private final SecureRandom rnd = new SecureRandom();

    AccountApi(NectarServer s) {
        this.s = s;
        s.route("login", 0, false, this::login);
        s.route("login/thirdpart", 1, false, this::thirdpart);
        s.route("reg/getSign", 0, false, r -> sendCode(r, "reg"));
        s.route("reg/checkSign", 0, false, r -> { checkCode(r, "reg"); return new JSONObject(); });
        s.route("reg/do", 0, false, this::register);
        s.route("resetPwd/getSign", 0, false, r -> sendCode(r, "reset"));
        s.route("resetPwd/checkSign", 0, false, r -> { checkCode(r, "reset").checked = true; return new JSONObject(); });
        s.route("resetPwd/do", 0, false, this::resetPassword);
    }

    /** A1 form{username, pwd}; the name may also be the phone number. */
    private JSONObject login(Req r) throws Exception {
        String name = r.param("username").trim();
        Store.User u = s.db.byName(name);
        if (u == null) u = s.db.byPhone(name);
        if (u == null || !u.password.equals(r.param("pwd"))) throw new ApiError(502, "wrong user name or password");
        return loggedIn(u);
    }

    private JSONObject loggedIn(Store.User u) throws Exception {
        return new JSONObject().put("code", 200).put("username", u.username).put("token", s.db.login(u));
    }

    /** A2 loginType 2 Weibo / 3 QQ / 5 WeChat (token "000000", form openId + accesstoken). Any token is accepted. */
    private JSONObject thirdpart(Req r) throws Exception {
        int type = r.intArg(0);
        String prefix = type == 2 ? "wb" : type == 3 ? "qq" : type == 5 ? "wx" : null;
        String id = type == 5 ? r.param("openId") : r.param("token");
        if (prefix == null || id.isEmpty() || (type == 5 && r.param("accesstoken").isEmpty()))
            throw new ApiError(500, "bad third-party login");
        String name = prefix + "_" + id.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
        if (name.length() > 24) name = name.substring(0, 24);
        Store.User u = s.db.byName(name);
        if (u == null) u = newUser(name, Long.toHexString(rnd.nextLong()), "", prefix.toUpperCase(Locale.ROOT) + " user");
        return loggedIn(u);
    }

    /** A3 / reset: a fresh 6-digit code valid 10 minutes, printed instead of sent. */
    private JSONObject sendCode(Req r, String purpose) {
        String phone = r.param("phone").trim();
        if (!phone.matches("\\d{5,20}")) throw new ApiError(500, "bad phone number");
        boolean known = s.db.byPhone(phone) != null;
        if (purpose.equals("reg") && known) throw new ApiError(501, "phone already registered");
        if (purpose.equals("reset") && !known) throw new ApiError(404, "phone not registered");
        Store.Sms c = new Store.Sms();
        c.code = String.format("%06d", rnd.nextInt(1000000));
        c.expires = System.currentTimeMillis() + s.smsTtl;
        s.db.sms.put(purpose + ":" + phone, c);
        s.db.lastSms.put(phone, c.code);
        System.out.println("SMS to " + phone + ": " + c.code);
        return new JSONObject();
    }

    /** A4 / A6: 501 expired, 502 wrong (or never sent). An empty sign stands for a code already checked (reset). */
    private Store.Sms checkCode(Req r, String purpose) {
        Store.Sms c = s.db.sms.get(purpose + ":" + r.param("phone").trim());
        String sign = r.param("sign").trim();
        if (c == null || !(sign.isEmpty() ? c.checked : c.code.equals(sign))) throw new ApiError(502, "wrong check code");
        if (System.currentTimeMillis() > c.expires) throw new ApiError(501, "check code expired");
        return c;
    }

    private String checkPassword(Req r) {
        String pwd = r.param("password");
        if (pwd.length() < 6 || pwd.length() > 16) throw new ApiError(503, "password must have 6 to 16 characters");
        return pwd;
    }

    /** A5: checks the code again, creates the account (user name = phone) and logs it in. */
    private JSONObject register(Req r) throws Exception {
        checkCode(r, "reg");
        String phone = r.param("phone").trim(), pwd = checkPassword(r);
        if (s.db.byPhone(phone) != null || s.db.byName(phone) != null) throw new ApiError(501, "phone already registered");
        s.db.sms.remove("reg:" + phone);
        return loggedIn(newUser(phone, pwd, phone, "user" + phone.substring(phone.length() - 4)));
    }

    /** Reset password: checks the code, sets the password, ends old sessions, logs in again. */
    private JSONObject resetPassword(Req r) throws Exception {
        checkCode(r, "reset");
        String phone = r.param("phone").trim(), pwd = checkPassword(r);
        Store.User u = s.db.byPhone(phone);
        if (u == null) throw new ApiError(404, "phone not registered");
        s.db.sms.remove("reset:" + phone);
        u.password = pwd;
        s.db.tokens.values().removeIf(id -> id == u.id);
        return loggedIn(u);
    }

    private Store.User newUser(String username, String pwd, String phone, String nickname) {
        Store.User u = new Store.User();
        u.id = ++s.db.nextId;
        u.username = username.toLowerCase(Locale.ROOT);
        u.password = pwd;
        u.phone = phone;
        u.nickname = nickname;
        s.db.users.put(u.id, u);
        return u;
    }
}
