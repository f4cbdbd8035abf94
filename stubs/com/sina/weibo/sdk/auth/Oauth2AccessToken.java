// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (Weibo sign-in service, not rebuilt): a
// token read from an authorization result. No Weibo session can be made here, so it is never
// valid.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    /** Reads "access_token" from an authorization result bundle. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values == null ? null : values.getString("access_token"));
    }

    /**
     * Always false, unlike the SDK, which checks for a present, unexpired token.
     */
    public boolean isSessionValid() {
        return false;
    }

    public String getToken() {
        return token;
    }
}
