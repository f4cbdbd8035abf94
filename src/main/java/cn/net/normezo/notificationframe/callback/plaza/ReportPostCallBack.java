/*
 * Report listener; both methods echo the int id, and the Fail method adds only a message string
 * with no code.
 */
package cn.net.normezo.notificationframe.callback.plaza;

public interface ReportPostCallBack {
    void onReportPostSuc(int id);

    void onReportPostFail(int id, String msg);
}
