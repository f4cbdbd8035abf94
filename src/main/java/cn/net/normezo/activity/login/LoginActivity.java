/*
 * Builds the screen for signing in when no login is stored. It offers WeiXin, QQ and Weibo
 * sign-in, buttons that open the user-name login and registration, and a menu item that opens the
 * password reset. The activity adds itself to SysApplication's list in onCreate and removes itself
 * in onDestroy, so those two calls must stay paired.
 */
package cn.net.normezo.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.reg.GetSignActivity;
import cn.net.normezo.activity.resetpassword.GetSign2Activity;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.thirdpartlogin.QQ;
import cn.net.normezo.util.thirdpartlogin.WeiXin;
import cn.net.normezo.util.thirdpartlogin.Weibo;

/**
 * Entry screen when no login is stored: third-party sign-in, the user-name login and registration;
 * its action bar (the manifest's theme) shows the menu with the password reset.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Added to the application-wide list here; onDestroy takes it out again, so the list never
		// keeps this screen after it is gone.
		SysApplication.getInstance().addActivity(this);
		// Each third-party helper attaches its own click handling to its button and is handed this
		// activity for the sign-in that follows.
		WeiXin.bindOnclickToWeixinLogin(findViewById(R.id.btn_weixin_login), this);
		QQ.bindOnclick(findViewById(R.id.btn_qq_login), this);
		Weibo.bindOnclick(findViewById(R.id.btn_weibo_login), this);
		findViewById(R.id.btn_nectar_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, NectarLoginActivity.class));
			}
		});
		findViewById(R.id.btn_reg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, GetSignActivity.class));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		// Returning true is what makes the inflated menu appear.
		return true;
	}

	/** "Forgot password": the password reset, which starts by sending a code to the phone. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_forgot_password) {
			startActivity(new Intent(this, GetSign2Activity.class));
			return true;
		}
		// Any other item, such as the home button, falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, mirroring the order used in onCreate.
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
