// Stand-in for the QQ connect SDK's QQToken (QQ sign-in service, not rebuilt): the session token
// held by QQAuth. No session is ever made here, so it carries no access token.
package com.tencent.connect.auth;

public class QQToken {

    QQToken() {
    }

    /** Always null: there is no signed-in QQ session on this device. */
    public String getAccessToken() {
        return null;
    }
}
