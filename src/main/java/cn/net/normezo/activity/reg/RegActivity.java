/*
 * Final step of phone registration. It takes the phone and sign extras from the launching intent,
 * lets the user set a password, and posts them to the registration URL. On a success code it
 * caches the username and token and opens ActivityMain. The handling flag blocks duplicate
 * submissions: it is set before submit and cleared on each failure path and in the login
 * callbacks. While resumed, the activity is registered with NotificationCenter as a LogInCallBack,
 * so login results reported there also dismiss the dialog and either navigate or show an error.
 */
package cn.net.normezo.activity.reg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.notificationframe.callback.user.LogInCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.ui.ResizeLinearLayout;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.Utils;
import cn.net.normezo.util.cache.UserInfoCacheManager;
import cn.net.normezo.util.thirdpartlogin.QQ;
import cn.net.normezo.util.thirdpartlogin.WeiXin;
import cn.net.normezo.util.thirdpartlogin.Weibo;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegActivity extends Activity implements LogInCallBack {
	public static final String TAG = RegActivity.class.getSimpleName();
	private EditText passwordView;
	private Button confirmBtn;
	/**
	 * 上下文
	 */
	protected Context ctx;
	private SharedPreferences sp;

	private String domain;
	private String url_reg_do;
	/**
	 * phone and sign are set in onCreate and password in attemptDoReg. submit reads all three, so
	 * it must run only after both have happened.
	 */
	protected String phone;
	protected String sign;
	protected String password;
	/**
	 * 是否正在处理提交
	 */
	private boolean handling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		SysApplication.getInstance().addActivity(this);
		this.ctx = this;
		// 绑定微信点击事件
		WeiXin.bindOnclickToWeixinLogin(findViewById(R.id.btn_weixin_login), ctx);
		// 绑定qq点击事件
		QQ.bindOnclick(findViewById(R.id.btn_qq_login), ctx);
		// 绑定微博点击事件
		Weibo.bindOnclick(findViewById(R.id.btn_weibo_login), ctx);
		this.sp = getSharedPreferences("nectar", MODE_PRIVATE);
		this.handling = false;
		domain = getString(R.string.domain);
		url_reg_do = getString(R.string.url_reg_do);

		phone = getIntent().getStringExtra(GetSignActivity.EXTRA_PHONE);
		// If either extra is missing, its field is null. encodeParam passes null through
		// unchanged.
		sign = getIntent().getStringExtra("cn.net.normezo.reg.extra.sign");
		// 设置登录密码
		passwordView = (EditText) findViewById(R.id.reg_password);

		// 确定按钮
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptDoReg();
			}
		});
		// 绑定返回键
		CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup),this);
		ResizeLinearLayout layout = (ResizeLinearLayout) findViewById(R.id.root_layout);
		layout.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 软键盘弹出时布局高度变小
				if (h < oldh) {
					// For example, if the layout shrinks from oldh 1200 to h 700, 500 is stored
					// under "keyboardHeight". A commit happens only when the stored value differs.
					int keyboardHeight = oldh - h;
					// 记录新高度值
					if (keyboardHeight > 0 && sp.getInt("keyboardHeight",0) != keyboardHeight) {
						sp.edit().putInt("keyboardHeight",keyboardHeight).commit();
					}
				}
			}

		});

		passwordView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only an empty field disables the button. The 6 to 16 length rule is checked
				// later, in attemptDoReg.
				if (s.length() > 0) {
					confirmBtn.setEnabled(true);
				} else {
					confirmBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	@Override
	public void onDestroy(){
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reg, menu);
		return true;
	}

	/**
	 * URL-encodes a query value as UTF-8 and returns null for null. UTF-8 is always supported, so
	 * the catch only satisfies the checked exception.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 进行注册
	 */
	private void attemptDoReg() {
		// A tap while a request is pending does nothing, so the server never sees two concurrent
		// registrations from this screen.
		if(!this.handling){
			passwordView.setError(null);
			password = passwordView.getText().toString();
	
			if (TextUtils.isEmpty(password)) {
				passwordView.requestFocus();
				DialogUtil.showCustomDialog(ctx, "请设置登录密码！", "我知道了");
			} else if (password.length() < 6 || password.length() > 16) {
				passwordView.requestFocus();
				DialogUtil.showCustomDialog(ctx, getString(R.string.reg_password_tips), "我知道了");
			} else {
				DialogUtil.showProgressDialog(ctx, "处理中...");	
				// Set before submit so later taps are ignored until a callback clears the flag.
				this.handling = true;
				submit();
			}
		}
	}

	/**
	 * 提交注册
	 */
	protected void submit() {
				// url_reg_do is used as a format string, filled in order with domain, the encoded
				// phone and the encoded sign.
				String url = String.format(url_reg_do, domain, encodeParam(phone),
						encodeParam(sign));
				// The password goes in the form body, not in the URL.
				RequestParams params = new RequestParams();
				params.put("password", password);
				HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(
						ctx) {
	
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							Log.d(TAG, "doreg result code=" + response.optInt("code"));
							// Unlike optInt in the log line above, which yields 0, getInt throws
							// when "code" is missing. That throw sends control to the
							// JSONException branch, which shows the failure dialog.
							int code = response.getInt("code");
							if (code == 200) {
								// 注册成功
								String username = response.getString("username");
								String token = response.getString("token");
								UserInfoCacheManager.updateUserInfoCache(ctx,  username, token);
								
								Utils.bindToNectar(ctx);
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
								}
								DialogUtil.dismissDialog();
								// 进入主页
								Intent intent = new Intent(ctx,ActivityMain.class);
								intent.putExtra("target", "main");
								startActivity(intent);
							} else {
								// handling is reset only on the failure paths. After success it
								// stays true, so the form cannot be resubmitted while the app
								// moves to the main screen.
								handling = false;
								Log.d(TAG, "reg failed,response=" + response.toString());
								DialogUtil.dismissDialog();
								DialogUtil.showCustomDialog(ctx, "注册失败，请重试！", "知道了");
							}
						} catch (JSONException e) {
							handling = false;
							Log.e(TAG, e.getMessage(), e);
							DialogUtil.dismissDialog();
							DialogUtil.showCustomDialog(ctx, "注册失败，请重试！", "知道了");
						}
	
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						// Covers transport and HTTP errors. The flag is cleared so the user can
						// retry with the same password field.
						handling = false;
						Log.d(TAG, error.getMessage(), error);
						DialogUtil.dismissDialog();
						DialogUtil.showCustomDialog(ctx, "注册失败，请重试！", "知道了");
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Observing only between onResume and onPause keeps login callbacks from reaching this
		// activity while it is not in the foreground.
		NotificationCenter.INSTANCE.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NotificationCenter.INSTANCE.removeObserver(this);
	}

	/**
	 * 提交后已用新密码登录（登录信息已保存），进入主页
	 */
	@Override
	public void onLogInSuc(String account, String pwd) {
		// Mirrors the success branch of submit: the flag is cleared, the progress dialog is closed
		// and ActivityMain is opened with target "main".
		handling = false;
		DialogUtil.dismissDialog();
		Intent intent = new Intent(ctx, ActivityMain.class);
		intent.putExtra("target", "main");
		startActivity(intent);
	}

	@Override
	public void onLogInFail(int errCode) {
		handling = false;
		DialogUtil.dismissDialog();
		String errMsg = "操作失败，请重试！";
		// Code 501 reports an expired verification code and 502 a wrong one. Any other code keeps
		// the generic retry message.
		if (errCode == 501) {
			errMsg = "验证码已过期！";
		} else if (errCode == 502) {
			errMsg = "验证码错误！";
		}
		DialogUtil.showCustomDialog(ctx, errMsg, "知道了");
	}
}
