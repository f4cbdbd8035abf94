package cn.net.normezo.model;

import android.app.Application;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import cn.net.normezo.notificationframe.callback.expert.PostApplyMasterCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

/**
 * Experts (达人): the logged-in user's application to become one.
 */
public class ExpertModel extends BaseModel {

    public ExpertModel(Application application) {
        super(application);
    }

    /** Sends a master application with the user's reason, to PostApplyMasterCallBack. */
    public void postApplyMaster(String reason) {
        RequestParams params = new RequestParams();
        params.put("reason", reason);
        HttpClientUtil.post(apiUrl("expert/applyMaster"), params, new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    NotificationCenter.INSTANCE.getObserver(PostApplyMasterCallBack.class).onPostApplyMasterSuc();
                } else {
                    NotificationCenter.INSTANCE.getObserver(PostApplyMasterCallBack.class)
                            .onPostApplyMasterFail(response.optInt("code"), response.optString("desc"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(PostApplyMasterCallBack.class).onPostApplyMasterFail(-1, "网络连接失败");
            }
        });
    }
}
