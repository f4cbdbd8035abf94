/*
 * Detail listener; both methods echo the int id, and the Fail method adds a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.plaza.JiuJiePost;

public interface JiuJiePostDetailCallBack {
    void onJiuJiePostDetailSuc(int id, JiuJiePost jiuJiePost);

    void onJiuJiePostDetailFail(int id, int code,String msg);
}
