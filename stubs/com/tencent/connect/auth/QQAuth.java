// Stand-in for the QQ connect SDK's QQAuth (QQ sign-in service, not rebuilt): a session holder
// whose session is never valid, as on a phone where nobody has signed in with QQ.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private final QQToken token = new QQToken();

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public boolean isSessionValid() {
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
    }
}
