/*
 * Binds a view's click to QQ login. bindOnclick creates the static QQAuth on first use, makes a
 * Tencent instance and one response handler that every click shares. With a network, a click shows
 * a progress dialog and then takes one of two paths. A valid session's access token is sent
 * directly, or an OEM login starts and QQAuthListener forwards the new token. Both paths end in
 * Common.updateUserInfo with type 3.
 */
package cn.net.normezo.util.thirdpartlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.Util;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQ {	
	public static final String TAG = "thirdpartlogin.QQ";	
	/**
	 * Static and created only once, so later bindOnclick calls reuse the same session.
	 */
	public static QQAuth mQQAuth;	
	
	public static void bindOnclick(View v, Context ctx) {
		if (mQQAuth == null) mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", ctx);

		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ctx);
		Common.MyAsyncHttpResponseHandler responseHandler = new Common.MyAsyncHttpResponseHandler(ctx);
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d(TAG, "btn_qq_login clicked");
				// With no network the click returns at once and shows no dialog.
				if (!Util.isNetworkConnected(ctx)) return;
				
				// Any open dialog is closed first so the progress dialog takes its place.
				DialogUtil.dismissDialog();
				DialogUtil.showProgressDialog(ctx, "正在登录，请稍候...");
				
				// A valid session skips the QQ login screen and sends the stored token straight to
				// the server.
				if(!mQQAuth.isSessionValid()){
					QQAuthListener qqAuthListener = new QQAuthListener(ctx, mQQAuth, responseHandler);
					mTencent.loginWithOEM((Activity) ctx, 
							"all", qqAuthListener, 
							"10000144", 
							"10000144", 
							"xxxx");
				}else{
					Common.updateUserInfo(ctx, 3, mQQAuth.getQQToken().getAccessToken(), "", responseHandler);
				}
			}
		});
		
	}
	
	/**
	 * Receives the outcome of the QQ login. Completion hands off to the server request, and cancel
	 * or error replaces the progress dialog with a message.
	 */
	private static class QQAuthListener implements IUiListener{
		private Context ctx;
		private QQAuth mQQAuth;
		private Common.MyAsyncHttpResponseHandler responseHandler;
		public QQAuthListener(Context context, QQAuth qQAuth, Common.MyAsyncHttpResponseHandler responseHandler1) {
			ctx = context;
			mQQAuth = qQAuth;
			responseHandler = responseHandler1;
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "onCancel");
			DialogUtil.showProgressDialog(ctx, "canceled");
		}

		@Override
		public void onComplete(Object arg0) {
			Log.d(TAG, "onComplete");
			// The token is read from the shared QQAuth rather than from the callback argument, so
			// a session that is still invalid counts as a failure.
			if (mQQAuth != null && mQQAuth.isSessionValid()) {
				String token = mQQAuth.getQQToken().getAccessToken();
				Log.d(TAG, "token received");
				Common.updateUserInfo(ctx, 3, token, "", responseHandler);
			}else{
				DialogUtil.showProgressDialog(ctx, "登录失败，请重试");
			}
		}

		@Override
		public void onError(UiError e) {
			String msg = "onError,code:" + e.errorCode + ", msg:"
				+ e.errorMessage + ", detail:" + e.errorDetail;
			Log.e(TAG, msg);
			DialogUtil.showProgressDialog(ctx, msg);
		}		
	}
}
