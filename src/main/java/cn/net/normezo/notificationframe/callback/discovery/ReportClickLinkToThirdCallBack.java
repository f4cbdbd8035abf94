package cn.net.normezo.notificationframe.callback.discovery;

/**
 * 钻石社区 上报点击到第三方接口  发送成功与失败回调接口
 */
public interface ReportClickLinkToThirdCallBack {
    //Suc
    void onReportClickLinkToThirdSuc();
    //Fail
    void onReportClickLinkToThirdFail(int errcode, String errmsg);
}
