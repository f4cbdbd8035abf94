// Stand-in for the Sina Weibo SDK's WeiboAuth (Weibo sign-in service, not rebuilt): the app key,
// redirect address and scope an SsoHandler authorizes with. It only holds them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
