/*
 * Reports an app-constant lookup: a version string on success, or a status code and message on
 * failure.
 */
package cn.net.normezo.notificationframe.callback;

public interface AppConstantCallBack {

        void onAppConstantSuc(String version);
        void onAppConstantFail(int statusCode,String message);

}
