/*
 * Listener that gets type and codeId from the Suc method, or an id and int code from the Fail
 * method.
 */
package cn.net.normezo.notificationframe.callback.plaza;

public interface JiujieChooseCallBack {
    void onJiujieChooseSuc(int type,int codeId);

    void onJiujieChooseFail(int id,int code);
}
