package cn.net.normezo.notificationframe.callback.discovery;

/**
 * 接口 对指定目标点赞   发送给后台数据，成功与失败回调接口
 */
public interface AddPraiseByTargetTypeCallBack {
    //Suc
    void onAddPraiseByTargetTypeSuc(int targetId, int praiseCounts);
    //Fail
    void onAddPraiseByTargetTypeFail(int errcode, String errmsg);
}
