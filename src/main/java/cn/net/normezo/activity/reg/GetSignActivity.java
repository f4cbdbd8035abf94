/*
 * Runs the registration step where the user enters a phone number and asks the server to send a
 * verification code to it. A click on the next button goes to attemptGetSign, which checks the
 * number, shows a progress dialog, sets handling and calls sendSign. The response then reaches
 * onGetSignSuc, which opens CheckSignActivity with the number, or onGetSignFail, which shows an
 * error. handling blocks repeat submits until an outcome clears it. While the screen is resumed it
 * is also registered with NotificationCenter as a GetSignCallBack, so the same two callbacks can
 * be reached from there.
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

import cn.net.normezo.R;
import cn.net.normezo.activity.login.NectarLoginActivity;
import cn.net.normezo.notificationframe.callback.sign.GetSignCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.ui.ResizeLinearLayout;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.thirdpartlogin.QQ;
import cn.net.normezo.util.thirdpartlogin.WeiXin;
import cn.net.normezo.util.thirdpartlogin.Weibo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSignActivity extends Activity implements GetSignCallBack {
	public static final String TAG = GetSignActivity.class.getSimpleName();
	/**
	 * Starts as the number passed in through EXTRA_PHONE. After a submit passes validation it
	 * holds the typed number with its spaces removed, and that value is sent to the server and
	 * forwarded to the next screen.
	 */
	protected String phone;
	private EditText phoneView;
	private Button nextBtn;
	/**
	 * 上下文
	 */
	protected Context ctx;
	/**
	 * The same key is used to read the incoming number, to pass the number on to
	 * CheckSignActivity, and by RegActivity to read it back.
	 */
	public static final String EXTRA_PHONE = "cn.net.normezo.reg.extra.phone";

	/**
	 * 保存读取配置
	 */
	private SharedPreferences sp;

	/**
	 * 图片验证码一行（重置密码时按需显示）
	 */
	protected View signView;

	/**
	 * 是否正在处理提交
	 */
	protected boolean handling;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_sign);
		// The activity is added to SysApplication here and removed again in onDestroy.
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
		phone = getIntent().getStringExtra(EXTRA_PHONE);
		// 设置登录手机号码
		phoneView = (EditText) findViewById(R.id.phone);
		phoneView.setText(phone);
		signView = findViewById(R.id.ll_sign);
		// This runs only after signView is assigned, so an override can rely on it being non-null.
		updateVisibility();
		nextBtn = (Button) findViewById(R.id.btn_reg_next_step);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptGetSign();
			}
		});
		// 绑定返回键
		CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup),this);
		// The watcher formats the number with spaces and also enables the next button only while
		// the field has text.
		phoneView.addTextChangedListener(new MyTextWatcher(phoneView, nextBtn));
		ResizeLinearLayout layout = (ResizeLinearLayout) findViewById(R.id.root_layout);
		layout.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 软键盘弹出时布局高度变小
				if (h < oldh) {
					// For example, oldh 1800 and h 1100 give a keyboard height of 700.
					int keyboardHeight = oldh - h;
					// 记录新高度值
					if (keyboardHeight > 0 && sp.getInt("keyboardHeight",0) != keyboardHeight) {
						// Preferences are written only when the height differs from the stored
						// one, and commit writes them synchronously.
						sp.edit().putInt("keyboardHeight",keyboardHeight).commit();
					}
				}
			}
		});
		findViewById(R.id.navBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the login screen and closes this one, so Back from the login screen does
				// not return here.
				Intent intent = new Intent(ctx, NectarLoginActivity.class);
				startActivity(intent);
				finish();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Observers are added in onResume and removed in onPause, so callbacks arrive only while
		// the screen is in the foreground.
		NotificationCenter.INSTANCE.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NotificationCenter.INSTANCE.removeObserver(this);
	}

	/**
	 * 图片验证码一行是否显示；注册时不需要
	 */
	protected void updateVisibility() {
		signView.setVisibility(View.GONE);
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
	 * 获取验证码
	 */
	private void attemptGetSign() {
		// Clicks made while a request is in flight are ignored.
		if(!this.handling){
			phoneView.setError(null);
			// Removes the separators the watcher inserts, so "123 4567 8901" becomes "12345678901"
			// before it is validated.
			phone = phoneView.getText().toString().replace(" ", "");
	
			if (TextUtils.isEmpty(phone)) {
				DialogUtil.showCustomDialog(ctx, "请输入您的手机号码！", "知道了");
			} else if (!Util.isMobileNum(phone)) {
				DialogUtil.showCustomDialog(ctx, "请输入正确的手机号码！", "知道了");
			} else {
				DialogUtil.showProgressDialog(ctx, "处理中");	
				this.handling = true;
				sendSign();
			}
		}
	}

	/**
	 * 请求发送注册验证码
	 */
	protected void sendSign() {
				// The URL template from the resources is filled with the domain first and the
				// phone number second.
				String url = String.format(
						getString(R.string.url_reg_getSign),
						getString(R.string.domain), phone);
				HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(
						ctx) {
	
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int code = response.getInt("code");
							if (code == 200) {
								onGetSignSuc();
							} else {
								// 获取失败
								Log.d(TAG, "getsign failed,response="
										+ response.toString());
								String errMsg = "验证码获取失败，请重试！";
								// Code 501 is the only failure code with its own message; every
								// other non-200 code shows the generic retry text.
								if (code == 501) {
									errMsg = "该手机号码已被注册过！";
								}
								onGetSignFail(code, errMsg);
							}
						} catch (JSONException e) {
							// A missing or non-integer "code" field ends up here, so handling must
							// be cleared to allow another try.
							handling = false;
							Log.e(TAG, e.getMessage(), e);
							DialogUtil.dismissDialog();
							DialogUtil.showCustomDialog(ctx, "验证码获取失败，请重试！", "知道了");
						}
	
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						handling = false;
						Log.d(TAG, error.getMessage(), error);
						DialogUtil.dismissDialog();
						DialogUtil.showCustomDialog(ctx, "验证码获取失败，请重试！", "知道了");
					}
				});
	}

	@Override
	public void onGetSignSuc() {
		DialogUtil.dismissDialog();
		Intent intent = new Intent(ctx, CheckSignActivity.class);
		intent.putExtra(EXTRA_PHONE, phone);
		startActivity(intent);
		// The activity is not finished, so Back from CheckSignActivity returns here with the
		// number still filled in.
		handling = false;
	}

	@Override
	public void onGetSignFail(int errcode, String errMsg) {
		handling = false;
		phoneView.requestFocus();
		DialogUtil.dismissDialog();
		DialogUtil.showCustomDialog(ctx, errMsg, "知道了");
	}

	/**
	 * 输入手机号时按 3-4-4 分段自动插入或删除空格
	 */
	public static class MyTextWatcher implements TextWatcher {
		private EditText numberEditText;
		private Button btn;
		/**
		 * Text length before each edit; afterTextChanged compares the new length against it to
		 * tell typing from deleting.
		 */
		int beforeLen = 0;
		int afterLen = 0;

		public MyTextWatcher(EditText numberEditText, Button btn) {
			this.numberEditText = numberEditText;
			this.btn = btn;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				btn.setEnabled(true);
			} else {
				btn.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeLen = s.length();
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String txt = numberEditText.getText().toString();
			afterLen = txt.length();
			if (afterLen > beforeLen) {
				if (txt.length() == 4 || txt.length() == 9) {
					// When typing reaches length 4 or 9, a space goes in before the last
					// character. For example, "1234" becomes "123 4" and "123 45678" becomes "123
					// 4567 8". The setText call fires the watcher again, but the new lengths 5 and
					// 10 match neither case.
					numberEditText.setText(new StringBuffer(txt).insert(txt.length() - 1, " ").toString());
					numberEditText.setSelection(numberEditText.getText().length());
				}
			} else {
				// When deleting leaves a trailing space, that space is removed too. For example,
				// "123 4" minus "4" gives "123 ", which becomes "123".
				if (txt.endsWith(" ")) {
					numberEditText.setText(new StringBuffer(txt)
							.delete(afterLen - 1, afterLen).toString());
					numberEditText.setSelection(numberEditText.getText()
							.length());
				}
			}
		}

	}
}
