/*
 * Sends a token from a third-party login to the app's server and acts on the reply, shared by the
 * QQ, Weibo and WeChat login classes. updateUserInfo fills the login URL with the domain, login
 * type and token, and posts it, adding a body only when an openid is given. The reply goes to a
 * MyAsyncHttpResponseHandler bound to the calling Context. On a JSON reply with code 200 the
 * handler stores the username and token, resumes push, opens ActivityMain and finishes the caller,
 * so that Context must be an Activity.
 */
package cn.net.normezo.util.thirdpartlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.Utils;
import cn.net.normezo.util.cache.UserInfoCacheManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	private static final String TAG = "ThirdPartLogin.Common";
	
	/**
	 * Callers pass 2 for Weibo, 3 for QQ and 5 for WeChat. With a null or empty openid the request
	 * is posted without a body, so the token travels only in the URL.
	 */
	static void updateUserInfo(Context ctx, int loginType, String token, String openid, MyAsyncHttpResponseHandler responseHandler) {
		Log.d(TAG, "updateUserInfo");
		// WeChat (type 5) puts a fixed value in the URL and sends the real token in the POST body
		String url = String.format(ctx.getString(R.string.url_thirdpartLogin), ctx.getString(R.string.domain), loginType, loginType==5?"000000":token);
		Log.d(TAG, "loginType="+loginType);

		if(!TextUtils.isEmpty(openid)){
			RequestParams data = new RequestParams();
			data.put("openId", openid);
			data.put("accesstoken", token);
			HttpClientUtil.post(url, data, responseHandler);
		}else HttpClientUtil.post(url, responseHandler);
	}
	/**
	 * One instance is built per login binding and reused for every click. On success it casts its
	 * Context to Activity to finish it, so it must be given an Activity.
	 */
	static class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
		private Context ctx;
		
		public MyAsyncHttpResponseHandler(Context ctx){
			this.ctx=ctx;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] arg1, byte[] response) {
			JSONObject json;
			try {
				json = new JSONObject(new String(response));
				// A non-JSON body or a missing code, username or token key ends in the
				// JSONException branch below, which shows the message in a dialog.
				int code = json.getInt("code");
				if(code == 200){
					String username = json.getString("username");
					String authtoken = json.getString("token");
					try {
						ctx.wait(1000);
					} catch (Exception e) {
					}
					UserInfoCacheManager.updateUserInfoCache(ctx, username, authtoken);
					Utils.bindToNectar(ctx);
					JPushInterface.resumePush(ctx.getApplicationContext());
					Intent intent = new Intent(ctx, ActivityMain.class);
					intent.putExtra("target", "main");
					// Finishing the login Activity after starting ActivityMain keeps it out of the
					// back stack.
					ctx.startActivity(intent);
					((Activity)ctx).finish();
				}else{
					// Non-200 codes reuse the progress dialog to show the code, e.g. code 401
					// shows "login failed,code=401".
					DialogUtil.showProgressDialog(ctx, "login failed,code="+code);
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage()+",response="+(response==null?"":new String(response)), e);
				DialogUtil.showProgressDialog(ctx, "error,e="+e.getMessage());
			}		
		}
		
		@Override
		public void onFailure(int code, Header[] arg1, byte[] response, Throwable hr) {
			// response can be null when no body arrived, so it is logged as an empty string.
			Log.e(TAG, "response="+(response==null?"":new String(response)));
			Log.e(TAG, hr.getMessage(), hr);
			DialogUtil.showProgressDialog(ctx, "登录失败，请稍后重试");
		}
	}
}
