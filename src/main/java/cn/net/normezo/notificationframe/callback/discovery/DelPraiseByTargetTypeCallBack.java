package cn.net.normezo.notificationframe.callback.discovery;

/**
 * 接口 对指定目标取消点赞   发送给后台数据，成功与失败回调接口
 */
public interface DelPraiseByTargetTypeCallBack {
    //Suc
    void onDelPraiseByTargetTypeSuc(int targetId, int praiseCounts);
    //Fail
    void onDelPraiseByTargetTypeFail(int errcode, String errmsg);
}
