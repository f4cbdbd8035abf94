/*
 * Handles username/password login plus entry to the third-party login buttons and registration.
 * The sign-in button is enabled only while both fields are non-empty. The button and the keyboard
 * action both call attemptLogin, which validates the input locally, shows a progress dialog and
 * posts the credentials. The loginRequesting flag blocks overlapping requests and is cleared in
 * every response callback. When the server answers with code 200, the username and token are
 * cached, binding runs, push is resumed and ActivityMain opens. A resize listener on the root
 * layout saves the soft keyboard height into the "nectar" preferences.
 */
package cn.net.normezo.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.reg.GetSignActivity;
import cn.net.normezo.ui.ResizeLinearLayout;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.Utils;
import cn.net.normezo.util.cache.UserInfoCacheManager;
import cn.net.normezo.util.thirdpartlogin.QQ;
import cn.net.normezo.util.thirdpartlogin.WeiXin;
import cn.net.normezo.util.thirdpartlogin.Weibo;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NectarLoginActivity extends Activity {
	public final static String EXTRA_USERNAME = "com.example.android.authenticatordemo.extra.username";
	private static String TAG = NectarLoginActivity.class.getSimpleName();
	private Context ctx; //上下文
	private EditText mPasswordView;
	private EditText mUserNameView;
	private String mUserName; //用户在登录页输入的用户名
	private String mPassword; //用户在登录页输入的密码
	private Button signBtn;//登录按钮
	private SharedPreferences sp;
	/**
	 * True from the moment a request is posted until any callback handles its response; while it
	 * is set, attemptLogin returns immediately.
	 */
	private boolean loginRequesting; //正在登录中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nectar_login);
		SysApplication.getInstance().addActivity(this);
		ctx = this;
		WeiXin.bindOnclickToWeixinLogin(findViewById(R.id.btn_weixin_login), ctx);
		QQ.bindOnclick(findViewById(R.id.btn_qq_login), ctx);
		Weibo.bindOnclick(findViewById(R.id.btn_weibo_login), ctx);
		// In this file, the only key written to these preferences is keyboardHeight.
		sp = this.getSharedPreferences("nectar", Context.MODE_PRIVATE);

		//登录接口是否请求中
		loginRequesting = false;
		// 取上次登录的用户名
		mUserName = Util.getUserId(ctx);
		mUserNameView = (EditText) findViewById(R.id.username);
		mPasswordView = (EditText) findViewById(R.id.password);
		signBtn = (Button) findViewById(R.id.sign_in_button);
		
		
		// If a previous user id is stored, it is prefilled as the username and focus moves to the
		// password field.
		if (!TextUtils.isEmpty(Util.getUserId(ctx))) {
			mUserNameView.setText(mUserName);
			mPasswordView.requestFocus();
		}
		//去注册监听
		findViewById(R.id.navBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, GetSignActivity.class);
				startActivity(intent);
				// finish removes the login screen from the back stack, so Back from registration
				// does not return here.
				finish();
			}
		});
		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Both the R.id.login IME action and IME_NULL (for example, Enter on a hardware
				// keyboard) submit; returning true consumes the event.
				if (id == R.id.login || id == EditorInfo.IME_NULL) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});

		//密码框文本输入监听
		mPasswordView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each watcher sees only its own field's text, so it reads the other field
				// directly to decide whether both are filled.
				if (s.length() > 0 && mUserNameView.getText().length() > 0) {
					signBtn.setEnabled(true);
				} else {
					signBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//用户名输入框文本框监听
		mUserNameView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0 && mPasswordView.getText().length() > 0) {
					signBtn.setEnabled(true);
				} else {
					signBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});

		CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup), this);

		//键盘监听
		ResizeLinearLayout rootLayout = (ResizeLinearLayout) findViewById(R.id.root_layout);
		rootLayout.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shrinking layout is taken to mean the keyboard opened. For example, a height
				// change from 1800 to 1100 stores 700, and the value is written only when it
				// differs from the saved one.
				if (h < oldh) {
					int keyboardHeight = oldh - h;
					//将键盘高度保存到本地
					if (keyboardHeight > 0 && sp.getInt("keyboardHeight", 0) != keyboardHeight) {
						sp.edit().putInt("keyboardHeight", keyboardHeight).commit();
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		// 关闭对话框
		DialogUtil.dismissDialog();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.nectar_login, menu);
		return true;
	}

	private void attemptLogin() {
		if (loginRequesting) {
			return;
		}
		// Reset errors.
		mUserNameView.setError(null);
		mPasswordView.setError(null);
		// Store values at the time of the login attempt.
		mUserName = mUserNameView.getText().toString().toLowerCase();
		mPassword = mPasswordView.getText().toString();

		if (TextUtils.isEmpty(mUserName)) {
			DialogUtil.showCustomDialog(this.ctx, "请输入登录帐号", "知道了");
			mUserNameView.requestFocus();
			return;
		} else if (TextUtils.isEmpty(mPassword)) {
			DialogUtil.showCustomDialog(this.ctx, "请输入登录密码！", "知道了");
			mPasswordView.requestFocus();
			return;
		} else if (mPassword.length() < 4) {
			DialogUtil.showCustomDialog(this.ctx, getString(R.string.error_invalid_password), "知道了");
			mPasswordView.requestFocus();
			return;
		} else {
			if (Util.isNetworkConnected(ctx)) {
				DialogUtil.showProgressDialog(ctx, "正在登录，请稍候...");
				//请求登录
				String url = String.format(getString(R.string.url_login), getString(R.string.domain));
				// The flag is set before the post, so any tap during the request hits the early
				// return at the top.
				loginRequesting = true;
				RequestParams params = new RequestParams();
				params.put("username", mUserName);
				params.put("pwd", mPassword);

				HttpClientUtil.post(url, params, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							DialogUtil.dismissDialog();
							// Success is decided by the JSON "code" field, not the HTTP status; a
							// missing code, username or token throws JSONException.
							if (response.getInt("code") == 200) {
								String username = response.getString("username");
								String token = response.getString("token");
								//等待1秒
								synchronized (ctx) {
									try {
										// Blocks the calling thread for up to one second while
										// holding the monitor on ctx; nothing in this file
										// notifies ctx, so the wait runs its full timeout.
										ctx.wait(1000);
									} catch (Exception e) {
									}
								}
								// The credentials are cached before binding, push resumption and
								// the launch of the main screen, in that order.
								UserInfoCacheManager.updateUserInfoCache(ctx, username, token);
								Utils.bindToNectar(ctx);
								//启动推送
								JPushInterface.resumePush(getApplicationContext());

								//关闭登录框
								DialogUtil.dismissDialog();
								Intent intent = new Intent(ctx, ActivityMain.class);
								intent.putExtra("target", "main");
								startActivity(intent);
								// The flag is cleared before finish, in case the activity is still
								// used afterwards.
								loginRequesting = false;
								finish();
							} else {
								// Any non-200 code is reported to the user as incorrect
								// credentials.
								loginRequesting = false;
								Log.d(TAG, "login failed,response=" + response.toString());
								mPasswordView.requestFocus();
								DialogUtil.showCustomDialog(ctx, getString(R.string.error_incorrect_password), "知道了");
							}
						} catch (JSONException e) {
							loginRequesting = false;
							Log.e(TAG, e.getMessage(), e);
							DialogUtil.showCustomDialog(ctx, "登录失败，请稍后重试", "知道了");
						}
					}

					// Failure variant used when the error body parses as JSON; it closes the
					// progress dialog before showing the message.
					public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
						loginRequesting = false;
						DialogUtil.dismissDialog();
						Log.d(TAG, "login failed", error);
						DialogUtil.showCustomDialog(ctx, "登录失败，请稍后重试", "知道了");
					}

					// Failure variant used when the error body is plain text; it clears the flag
					// and shows the retry message.
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
						loginRequesting = false;
						Log.d(TAG, error.getMessage(), error);
						DialogUtil.showCustomDialog(ctx, "登录失败，请稍后重试", "知道了");
					}

				});
			}
		}
	}
}
