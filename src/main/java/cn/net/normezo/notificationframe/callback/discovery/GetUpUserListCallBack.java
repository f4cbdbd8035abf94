package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.UpUser;

import java.util.List;

/**
 * 接口 钻石社区 精彩推荐 --取上人列表接口
 */
public interface GetUpUserListCallBack {

    /**
     * 钻石社区 精彩推荐 成功回调接口
     * @param page      页码
     * @param pagesize      页面项目数
     * @param uplist     上人列表
     * @param total     总数
     */
    void onGetUpUserListSuc(int page, int pagesize, List<UpUser> uplist, int total);

    /**
     * 钻石社区 精彩推荐 失败回调接口
     * @param errcode      错误码
     * @param errmsg     错误信息
     */
    void onGetUpUserListFail(int errcode, String errmsg);

}
