/*
 * Binds a view's click to Weibo SSO login. bindOnclick builds a WeiboAuth from the app key,
 * redirect URL and requested scopes, plus an SsoHandler on the Activity and one response handler,
 * all reused by every click. With a network, a click shows a progress dialog and starts authorize.
 * AuthListener turns a valid token into Common.updateUserInfo with type 2. It shows a dialog on
 * cancel, an invalid token or an exception.
 */
package cn.net.normezo.util.thirdpartlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.Util;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class Weibo {
	public static final String TAG = "thirdpartlogin.Weibo";
	
	public static void bindOnclick(View v, Context ctx) {
		WeiboAuth mWeiboAuth = new WeiboAuth(ctx, "YOUR_WEIBO_APP_KEY",
				"http://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The cast requires ctx to be an Activity, or binding fails here.
		SsoHandler mSsoHandler = new SsoHandler((Activity) ctx, mWeiboAuth);
		Common.MyAsyncHttpResponseHandler responseHandler = new Common.MyAsyncHttpResponseHandler(ctx);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d(TAG, "btn_weibo_login clicked");
				if (!Util.isNetworkConnected(ctx)) return;
				
				DialogUtil.dismissDialog();
				DialogUtil.showProgressDialog(ctx, "正在登录，请稍候...");
				// Each click creates a new listener, which holds the shared response handler.
				mSsoHandler.authorize(new AuthListener(ctx, responseHandler));
			}
		});
		
	}
	
	private static class AuthListener implements WeiboAuthListener{
		private Context ctx;
		private Common.MyAsyncHttpResponseHandler responseHandler;
		
		public AuthListener(Context context, Common.MyAsyncHttpResponseHandler responseHandler1){
			ctx = context;
			responseHandler = responseHandler1;
		}
		@Override
		public void onCancel() {
			Log.d(TAG, "onCancel");
			DialogUtil.showProgressDialog(ctx, "canceled");
		}

		@Override
		public void onComplete(Bundle values) {
			Log.d(TAG, "onComplete");
			// The token is parsed from the callback bundle. If it is not valid, the bundle's code
			// value is shown instead, e.g. "auth failed,code=null" when the bundle has no code.
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				Common.updateUserInfo(ctx, 2, mAccessToken.getToken(), "", responseHandler);
			} else {
				String code = values.getString("code");
				DialogUtil.showProgressDialog(ctx, "auth failed,code="+code);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.d(TAG, "onWeiboException");
			Log.e(TAG, e.getMessage(), e);
			// The exception message replaces the progress dialog, so the user sees why the login
			// stopped.
			DialogUtil.showProgressDialog(ctx, "error,err="+e.getMessage());
		}
		
	}
}
