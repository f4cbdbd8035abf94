// Stand-in for the Sina Weibo SDK's WeiboException (Weibo sign-in/share service, not rebuilt): the
// error handed to the Weibo listeners.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
