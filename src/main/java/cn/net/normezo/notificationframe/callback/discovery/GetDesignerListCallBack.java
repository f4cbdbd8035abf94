package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.Designer;

import java.util.List;

/**
 * 接口 钻石社区 获取设计大师列表   成功与失败回调接口
 */
public interface GetDesignerListCallBack {

    /**
     *     FROM钻石社区   发送成功回调接口
     * @param total      总数
     * @param result     结果 设计师列表
     */
    void onGetDesignerListSuc(int total, List<Designer> result);

    /**
     * FROM钻石社区   发送失败回调接口
     * @param errcode      错误码
     * @param errmsg     错误信息
     */
    void onGetDesignerListFail(int errcode, String errmsg);
}
