/*
 * Success is keyed by stylistId; failure carries only a code and message, not the id.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.activity.collocation.entity.StylistDetail;

/**
 * Result of loading a stylist.
 */
public interface GetStylistDetailCallBack {
    void onGetStylistDetailSuc(int stylistId, StylistDetail detail);

    void onGetStylistDetailFail(int errCode, String msg);
}
