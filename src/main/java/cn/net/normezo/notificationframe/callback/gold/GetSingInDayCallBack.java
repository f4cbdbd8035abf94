/*
 * Success gives the isSing flag and day; failure gives only an error code.
 */
package cn.net.normezo.notificationframe.callback.gold;

public interface GetSingInDayCallBack {
    void onGetSingInDaySuc(boolean isSing,int day);
    void onGetSingInDayFail(int errcode);
}
