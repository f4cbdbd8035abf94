// Stand-in for the old WeChat SDK's IWXAPI (WeChat pay service, not rebuilt): the handle made by
// WXAPIFactory. The stand-in answers as a phone without WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** Hands a request to WeChat; false when it was not sent. */
    boolean sendReq(PayReq req);
}
