package cn.net.normezo.notificationframe.callback.discovery;

import cn.net.normezo.eng.post.OfficialPost;

import java.util.List;

/**
 * 接口 钻石社区  初始化精彩推荐数据  banner
 */
public interface ListSomeOfficialPostCallBack {

    /**
     * 初始化精彩推荐数据 FROM钻石社区   发送成功回调接口
     * @param dataList     结果 精彩推荐列表
     */
    void onListSomeOfficialPostSuc(List<OfficialPost> dataList);

    /**
     * 初始化精彩推荐数据 FROM钻石社区   发送失败回调接口
     * @param errcode      错误码
     * @param errmsg     错误信息
     */
    void onListSomeOfficialPostFail(int errcode, String errmsg);


}
