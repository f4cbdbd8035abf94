// Stand-in for the Sina Weibo SDK's RequestListener (Weibo open API, not rebuilt): how an API call
// reports back.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
