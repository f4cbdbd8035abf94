/*
 * Asks the server for one page of the user's coin records and tells CoinInfoListCallBack the
 * outcome. Callers pass a 0-based index and the URL carries the 1-based page number. The success
 * callback gets that 1-based number back, so it can be passed straight in to ask for the following
 * page.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.activity.setting.gold.activity.entity.CoinInfo;
import cn.net.normezo.notificationframe.callback.coin.CoinInfoListCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coin records, a page (20 rows) at a time. Results go to CoinInfoListCallBack.
 */
public class CoinModel extends BaseModel {

    public CoinModel(Application application) {
        super(application);
    }

    /**
     * Loads the page after {@code pageIndex} pages already shown; the callback gets the rows, how
     * many rows that page had and the index of the page loaded (the next call continues from it).
     */
    public void loadCoinInfoList(final int pageIndex) {
        // pageIndex 2 asks for "gold/records/3".
        HttpClientUtil.post(apiUrl("gold/records/" + (pageIndex + 1)), new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // An answer whose code is not 200 goes to the same fail callback as a transport
                // failure, carrying the server's code and its "desc".
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(CoinInfoListCallBack.class).onCoinInfoListFail(response.optInt("code"), response.optString("desc"));
                    return;
                }
                List<CoinInfo> list = new ArrayList<>();
                JSONArray a = response.optJSONArray("list");
                // A missing "list" gives an empty page, which is still reported as a success with
                // a count of 0.
                for (int i = 0; a != null && i < a.length(); i++) {
                    list.add(CoinInfo.parse(a.optJSONObject(i)));
                }
                // The count passed on is the number of rows parsed from this answer, not a total
                // from the server.
                NotificationCenter.INSTANCE.getObserver(CoinInfoListCallBack.class).onCoinInfoListSuc(list, list.size(), pageIndex + 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // The HTTP status and the raw body text are passed on as the code and message.
                NotificationCenter.INSTANCE.getObserver(CoinInfoListCallBack.class).onCoinInfoListFail(statusCode, responseString);
            }
        });
    }

    /** loadCoinInfoList under the name the other copy of the records screen uses. */
    public void requestCoinInfoList(int pageIndex) {
        loadCoinInfoList(pageIndex);
    }
}
