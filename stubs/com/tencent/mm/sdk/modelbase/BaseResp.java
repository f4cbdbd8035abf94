// Stand-in for the old WeChat SDK's BaseResp (WeChat pay/share service, not rebuilt): the result
// WeChat hands back to the app's WXPayEntryActivity. This stand-in never produces one.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /** Result codes carried in errCode. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
