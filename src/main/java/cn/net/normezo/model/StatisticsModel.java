package cn.net.normezo.model;

import android.app.Application;

import com.loopj.android.http.RequestParams;

import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

/**
 * Usage counts sent to the server (nothing answers the screens).
 */
public class StatisticsModel extends BaseModel {

    public StatisticsModel(Application application) {
        super(application);
    }

    /** A visit of a library piece's shop page (platform, link). */
    public void statPlatformClick(int jewelryId, String platform, String link) {
        RequestParams params = new RequestParams();
        params.put("platform", platform);
        params.put("link", link);
        HttpClientUtil.post(apiUrl("jewelry/platform/click/" + jewelryId), params, new NectarJsonHttpResponseHandler(getApplication()));
    }
}
