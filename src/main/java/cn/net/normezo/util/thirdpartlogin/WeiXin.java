/*
 * Binds a view's click to WeChat login through ShareSDK. With a network, a click shows a progress
 * dialog, initialises ShareSDK, gets the Wechat platform, attaches a MyPlatformActionListener and
 * asks for the user's info. When that user-info action completes, the listener reads the token and
 * user id from the platform's store. It posts them through Common.updateUserInfo as type 5. One
 * response handler is made per binding and shared by every click.
 */
package cn.net.normezo.util.thirdpartlogin;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.Util;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class WeiXin {
	public static final String TAG = "ThirdPartLoginUtil";

	public static void bindOnclickToWeixinLogin(View v, Context ctx) {
		Common.MyAsyncHttpResponseHandler responseHandler = new Common.MyAsyncHttpResponseHandler(ctx);
		
		v.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Log.d(TAG, "btn_weixin_login clicked");
				if (!Util.isNetworkConnected(ctx)) return;
				
				DialogUtil.dismissDialog();
				DialogUtil.showProgressDialog(ctx, "正在登录，请稍候...");
				
				// The SDK is initialised on every click, before getPlatform is called.
				ShareSDK.initSDK(ctx, "YOUR_SHARESDK_APP_KEY");
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		        wechat.setPlatformActionListener(new MyPlatformActionListener(ctx, responseHandler));
		        wechat.SSOSetting(true);
		        // showUser(null) asks for the logged-in user's own info, and its result reaches
		        // the listener as ACTION_USER_INFOR.
		        wechat.showUser(null);
			}
		});
	}
	
	static class MyPlatformActionListener implements PlatformActionListener {
		private Context ctx;
		private Common.MyAsyncHttpResponseHandler responseHandler;
		
		public MyPlatformActionListener(Context ctx2, Common.MyAsyncHttpResponseHandler responseHandler) {
			ctx = ctx2;
			this.responseHandler = responseHandler;
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Log.d(TAG, "onCancel");
			DialogUtil.showProgressDialog(ctx, "canceled");
		}
 
		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Log.d(TAG, "onComplete,action="+action);
			// Other actions are ignored, so the progress dialog stays up.
			if (action == Platform.ACTION_USER_INFOR) {
				// The token and openid come from the platform store rather than from res. Because
				// the openid is not empty, updateUserInfo sends both in the POST body.
				PlatformDb db = ShareSDK.getPlatform(Wechat.NAME).getDb();
				String token = db.getToken();
				String openid = db.getUserId();
				Common.updateUserInfo(ctx, 5, token, openid, responseHandler);
			} 				
		}
 
		@Override
		public void onError(Platform plat, int action, Throwable e) {
			// Both branches show the same dialog. Only the log differs: user-info errors log the
			// exception's message.
			if (action == Platform.ACTION_USER_INFOR) {
				Log.e(TAG, e.getMessage(), e);
				DialogUtil.showProgressDialog(ctx, "onError");
			} else {
				Log.e(TAG, "onError,action=" + action, e);
				DialogUtil.showProgressDialog(ctx, "onError");
			}
		}

	}
}
