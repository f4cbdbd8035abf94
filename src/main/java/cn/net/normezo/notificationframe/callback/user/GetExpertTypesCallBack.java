/*
 * Success delivers the list of ExpertType beans; failure gives an error code and message.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.eng.ExpertType;
import java.util.List;

/**
 * Result of loading the kinds of experts.
 */
public interface GetExpertTypesCallBack {
    void onGetExpertTypesSuc(List<ExpertType> expertTypes);

    void onGetExpertTypesFail(int errCode, String errMsg);
}
