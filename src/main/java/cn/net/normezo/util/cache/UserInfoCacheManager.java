/*
 * Saves the signed-in user name and token. It then fetches the user's profile into a
 * SharedPreferences file named after the lower-cased user name. Threads waiting on ctx are woken
 * once a success reply has been handled.
 */
package cn.net.normezo.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import cn.net.normezo.R;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCacheManager {

	private static final String TAG = UserInfoCacheManager.class.getSimpleName();

	public static void updateUserInfoCache(final Context ctx, final String userName, final String token) {
		// User names are lower-cased, so "Alice" and "alice" share one preferences file. A null or
		// empty name or token returns before anything is saved.
		String tempUserName = userName == null ? null : userName.toLowerCase();
		if (tempUserName == null || "".equals(tempUserName) || token == null || "".equals(token)) {
			return;
		}

		final SharedPreferences sp = ctx.getSharedPreferences("nectar", Context.MODE_PRIVATE);
		sp.edit().putString("userName", tempUserName).putString("token", token).commit();

		final SharedPreferences userInfoSp = ctx.getSharedPreferences(tempUserName, Context.MODE_PRIVATE);

		Resources resources = ctx.getResources();
		String domain = resources.getString(R.string.domain);
		// The template takes the domain, a 0, the user name and the token, in that order.
		final String url = String.format(resources.getString(R.string.url_getUserInfo), domain, 0, tempUserName, token);

		// 获取用户信息并存放到userInfo的SharedPreferences文件中
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(ctx) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("code") == 200) {

						// Every field is read before commit runs, so a missing key throws before
						// anything is stored and no partial profile is written. fansesCount and
						// followsCount are saved as fans and follows.
						userInfoSp.edit().putString("img", response.getString("img"))
								.putInt("id", response.getInt("id"))
								.putString("nickname", response.getString("nickname"))
								.putString("signature", response.getString("signature"))
								.putInt("fans", response.getInt("fansesCount"))
								.putInt("follows", response.getInt("followsCount"))
								.putString("gender", response.getString("gender"))
								.putString("isExpert", response.getString("isExpert"))
								.commit();
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e);
				} finally {
					// 执行完请求唤醒在ctx上等待的线程
					synchronized (ctx) {
						// notifyAll needs the monitor of ctx, and the finally block runs it even
						// when parsing fails.
						ctx.notifyAll();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
				Log.e(TAG, e.getMessage(), e);
			}

		});

	}

}
