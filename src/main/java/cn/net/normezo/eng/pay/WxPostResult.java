/*
 * Carries the fields of one WeChat prepay order as plain strings, each filled through its own
 * setter and read back through its getter. Nothing here checks or derives a value.
 */
package cn.net.normezo.eng.pay;

import java.io.Serializable;

/**
 * A WeChat prepay order from the server, what the WeChat SDK's PayReq is made of.
 */
public class WxPostResult implements Serializable {
    private String appId;
    private String nonceStr;
    /**
     * Named packageValue because package is a reserved word in Java and cannot name a field.
     */
    private String packageValue;
    private String partnerId;
    private String prepayId;
    private String sign;
    /**
     * The timestamp is text, not a number, like the other fields.
     */
    private String timestamp;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
