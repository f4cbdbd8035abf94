package cn.net.normezo.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.net.normezo.R;
import cn.net.normezo.activity.reg.GetSignActivity;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.thirdpartlogin.QQ;
import cn.net.normezo.util.thirdpartlogin.WeiXin;
import cn.net.normezo.util.thirdpartlogin.Weibo;

/**
 * Entry screen when no login is stored: third-party sign-in, the user-name login and registration.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		SysApplication.getInstance().addActivity(this);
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
	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
