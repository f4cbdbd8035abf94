/*
 * Base activity for screens that sign in through a third-party platform. It handles the platform
 * outcome (cancel or failure) and the app login that follows. isLoggingIn lets a subclass keep the
 * progress dialog visible across pauses. A successful login records it in the login model, resumes
 * push delivery, refreshes user info and closes the screen.
 */
package cn.net.normezo.activity.login;

import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.ThirdLoginCallBack;
import cn.net.normezo.notificationframe.callback.user.LogInCallBack;
import cn.net.normezo.util.DialogUtil;

public class ThirdPartLoginBaseActivity extends BaseActivity implements ThirdLoginCallBack,LogInCallBack {

    /**
     * While true, each return to the foreground re-shows the login progress dialog.
     */
    public boolean isLoggingIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (isLoggingIn) {
            // The old dialog is dismissed first, so resuming several times leaves only one
            // progress dialog.
            DialogUtil.INSTANCE.dismissDialog();
            DialogUtil.INSTANCE.showProgressDialog(this,"正在登录，请稍候...");
        }
        super.onResume();
    }

    @Override
    public void onThirdLoginSuc(int loginType) {

    }

    @Override
    public void onThirdLoginCancel(int loginType) {
        DialogUtil.INSTANCE.dismissDialog();
        String title = "";
        // login types: 5 WeChat, 3 QQ, 2 Weibo
        if (loginType == 5)
            title = getString(R.string.wx_name);
        else if (loginType == 3)
            title = getString(R.string.qq_name);
        else if (loginType == 2)
            title = getString(R.string.weibo_name);

        // The platform name string serves as the format pattern, and the generic cancel text is
        // inserted into it.
        Toast.makeText(getApplicationContext(), String.format(title,
                getString(R.string.third_login_cancel)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onThirdLoginFail(int loginType, String errMsg) {
        // Every failure path dismisses the progress dialog before showing its message, so the user
        // is not left on a spinner.
        DialogUtil.INSTANCE.dismissDialog();
        Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onLogInSuc(String account, String password) {
        DialogUtil.INSTANCE.dismissDialog();
        // The login is recorded before push is resumed and the user info refreshed, and the screen
        // closes only after these steps.
        AppModel.INSTANCE.loginModel().onLoginSuccess(getApplicationContext());
        JPushInterface.resumePush(getApplicationContext());
        AppModel.INSTANCE.userModel().refreshUserInfo(0);
        Toast.makeText(getApplicationContext(), getString(R.string.login_suc_), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onLogInFail(int errCode) {
        DialogUtil.INSTANCE.dismissDialog();
        // A fixed retry message is shown whatever the error code.
        Toast.makeText(getApplicationContext(), getString(R.string.login_fail_try_again), Toast.LENGTH_SHORT).show();

    }


}
