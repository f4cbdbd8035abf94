/*
 * Checks the SMS code sent to the phone number passed in by the previous screen and, once the
 * server accepts it, opens the next screen with the phone and code as extras. onCreate shows the
 * number, starts a 120-second countdown that locks the resend button, and lets the confirm button
 * work only while the code field has text. attemptCheckSign validates the code locally, then posts
 * it and uses the handling flag to block a second request until a reply arrives. The resend button
 * asks for a new code and restarts the countdown when the server answers 200. Subclasses can
 * change the check URL and the next screen through initUrl and getNextActivityClass.
 */
package cn.net.normezo.activity.reg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.ui.ResizeLinearLayout;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.thirdpartlogin.QQ;
import cn.net.normezo.util.thirdpartlogin.WeiXin;
import cn.net.normezo.util.thirdpartlogin.Weibo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckSignActivity extends Activity {
	public static final String TAG = "CheckSignActivity";
	public static final String EXTRA_SIGN = "cn.net.normezo.reg.extra.sign";

	private String phone;
	private String sign;
	private String domain;
	protected String url;

	private Context ctx;
	private Button ComfirmBtn;
	private EditText signView;
	private Button reSendSms;
	/**
	 * True while a check request is in flight; it is cleared on every reply path so a new attempt
	 * is possible.
	 */
	private boolean handling;

	private TimeCount time;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_sign);
		SysApplication.getInstance().addActivity(this);
		ctx = this;
		WeiXin.bindOnclickToWeixinLogin(findViewById(R.id.btn_weixin_login),ctx);
		QQ.bindOnclick(findViewById(R.id.btn_qq_login),ctx);
		Weibo.bindOnclick(findViewById(R.id.btn_weibo_login),ctx);
		// The same preferences file is where the keyboard height measured below is stored.
		sp = getSharedPreferences("nectar", Context.MODE_PRIVATE);
		handling = false;
		domain = getString(R.string.domain);
		initUrl();
		phone = getIntent().getStringExtra("cn.net.normezo.reg.extra.phone");
		reSendSms = (Button) findViewById(R.id.btnRsendVerify);
		signView = (EditText) findViewById(R.id.sign);

		ComfirmBtn = (Button) findViewById(R.id.btn_confirm);
		ComfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				attemptCheckSign();
			}
		});

		// 用户提示
		TextView tipsES = (TextView) findViewById(R.id.sign_tips);
		// The phone extra must be present and at least seven characters long, or the builder
		// throws; for example 13812345678 is shown as 138 1234 5678.
		tipsES.setText(String.format(
				getString(R.string.sign_tips),
				new StringBuilder(phone).insert(3, " ").insert(8, " ")
						.toString()));
		CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup), this);
		// 开启120秒倒计时
		time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
		time.start();

		signView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the confirm button enabled only while the field is non-empty, so
				// attemptCheckSign mainly has to catch a wrong length.
				if (s.length() > 0) {
					ComfirmBtn.setEnabled(true);
				} else {
					ComfirmBtn.setEnabled(false);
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

		reSendSms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled at once so a second tap cannot send a second request
				// while this one is pending.
				reSendSms.setEnabled(false);
				reSendSms.setText("验证码发送中");
				String url = String.format(
						getString(R.string.url_reg_getSign),
						getString(R.string.domain), phone);
				HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(ctx) {
					
					@Override
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers,
							org.json.JSONObject json) {
						super.onSuccess(statusCode, headers, json);
						try {
							int code = json.getInt("code");
							if (code == 200) {
								// Calling start again restarts the countdown from the full 120
								// seconds, and the countdown leaves the button disabled until it
								// finishes.
								time.start();
							} else {
								// On failure the button is re-enabled so a code can be requested again.
								reSendSms.setText(getString(R.string.sign_resend));
								reSendSms.setEnabled(true);
								DialogUtil.dismissDialog();
								DialogUtil.showCustomDialog(ctx, "验证码获取失败，请重试！",
										"知道了");
							}
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage(), e);
							reSendSms.setText(getString(R.string.sign_resend));
							reSendSms.setEnabled(true);
							DialogUtil.dismissDialog();
							DialogUtil.showCustomDialog(ctx, "验证码获取失败，请重试！",
									"知道了");
						}
					}
					
					@Override
					public void onFailure(int statusCode,
							org.apache.http.Header[] headers,
							String responseString, Throwable throwable) {
						reSendSms.setText(getString(R.string.sign_resend));
						reSendSms.setEnabled(true);
						 Log.d(TAG, throwable.getMessage(), throwable);
						DialogUtil.dismissDialog();
						DialogUtil.showCustomDialog(ctx, "验证码获取失败，请重试！", "知道了");
					}
				});
			}
		});

		// 注册软键盘监听事件，记录软键盘高度
		ResizeLinearLayout root_layout = (ResizeLinearLayout) findViewById(R.id.root_layout);
		root_layout
				.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {

					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// A shrinking layout is taken as the soft keyboard opening; for example a
						// change in height from 1800 to 1100 stores 700.
						if (h < oldh) {
							int keyboardHeight = oldh - h;
							if (keyboardHeight > 0
									&& sp.getInt("keyboardHeight", 0) != keyboardHeight) {
								sp.edit()
										.putInt("keyboardHeight", keyboardHeight)
										.commit();
							}
						}
					}
				});
	}

	@Override
	public void onDestroy() {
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
	 * 验证验证码的接口地址
	 */
	protected void initUrl() {
		// Subclasses override this to check the code against another endpoint; the string must
		// take the domain, phone and code as format arguments.
		url = getString(R.string.url_reg_checkSign);
	}

	/**
	 * 验证通过后进入的页面
	 */
	protected Class<?> getNextActivityClass() {
		// Subclasses override this to choose which activity opens after a successful check.
		return RegActivity.class;
	}

	/**
	 * 验证验证码是否正确
	 */
	private void attemptCheckSign() {

		// Drops the tap while an earlier request is still waiting for its reply.
		if (handling) {
			return;
		}
		// 初始化错误
		boolean cancel = false;
		signView.setError(null);
		// The code is read again on each attempt, and that value is what is sent and later passed
		// on to the next activity.
		sign = signView.getText().toString();

		// 检测sign的值
		if (TextUtils.isEmpty(sign)) {
			signView.requestFocus();
			DialogUtil.showCustomDialog(ctx, "请输入手机收到的验证码！");
			cancel = true;

		} else if (!(sign.length() == 6)) {
			// Only exactly six characters go on to the server; for example a five- or
			// seven-character input stops here.
			signView.requestFocus();
			DialogUtil.showCustomDialog(ctx, "验证码输入不正确！");
			cancel = true;
		}

		if (!cancel) {
			// 验证验证码
			DialogUtil.showProgressDialog(ctx, "验证中...");
			// The template receives the domain, phone and code in this order; this.url is the
			// template set by initUrl, not this local variable.
			String url = String.format(this.url, domain, phone, sign);

			NectarJsonHttpResponseHandler jsonHandler = new NectarJsonHttpResponseHandler(
					ctx) {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject json) {
					super.onSuccess(statusCode, headers, json);
					try {
						int code = json.getInt("code");

						// 判断返回码
						if (code == 200) {

							// The next screen gets the phone and the accepted code as extras.
							Intent intent = new Intent(ctx, getNextActivityClass());

							intent.putExtra("cn.net.normezo.reg.extra.phone", phone);
							intent.putExtra(EXTRA_SIGN, sign);
							startActivity(intent);
							handling = false;
						} else {
							handling = false;
							DialogUtil.dismissDialog();
							String errMsg = "验证码错误，请重试！";
							// 501 and 502 get their own messages, and any other non-200 code gets
							// the general retry text.
							if (code == 501) {
								errMsg = "验证码已过期！";
							} else if (code == 502) {
								errMsg = "验证码错误！";
							}
							Log.d(TAG, "login failed,response=" + json.toString());
							DialogUtil.showCustomDialog(ctx, errMsg);
							signView.requestFocus();
						}
					} catch (JSONException e) {
						handling = false;
						Log.e(TAG, e.getMessage(), e);
						DialogUtil.dismissDialog();
						DialogUtil
								.showCustomDialog(ctx, "验证失败，请重试！", "知道了");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					handling = false;
					DialogUtil.dismissDialog();
					Log.d(TAG, throwable.getMessage(), throwable);
					DialogUtil
							.showCustomDialog(ctx, "验证失败，请重试！", "知道了");
				}
			};
			// Set just before posting, so that no error in the checks above can leave the flag
			// stuck at true.
			handling = true;
			HttpClientUtil.post(url, jsonHandler);
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			reSendSms.setText(getString(R.string.sign_resend));
			reSendSms.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows the whole seconds left, rounding down; for example 59500 ms left shows 59.
			reSendSms.setText(String.format(
					getString(R.string.sign_time),
					(int) (millisUntilFinished / 1000)));

			reSendSms.setEnabled(false);
		}
	}
}
