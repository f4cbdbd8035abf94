/*
 * Sends usage counts to the server as form posts with a plain NectarJsonHttpResponseHandler, so no
 * observer hears the outcome.
 */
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
        // The piece id goes into the path, while platform and link go into the form body.
        HttpClientUtil.post(apiUrl("jewelry/platform/click/" + jewelryId), params, new NectarJsonHttpResponseHandler(getApplication()));
    }

    /** One use of a screen (event names it, e.g. a special offer read: its id and title). */
    public void reportEvent(String event, int id, String title) {
        RequestParams params = new RequestParams();
        params.put("event", event);
        // The id is sent as text.
        params.put("id", String.valueOf(id));
        params.put("title", title);
        HttpClientUtil.post(apiUrl("statistics/event"), params, new NectarJsonHttpResponseHandler(getApplication()));
    }
}
