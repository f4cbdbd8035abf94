/*
 * Sends the user-related requests to the server and reports each result to the observer that
 * NotificationCenter returns for a callback interface. Most methods build a URL from a
 * string-resource format (domain, ids, stored username and token) or from apiUrl, post it
 * asynchronously, and treat only a JSON "code" of 200 as success. One lazily built UserInfo,
 * seeded with the coin balance from the user's preferences, is shared by getUserInfo,
 * getCurrentUser, requestUserInfo, loadUserInfo and updateUserImage, so each of them changes the
 * same object in place. Some successful answers are also written into the preferences file named
 * after the stored username, and nicknames seen by requestUserInfo are kept in a map that
 * getUserName reads.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.content.Context;

import cn.net.normezo.R;
import cn.net.normezo.eng.LevelInfo;
import cn.net.normezo.notificationframe.callback.user.GetUserLevelInfoCallBack;
import cn.net.normezo.notificationframe.callback.user.SetNickNameCallBack;
import cn.net.normezo.notificationframe.callback.user.UserCoinCount;
import cn.net.normezo.notificationframe.callback.user.UserInfoOpCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The users' information. Results go to UserInfoOpCallBack observers.
 */
public class UserModel {
    /**
     * Supplies string resources, preferences and the stored username and token to every request;
     * held for the model's whole lifetime.
     */
    private final Application application;
    /**
     * Created on first use by getUserInfo and never reset here, so it holds whatever the last
     * finished request wrote into it.
     */
    private cn.net.normezo.activity.otheruser.entity.UserInfo userInfo;

    public UserModel(Application application) {
        this.application = application;
    }

    /** A user's jewellery cards (JewelryCardModel's request, answering JewelryCardListCallBack). */
    public void loadJewelryCardList(int userId, String indexKey, String indexValue, int startId) {
        // Pure delegation: the request and its answer belong entirely to the jewellery card model.
        AppModel.INSTANCE.jewelryCardModel().loadJewelryCardList(userId, indexKey, indexValue, startId);
    }

    /**
     * Reloads a user's information (0 = the logged-in user, whose answer is kept in the preferences
     * file named after the user, as UserInfoCacheManager keeps it).
     */
    public void refreshUserInfo(final int userId) {
        // Read once before posting, so the success handler writes into the same preferences file
        // whose username was sent in the URL, even if the stored user changes while the request is
        // in flight.
        final String userName = Util.getUserId(application);
        // The url_getUserInfo format is filled in this order: domain, userId, username, token; the
        // resource's placeholders must follow the same order.
        String url = String.format(application.getString(R.string.url_getUserInfo), application.getString(R.string.domain),
                userId, userName, Util.getToken(application));
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Any code other than 200 fails, including a missing "code", which optInt reads as
                // 0.
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(UserInfoOpCallBack.class).onUserInfoOpFail();
                    return;
                }
                // Only the logged-in user's answer (userId 0) is stored; for other ids observers
                // are told of success but receive no data.
                if (userId == 0) {
                    // Missing fields are written as "" or 0 by optString/optInt, overwriting
                    // earlier values; the server's fansesCount and followsCount go under the keys
                    // "fans" and "follows". commit() writes synchronously before observers are
                    // notified, so they can read the new values at once.
                    application.getSharedPreferences(userName, Context.MODE_PRIVATE).edit()
                            .putString("img", response.optString("img"))
                            .putInt("id", response.optInt("id"))
                            .putString("nickname", response.optString("nickname"))
                            .putString("signature", response.optString("signature"))
                            .putInt("fans", response.optInt("fansesCount"))
                            .putInt("follows", response.optInt("followsCount"))
                            .putString("gender", response.optString("gender"))
                            .putString("isExpert", response.optString("isExpert"))
                            .commit();
                }
                // The observer receives no data; for userId 0 it must read the preferences file to
                // see the new values.
                NotificationCenter.INSTANCE.getObserver(UserInfoOpCallBack.class).onUserInfoOpSuc();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(UserInfoOpCallBack.class).onUserInfoOpFail();
            }
        });
    }

    /** The logged-in user's coin balance (as last loaded) and order counts; never null. */
    public cn.net.normezo.activity.otheruser.entity.UserInfo getUserInfo() {
        // Built once: later changes to the stored "goldCount" text do not reach this object,
        // because the preference is read only here.
        if (userInfo == null) {
            userInfo = new cn.net.normezo.activity.otheruser.entity.UserInfo();
            try {
                // The balance is stored as text and defaults to "0" when absent; e.g. a stored
                // "125" becomes a coin value of 125.
                userInfo.setCoin(Integer.parseInt(application.getSharedPreferences(Util.getUserId(application), Context.MODE_PRIVATE)
                        .getString("goldCount", "0")));
            } catch (NumberFormatException e) {
                // Text that is not a plain integer, such as "12.5" or "", gives a balance of 0
                // instead of an exception.
                userInfo.setCoin(0);
            }
        }
        return userInfo;
    }

    /**
     * Loads a user's information and answers UserInfoCallBack; for the logged-in user the answer
     * is the kept getUserInfo() (coin balance, order counts).
     */
    public void requestUserInfo(final int userId) {
        // Same URL format and placeholder order as refreshUserInfo; the username and token are
        // read when the request is made.
        String url = String.format(application.getString(R.string.url_getUserInfo), application.getString(R.string.domain),
                userId, Util.getUserId(application), Util.getToken(application));
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The failure carries the requested userId, not the id in the answer, plus the
                // server's "desc" text.
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserInfoCallBack.class)
                            .onUserInfoCallBackFail(userId, response.optString("desc"));
                    return;
                }
                // Decided by the id in the answer, not the requested userId: when it equals the
                // logged-in user's id, the shared cached object is filled; any other id gets a
                // fresh object, so other users' profiles never touch the cache.
                cn.net.normezo.activity.otheruser.entity.UserInfo info = response.optInt("id") == cn.net.normezo.util.login.LoginChecker.getUserId()
                        ? getUserInfo() : new cn.net.normezo.activity.otheruser.entity.UserInfo();
                // When info is the cached object, parseProfile overwrites it in place, so anyone
                // already holding getUserInfo() sees the new profile.
                info.parseProfile(response);
                // Keyed by the id in the answer; loading the same user again replaces the stored
                // nickname, and a missing "nickname" stores "".
                userNames.put(response.optInt("id"), response.optString("nickname"));
                // Reports the requested userId so the observer can match the answer to its request
                // even when it asked with 0.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserInfoCallBack.class)
                        .onUserInfoCallBackSuc(userId, info);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // responseString is passed unchanged and may be null when the server sent no body.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserInfoCallBack.class)
                        .onUserInfoCallBackFail(userId, responseString);
            }
        });
    }

    /** The logged-in user as the stored login holds it (id, nickname, picture), in getUserInfo(); null when nobody is logged in. */
    public cn.net.normezo.activity.otheruser.entity.UserInfo getCurrentUser() {
        // Logged out: returns null without creating or changing the cached object.
        if (!cn.net.normezo.util.login.LoginChecker.isLoggedIn()) {
            return null;
        }
        // The identity fields below are written into the shared cached object, so getUserInfo(),
        // getCachedUserInfo() and getLoginUser() return the same updated instance.
        cn.net.normezo.activity.otheruser.entity.UserInfo info = getUserInfo();
        info.setUserId(cn.net.normezo.util.login.LoginChecker.getUserId());
        info.setUserName(cn.net.normezo.util.login.LoginChecker.getNickName());
        info.setUserImg(cn.net.normezo.util.login.LoginChecker.getUserImg());
        return info;
    }

    /** The logged-in user (read from the stored login each time). */
    public CurrentUser getUser() {
        // A new object on every call, so it reflects the stored login at the moment of the call.
        return new CurrentUser(application);
    }

    /**
     * Gives domain + "/api/" + path + "/?username=..&token=.."; the username and token are
     * URI-encoded but path is not, so its slashes stay, e.g. "gold/coins" gives
     * "<domain>/api/gold/coins/?username=...&token=...".
     */
    private String apiUrl(String path) {
        return String.format("%s/api/%s/?username=%s&token=%s", application.getString(R.string.domain), path,
                android.net.Uri.encode(Util.getUserId(application)), android.net.Uri.encode(Util.getToken(application)));
    }

    /** The logged-in user's level and flower score, to GetUserLevelInfoCallBack. */
    public void requestUserLevelInfo() {
        // No form body: the credentials travel only in the query string built by apiUrl.
        HttpClientUtil.post(apiUrl("zone2/level"), new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // LevelInfo.parse receives the whole response object rather than a nested field.
                if (response.optInt("code") == 200) {
                    NotificationCenter.INSTANCE.getObserver(GetUserLevelInfoCallBack.class).onGetUserLevelInfoSuc(LevelInfo.parse(response));
                } else {
                    // Server failures pass the server's code, while network failures below pass
                    // the HTTP status, so the observer gets both kinds of number in the same int
                    // parameter.
                    NotificationCenter.INSTANCE.getObserver(GetUserLevelInfoCallBack.class).onGetUserLevelInfoFail(response.optInt("code"), response.optString("desc"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // responseString may be null when the request failed without a body.
                NotificationCenter.INSTANCE.getObserver(GetUserLevelInfoCallBack.class).onGetUserLevelInfoFail(statusCode, responseString);
            }
        });
    }

    /** Sets the logged-in user's nickname (kept in the user's preferences on success), to SetNickNameCallBack. */
    public void setNickName(final String nickName) {
        // The url_setNickName format takes domain, username, token in this order; the nickname
        // itself goes in the form body.
        String url = String.format(application.getString(R.string.url_setNickName), application.getString(R.string.domain),
                Util.getUserId(application), Util.getToken(application));
        RequestParams params = new RequestParams();
        // Sent as the form field "nickName".
        params.put("nickName", nickName);
        HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    // Only on success is the stored nickname replaced; the shared cached UserInfo
                    // object is not changed here.
                    application.getSharedPreferences(Util.getUserId(application), Context.MODE_PRIVATE).edit()
                            .putString("nickname", nickName).commit();
                    NotificationCenter.INSTANCE.getObserver(SetNickNameCallBack.class).onSetNickNameSuc();
                } else {
                    NotificationCenter.INSTANCE.getObserver(SetNickNameCallBack.class).onSetNickNameFail();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(SetNickNameCallBack.class).onSetNickNameFail();
            }
        });
    }

    /** The invite link shared from the coin tasks screen: the download page carrying the inviter's id. */
    public String getShareUrl(Context context, String accountId) {
        // accountId is appended as given, and the domain comes from the passed context rather than
        // from the application.
        return context.getString(R.string.domain) + "/share/invite/?id=" + accountId;
    }

    /** The logged-in user's coin balance (also kept with the user, LoginChecker.saveGoldCount), to UserCoinCount. */
    public void requestUserCoinCount() {
        // Credentials in the query via apiUrl; no form body.
        HttpClientUtil.post(apiUrl("gold/coins"), new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    // Saved as decimal text before observers are notified, so a listener that
                    // reads the stored value already sees the new balance; the cached UserInfo
                    // coin is not updated here.
                    cn.net.normezo.util.login.LoginChecker.saveGoldCount(application, "" + response.optInt("coins"));
                    // A missing "coins" field reports and stores 0.
                    NotificationCenter.INSTANCE.getObserver(UserCoinCount.class).onUserCoinCountSuc(response.optInt("coins"));
                } else {
                    NotificationCenter.INSTANCE.getObserver(UserCoinCount.class).onUserCoinCountFail(response.optInt("code"), response.optString("desc"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(UserCoinCount.class).onUserCoinCountFail(statusCode, responseString);
            }
        });
    }

    /** Follows a user (e.g. a live room's anchor), to FollowCallBack. */
    public void followUser(final int userId) {
        // Uses the same url_addFollow format as follow(): domain, the followed userId, username,
        // token; an empty form body is posted.
        String url = String.format(application.getString(R.string.url_addFollow), application.getString(R.string.domain),
                userId, Util.getUserId(application), Util.getToken(application));
        HttpClientUtil.post(url, new RequestParams(), new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    // The observer receives the followed user's id so it can update the matching
                    // view.
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.FollowCallBack.class).followSuc(userId);
                } else {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.FollowCallBack.class)
                            .followFail(userId, response.optString("desc"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // String.valueOf turns a null responseString into the text "null", so the observer
                // never receives null here, unlike follow().
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.FollowCallBack.class)
                        .followFail(userId, String.valueOf(responseString));
            }
        });
    }

    // ---- the "mine" tab (FragmentNewZone) ----

    /** Set by the "nectar.myOrderMode" broadcast (nickname, orders... changed): the tab reloads by id. */
    private boolean needRefresh;

    /** The tab is (re)created: what it shows comes from the next load. */
    public void initZone() {
        // Clears any refresh request recorded before the tab was created.
        needRefresh = false;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        // Plain flag; nothing in this class acts on it beyond storing and returning it.
        this.needRefresh = needRefresh;
    }

    /** The logged-in user's information as last loaded (getUserInfo). */
    public cn.net.normezo.activity.otheruser.entity.UserInfo getCachedUserInfo() {
        // Returns the shared cached object, not a copy, so changes made through it are seen by
        // every other caller.
        return getUserInfo();
    }

    /** getCachedUserInfo(), whose getUserId() is the logged-in user's id once loaded. */
    public cn.net.normezo.activity.otheruser.entity.UserInfo getLoginUser() {
        // Same shared instance as getUserInfo(); its user id is only set once a profile or zone
        // answer, or getCurrentUser(), has written it.
        return getUserInfo();
    }

    /** Loads the tab's header (name, avatar, level, counts) into getUserInfo(), to UserInfoCallBack. */
    public void loadUserInfo() {
        // The zone answer needs no user id: the credentials in the query select the logged-in
        // user.
        HttpClientUtil.post(apiUrl("zone2/zone"), new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Failures are reported with user id 0 because no id was requested.
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserInfoCallBack.class)
                            .onUserInfoCallBackFail(0, response.optString("desc"));
                    return;
                }
                // parseZone fills the shared cached object in place before observers are told, so
                // they read the new values from it.
                getUserInfo().parseZone(response);
                // Success reports the id from the answer, which may differ from the 0 used in
                // failure reports.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserInfoCallBack.class)
                        .onUserInfoCallBackSuc(response.optInt("id"), getUserInfo());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserInfoCallBack.class)
                        .onUserInfoCallBackFail(0, responseString);
            }
        });
    }

    /** Makes the uploaded picture (its server key) the logged-in user's avatar, to UpdateImgCallBack. */
    public void updateUserImage(final String img) {
        // The url_setImg format takes domain, username, token; img is the server key of an already
        // uploaded picture.
        String url = String.format(application.getString(R.string.url_setImg), application.getString(R.string.domain),
                Util.getUserId(application), Util.getToken(application));
        RequestParams params = new RequestParams();
        params.put("img", img);
        HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    // The in-memory object and the stored "img" key are both updated before
                    // observers are notified, so both show the new avatar.
                    getUserInfo().setUserImg(img);
                    application.getSharedPreferences(Util.getUserId(application), Context.MODE_PRIVATE).edit().putString("img", img).commit();
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UpdateImgCallBack.class).onUpdateImgSuc(img);
                } else {
                    // Both failure paths echo img so the observer can tell which attempt failed.
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UpdateImgCallBack.class).onUpdateImgFail(img);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UpdateImgCallBack.class).onUpdateImgFail(img);
            }
        });
    }

    // ---- a user's profile (NewsProfileActivity) ----

    /** Nicknames of the users whose information was loaded (requestUserInfo), by id. */
    private final java.util.Map<Integer, String> userNames = new java.util.HashMap<Integer, String>();

    public boolean isCurrentUser(int userId) {
        // Ids of 0 or below never count as the current user, even if the stored login reports such
        // an id.
        return userId > 0 && userId == cn.net.normezo.util.login.LoginChecker.getUserId();
    }

    /** The nickname of a user loaded before ("" if none). */
    public String getUserName(int userId) {
        // The int key is boxed for the lookup; unknown ids, including ones whose load failed, give
        // "".
        String name = userNames.get(userId);
        return name == null ? "" : name;
    }

    /** Page (1-based) of a user's posts, to ProfileListCallBack. */
    public void getProfileList(final int userId, final int page) {
        // The url_mypostsList format takes domain, userId, page, username, token in this order.
        String url = String.format(application.getString(R.string.url_mypostsList), application.getString(R.string.domain),
                userId, page, Util.getUserId(application), Util.getToken(application));
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.ProfileListCallBack.class)
                            .onProfileListFail(userId, response.optString("desc"));
                    return;
                }
                // The page falls back to the requested one when "currentPage" is missing, and the
                // page count is at least 1; e.g. a "pageCount" of 0 is reported as 1. Posts are
                // read from the "posts" array.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.ProfileListCallBack.class)
                        .onProfileListSuc(cn.net.normezo.eng.JewelryData.parseList(response, "posts"), response.optInt("currentPage", page),
                                Math.max(1, response.optInt("pageCount")), userId);
                // A second notification from the same answer gives the total "count" to
                // UserPostListCallBack; it is sent after the list observer has run, and only on
                // success.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserPostListCallBack.class)
                        .onUserPostListSuc(userId, new cn.net.normezo.activity.otheruser.entity.UserPostsResult(response.optInt("count")));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.ProfileListCallBack.class)
                        .onProfileListFail(userId, responseString);
            }
        });
    }

    /** Follows a user, to FollowCallBack. */
    public void follow(final int userId) {
        // Same URL as followUser, but posted without a form object and passing responseString
        // unconverted on failure.
        String url = String.format(application.getString(R.string.url_addFollow), application.getString(R.string.domain),
                userId, Util.getUserId(application), Util.getToken(application));
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.FollowCallBack.class).followSuc(userId);
                } else {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.FollowCallBack.class).followFail(userId, response.optString("desc"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.FollowCallBack.class).followFail(userId, responseString);
            }
        });
    }

    /** Stops following a user, to DelFollowCallBack. */
    public void delFollow(final int userId) {
        // The url_delFollow format takes domain, the unfollowed userId, username, token in this
        // order.
        String url = String.format(application.getString(R.string.url_delFollow), application.getString(R.string.domain),
                userId, Util.getUserId(application), Util.getToken(application));
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    // The observer receives the unfollowed user's id.
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.DelFollowCallBack.class).delFollowSuc(userId);
                } else {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.DelFollowCallBack.class).delFollowFail(userId, response.optString("desc"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.DelFollowCallBack.class).delFollowFail(userId, responseString);
            }
        });
    }

    /** Page (1-based) of a user's fans (fans true, to UserFansListCallBack) or follows (to FollowListCallBack). */
    public void requestUserList(final int userId, final int page, final boolean fans) {
        // fans chooses the URL resource, the array key and the observer together; both formats
        // take domain, userId, page, username, token.
        String url = String.format(application.getString(fans ? R.string.url_myfansList : R.string.url_myfollowsList), application.getString(R.string.domain),
                userId, page, Util.getUserId(application), Util.getToken(application));
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") != 200) {
                    // fail sends to the same observer that success would, chosen by fans.
                    fail(response.optString("desc"));
                    return;
                }
                // Fans come under "fanses" and follows under "follows".
                org.json.JSONArray a = response.optJSONArray(fans ? "fanses" : "follows");
                java.util.List<JSONObject> users = new java.util.ArrayList<JSONObject>();
                // A missing array gives an empty list instead of a failure; elements that are not
                // objects become null entries.
                for (int i = 0; a != null && i < a.length(); i++) {
                    users.add(a.optJSONObject(i));
                }
                if (fans) {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserFansListCallBack.class).onUserFansListSuc(userId, page, users);
                } else {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.FollowListCallBack.class).onFollowListSuc(userId, page, users);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                fail(responseString);
            }

            // Kept inside the handler so both failure paths share the fans switch and the captured
            // userId.
            private void fail(String msg) {
                if (fans) {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserFansListCallBack.class).onUserFansListFail(userId, msg);
                } else {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.FollowListCallBack.class).onFollowListFail(userId, msg);
                }
            }
        });
    }

    /** A user's casket: the jewellery the user wished for, newest first, to UserCasketCallBack. */
    public void requestUserCasket(final int userId) {
        // The form is fixed at startId 0 and limit 50, so at most 50 wishes are asked for and
        // there is no paging; the list key is null, so V2Request returns an empty list and the
        // wishes are read from data.list below.
        V2Request.send(apiUrl("casket/wish/list/" + userId), V2Request.form("startId", 0, "limit", 50), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(java.util.List<Object> none, JSONObject response) {
                // A missing "data" object or "list" array gives an empty list rather than a
                // failure.
                org.json.JSONArray a = response.optJSONObject("data") == null ? null : response.optJSONObject("data").optJSONArray("list");
                java.util.List<cn.net.normezo.eng.JewelryWishNote> wishes = new java.util.ArrayList<cn.net.normezo.eng.JewelryWishNote>();
                for (int i = 0; a != null && i < a.length(); i++) {
                    // One note per element, in the order the server sent them.
                    wishes.add(cn.net.normezo.eng.JewelryWishNote.parse(a.optJSONObject(i)));
                }
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserCasketCallBack.class).onUserCasketSuc(userId, wishes);
            }

            @Override
            public void fail(int code, String desc) {
                // desc is the server's "desc" or, on network failure, V2Request's fixed message.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserCasketCallBack.class).onUserCasketFail(userId, desc);
            }
        });
    }

    /** Page (from 0, 12 a page) of the logged-in user's commodity wish note, to GetMyCommodityWishNoteCallBack. */
    public void getMyCommodityWishNote(final int pageIndex) {
        // The page index is part of the path and the form is empty; items under "wishes" are
        // parsed one by one through V2Request.list.
        V2Request.send(apiUrl("casket/wish/mine/" + pageIndex), V2Request.form(), "wishes", new V2Request.Parser<cn.net.normezo.eng.WishNoteItem>() {
            @Override
            public cn.net.normezo.eng.WishNoteItem parse(JSONObject o) {
                return cn.net.normezo.eng.WishNoteItem.parse(o);
            }
        }, new V2Request.Done<cn.net.normezo.eng.WishNoteItem>() {
            @Override
            public void ok(java.util.List<cn.net.normezo.eng.WishNoteItem> list, JSONObject response) {
                // The page index is echoed so the observer can place the page among those already
                // shown.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.GetMyCommodityWishNoteCallBack.class)
                        .onGetMyCommodityWishNoteSuc(pageIndex, list);
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.GetMyCommodityWishNoteCallBack.class)
                        .onGetMyCommodityWishNoteFail(pageIndex, desc);
            }
        });
    }

    /** Page (1-based) of the logged-in user's collected posts, to UserCollectionPostListCallBack. */
    public void requestCollectionPosts(final int page) {
        // The url_mycollectList format takes domain, page, username, token: there is no user id,
        // so it always lists the logged-in user's collections.
        String url = String.format(application.getString(R.string.url_mycollectList), application.getString(R.string.domain),
                page, Util.getUserId(application), Util.getToken(application));
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(application) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserCollectionPostListCallBack.class)
                            .onUserCollectionPostListFail(response.optString("desc"));
                    return;
                }
                // Unlike getProfileList, pageCount is passed as read, so a missing field gives 0;
                // the posts come from the "collections" array.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserCollectionPostListCallBack.class)
                        .onUserCollectionPostListSuc(page, response.optInt("pageCount"), cn.net.normezo.eng.JewelryData.parseList(response, "collections"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.UserCollectionPostListCallBack.class)
                        .onUserCollectionPostListFail(responseString);
            }
        });
    }

    /** The kinds of experts, to GetExpertTypesCallBack. */
    public void requestExpertTypes() {
        // Each element of the "types" array becomes one ExpertType.
        V2Request.send(apiUrl("expert/typeList"), V2Request.form(), "types",
                new V2Request.Parser<cn.net.normezo.eng.ExpertType>() {
                    @Override
                    public cn.net.normezo.eng.ExpertType parse(JSONObject o) {
                        return cn.net.normezo.eng.ExpertType.fromJson(o);
                    }
                }, new V2Request.Done<cn.net.normezo.eng.ExpertType>() {
                    @Override
                    public void ok(java.util.List<cn.net.normezo.eng.ExpertType> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.GetExpertTypesCallBack.class)
                                .onGetExpertTypesSuc(list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.GetExpertTypesCallBack.class)
                                .onGetExpertTypesFail(code, desc);
                    }
                });
    }

    /** A stylist's page (stylistId: the stylist's user id), to GetStylistDetailCallBack. */
    public void getStylistDetail(final int stylistId) {
        // No list key: the detail is read from the response's "detail" object instead.
        V2Request.send(apiUrl("collocation/stylist/" + stylistId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(java.util.List<Object> list, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.GetStylistDetailCallBack.class)
                        .onGetStylistDetailSuc(stylistId, cn.net.normezo.activity.collocation.entity.StylistDetail.fromJson(response.optJSONObject("detail")));
            }

            @Override
            public void fail(int code, String desc) {
                // code is the server's code, -1 for a non-JSON answer, or the HTTP status on
                // network failure.
                NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.user.GetStylistDetailCallBack.class)
                        .onGetStylistDetailFail(code, desc);
            }
        });
    }
}
