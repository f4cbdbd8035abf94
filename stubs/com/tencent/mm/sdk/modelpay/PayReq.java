// Stand-in for the old WeChat SDK's PayReq (WeChat pay service, not rebuilt): the fields of a pay
// request, filled in by the app from its server's prepay reply.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
