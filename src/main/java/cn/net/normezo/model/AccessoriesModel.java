/*
 * Sends the user's accessory requests with HttpClientUtil and reports each result to observers
 * found through NotificationCenter. A response counts as success only when its JSON "code" is 200;
 * any other code goes to the fail callback with that code, and a transport failure reports -1. No
 * result is returned to the caller, since screens listen on the callback interfaces.
 */
package cn.net.normezo.model;

import android.app.Application;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import cn.net.normezo.activity.accessories.entity.PostAccessoriesInfo;
import cn.net.normezo.notificationframe.callback.accessories.PostMyAccessoriesCallBack;
import cn.net.normezo.notificationframe.callback.accessories.SetStoryCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

/**
 * The logged-in user's accessories (配饰): posting one, and its story text.
 */
public class AccessoriesModel extends BaseModel {

    public AccessoriesModel(Application application) {
        super(application);
    }

    /** Posts an accessory (its picture already uploaded), to PostMyAccessoriesCallBack. */
    public void postMyAccessories(PostAccessoriesInfo info) {
        RequestParams params = new RequestParams();
        // The image is sent as given; numbers go as decimal strings, and the material name goes
        // under "material".
        params.put("img", info.getImg());
        params.put("brandId", String.valueOf(info.getBrandId()));
        params.put("brandName", info.getBrandName());
        params.put("material", info.getMaterialName());
        params.put("price", String.valueOf(info.getPrice()));
        params.put("typeId", String.valueOf(info.getTypeId()));
        params.put("title", info.getTitle());
        params.put("desc", info.getDesc());
        HttpClientUtil.post(apiUrl("accessories/post"), params, new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    // The card lists are refreshed before the observers hear of the success.
                    AppModel.INSTANCE.jewelryCardModel().refreshLists(); // a new card of my casket
                    NotificationCenter.INSTANCE.getObserver(PostMyAccessoriesCallBack.class).onMyPostAccessoriesSuc();
                } else {
                    NotificationCenter.INSTANCE.getObserver(PostMyAccessoriesCallBack.class)
                            .onMyPostAccessoriesFail(response.optInt("code"), response.optString("desc"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // -1 marks a failure with no server answer, apart from server codes; the message
                // is a fixed "network connection failed" text.
                NotificationCenter.INSTANCE.getObserver(PostMyAccessoriesCallBack.class).onMyPostAccessoriesFail(-1, "网络连接失败");
            }
        });
    }

    /** Replaces the story of one of my accessories, to SetStoryCallBack. */
    public void setStory(final int id, String story) {
        // id is echoed to the observer on success, so it can tell which accessory changed;
        // failures report only a code.
        RequestParams params = new RequestParams();
        params.put("story", story);
        HttpClientUtil.post(apiUrl("accessories/story/" + id), params, new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") == 200) {
                    NotificationCenter.INSTANCE.getObserver(SetStoryCallBack.class).onSetStorySuc(id);
                } else {
                    NotificationCenter.INSTANCE.getObserver(SetStoryCallBack.class).onSetStoryFail(response.optInt("code"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(SetStoryCallBack.class).onSetStoryFail(-1);
            }
        });
    }
}
