/*
 * Loads the user's interest list, sends a new set of followed interests, and keeps the last loaded
 * list in likeCustom for screens to read. queryLikeList replaces likeCustom on success and then
 * notifies OnFindLikeListCallBack. postLike only reports to OnPostLikeCallBack and leaves
 * likeCustom as it was, so updateFollowedLikes has to be called with the accepted choice to bring
 * the stored list in step.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.activity.plaza.friend.endity.LikeCustom;
import cn.net.normezo.activity.plaza.friend.endity.LikeType;
import cn.net.normezo.net.HmHttpClient;
import cn.net.normezo.net.HmRequestParams;
import cn.net.normezo.net.HmResponseHandler;
import cn.net.normezo.net.ResponseHeaders;
import cn.net.normezo.notificationframe.callback.like.OnFindLikeListCallBack;
import cn.net.normezo.notificationframe.callback.like.OnPostLikeCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's interests (kinds of posts to see in the friends feed): the list with the followed
 * ones marked, and setting them.
 */
public class LikeModel extends BaseModel {
    /** The list last read from the server, updated after a successful post. */
    private LikeCustom likeCustom;

    public LikeModel(Application application) {
        super(application);
    }

    public LikeCustom getLikeCustom() {
        return likeCustom;
    }

    public void queryLikeList() {
        HmHttpClient.get(apiUrl("like/list"), new HmResponseHandler() {
            @Override
            public void onSuccess(int statusCode, ResponseHeaders headers, JSONObject response) {
                // A null response, a code other than 200 or a missing likes array all end in fail.
                // The code passed is -1 for a null response, otherwise the response's code (0 when
                // absent).
                JSONArray arr = response == null ? null : response.optJSONArray("likes");
                if (response == null || response.optInt("code") != 200 || arr == null) {
                    fail(response == null ? -1 : response.optInt("code"));
                    return;
                }
                List<LikeType> list = new ArrayList<LikeType>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.optJSONObject(i);
                    list.add(new LikeType(o.optInt("id"), o.optString("name"), o.optBoolean("followed")));
                }
                LikeCustom custom = new LikeCustom();
                custom.setLikeList(list);
                // Stored before observers are notified, so a callback that calls getLikeCustom
                // already sees the new list.
                likeCustom = custom;
                NotificationCenter.INSTANCE.getObserver(OnFindLikeListCallBack.class).onFindLikeListSuc(0, custom);
            }

            @Override
            public void onFailure(int statusCode, ResponseHeaders headers, String responseString, Throwable throwable) {
                // Transport failures pass the HTTP status as the code.
                fail(statusCode);
            }

            private void fail(int code) {
                NotificationCenter.INSTANCE.getObserver(OnFindLikeListCallBack.class).onFindLikeListFail(code);
            }
        });
    }

    /** Sets the followed interests to these ids (comma separated; empty = none). */
    public void postLike(final String followLikeIds) {
        HmRequestParams params = new HmRequestParams();
        params.put("likeIds", followLikeIds);
        HmHttpClient.post(apiUrl("like/set"), params, new HmResponseHandler() {
            @Override
            public void onSuccess(int statusCode, ResponseHeaders headers, JSONObject response) {
                // A null response counts as code -1. On success the ids string that was sent is
                // echoed to the observer; nothing is read from the answer.
                int code = response == null ? -1 : response.optInt("code");
                if (code == 200) {
                    NotificationCenter.INSTANCE.getObserver(OnPostLikeCallBack.class).onPostLikeSuc(code, followLikeIds);
                } else {
                    NotificationCenter.INSTANCE.getObserver(OnPostLikeCallBack.class).onPostLikeFail(code);
                }
            }

            @Override
            public void onFailure(int statusCode, ResponseHeaders headers, String responseString, Throwable throwable) {
                NotificationCenter.INSTANCE.getObserver(OnPostLikeCallBack.class).onPostLikeFail(statusCode);
            }
        });
    }

    /** Keeps the interests the server accepted as the followed ones. */
    public void updateFollowedLikes(List<LikeType> selected) {
        // With nothing loaded yet, an empty list is created, so the loop below marks nothing.
        if (likeCustom == null) {
            likeCustom = new LikeCustom();
            likeCustom.setLikeList(new ArrayList<LikeType>());
        }
        // Each known interest is followed exactly when its id appears in selected. Ids in selected
        // that are not in the list are ignored, and nothing is added. Example: list ids 1, 2, 3
        // with selected ids 3, 5 leave only 3 followed.
        for (LikeType t : likeCustom.getLikeList()) {
            boolean followed = false;
            for (LikeType s : selected) {
                followed |= s.getId() == t.getId();
            }
            t.setFollowed(followed);
        }
    }
}
