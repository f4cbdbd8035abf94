/*
 * Gives the logged-in user's casket id and name, and stores a new name after a rename. Every call
 * asks AppModel for the current user again, so results follow whoever is logged in at that moment.
 */
package cn.net.normezo.model;

import android.content.Context;

import cn.net.normezo.NectarApplication;

/**
 * The logged-in user's jewellery casket (匣子). Every user has one casket, whose id is the user's
 * numeric id; its name is kept in the user's preferences after a rename (until then the server's
 * default name, the nickname followed by 的匣子).
 */
public enum JewelryCasketModel {
    INSTANCE;

    private CurrentUser user() {
        return AppModel.INSTANCE.userModel().getUser();
    }

    public String getCasketID() {
        return String.valueOf(user().getId());
    }

    public String getCasketName() {
        CurrentUser u = user();
        return prefs(u).getString("casketName", u.getNickName() + "的匣子");
    }

    public void resetName(String name) {
        prefs(user()).edit().putString("casketName", name).commit();
    }

    /**
     * There is one preferences file per user, named by getUserId(), so a rename stored for one id
     * is not read for a user with a different id.
     */
    private android.content.SharedPreferences prefs(CurrentUser u) {
        return NectarApplication.getInstance().getSharedPreferences(u.getUserId(), Context.MODE_PRIVATE);
    }
}
