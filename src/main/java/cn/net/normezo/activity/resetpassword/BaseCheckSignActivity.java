/*
 * Shared screen for entering the code sent to a phone, used by the registration and password-reset
 * flows. Subclasses supply requestSign, submitCheckSign and onCheckPassed. The base reads phone
 * from the intent, validates the typed code and submits it one check at a time, guarded by
 * submitting; a passed check hands off to onCheckPassed. A 120-second ResendTimer keeps the resend
 * button off until it runs out or a resend fails, and restarts after a successful resend. The
 * screen also offers Weixin, QQ and Weibo login, whose outcomes return through the login and
 * user-info callbacks.
 */
package cn.net.normezo.activity.resetpassword;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.R;
import cn.net.normezo.activity.login.ThirdPartLoginBaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.sign.CheckSignCallBack;
import cn.net.normezo.notificationframe.callback.sign.GetSignCallBack;
import cn.net.normezo.notificationframe.callback.user.LogInCallBack;
import cn.net.normezo.notificationframe.callback.user.UserInfoOpCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;
import cn.net.normezo.util.thirdlogin.QqLogin;
import cn.net.normezo.util.thirdlogin.WeiboLogin;
import cn.net.normezo.util.thirdlogin.WeixinLogin;

public class BaseCheckSignActivity extends ThirdPartLoginBaseActivity implements CheckSignCallBack, GetSignCallBack, LogInCallBack, UserInfoOpCallBack {
    protected static final String TAG = BaseCheckSignActivity.class.getSimpleName();
    /**
     * Same object as this, kept so listeners and callbacks can pass it to dialogs.
     */
    private Context context;
    private EditText codeInput; //验证码输入框
    private Button resendButton;
    /**
     * True from a submitted check until onCheckSignSuc or onCheckSignFail runs; while it is set,
     * confirm taps are ignored.
     */
    private boolean submitting;
    private Button confirmButton;
    /**
     * Read from the intent extra in initViews; subclasses pass it to the sign model and to
     * navigation.
     */
    protected String phone;
    private ResendTimer resendTimer;
    /**
     * Last code taken from the input by verifyAndSubmit; subclasses read it when submitting and
     * again after the check passes.
     */
    protected String checkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sign);
        context = this;
        // Each third-party button shows a progress dialog, which the login-failure and user-info
        // callbacks later close.
        findViewById(R.id.btn_weixin_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseCheckSignActivity.this, getString(R.string.login_ing_please_wait));
                WeixinLogin.login();
            }
        });

        findViewById(R.id.btn_qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseCheckSignActivity.this, getString(R.string.login_ing_please_wait));
                QqLogin.login(BaseCheckSignActivity.this);
            }
        });

        findViewById(R.id.btn_weibo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseCheckSignActivity.this, getString(R.string.login_ing_please_wait));
                WeiboLogin.login();
            }
        });

        submitting = false;
        initViews();
    }

    private void initViews() {
        phone = getIntent().getStringExtra("cn.net.normezo.reg.extra.phone");
        resendButton = (Button) findViewById(R.id.btnRsendVerify);
        codeInput = (EditText) findViewById(R.id.sign);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyAndSubmit();
            }
        });

        // phone number shown grouped as "xxx xxxx xxxx"
        TextView textView = (TextView) findViewById(R.id.sign_tips);
        // Needs phone to be non-null and at least 7 characters long, or the inserts throw; for
        // example, 13812345678 becomes 138 1234 5678, where offset 8 already counts the first
        // space.
        textView.setText(String.format(getString(R.string.sign_tips), new StringBuilder(phone).insert(3, " ").insert(8, " ").toString()));

        Title title = (Title) findViewById(R.id.view_title);
        title.initTitle(this, getString(R.string.title_activity_check_sing));
        // 120000 ms in 1000 ms ticks gives 120 seconds; it starts at once because the get-code
        // screens open this one after a successful request.
        resendTimer = new ResendTimer(120000L, 1000L);
        resendTimer.start();

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i2, int i3) {
                // Confirm is enabled only while the field has text; the 4 to 6 length rule is
                // checked later, in verifyAndSubmit.
                if (charSequence.length() > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays disabled until the timer restarts on success; on failure it is
                // re-enabled.
                resendButton.setEnabled(false);
                resendButton.setText(getString(R.string.check_code_sending));
                requestSign();
            }
        });
    }
    /**
     * Hook that subclasses override to request a new code for phone; the base version does
     * nothing.
     */
    protected void requestSign(){

    }
    /**
     * Hook for sending phone and checkCode to be checked; it is called only from verifyAndSubmit,
     * after submitting is set.
     */
    protected void submitCheckSign(){

    }
    /**
     * Hook run from onCheckSignSuc before submitting is cleared; subclasses move on to the next
     * step from here.
     */
    protected void onCheckPassed(){

    }

    /**
     * Taps are ignored while a check is pending; empty input, or a length outside 4 to 6, shows a
     * dialog and refocuses the field, so 123 and 1234567 are rejected while 12345 is submitted
     * behind a progress dialog.
     */
    private void verifyAndSubmit() {
        if (!submitting) {
            codeInput.setError(null);
            checkCode = codeInput.getText().toString();
            if (TextUtils.isEmpty(checkCode)){
                codeInput.requestFocus();
                DialogUtil.INSTANCE.showCustomDialog(context, getString(R.string.input_check_code_from_phone));
            }else if (checkCode.length() < 4 || checkCode.length() > 6) {
                codeInput.requestFocus();
                DialogUtil.INSTANCE.showCustomDialog(context, getString(R.string.check_code_is_wrong));
            } else {
                DialogUtil.INSTANCE.showProgressDialog(context, getString(R.string.on_check));
                submitting = true;
                submitCheckSign();
            }
        }
    }
    @Override
    public void onLogInSuc(String phoneNo, String psw) {

    }

    /**
     * Third-party login failed: shows a toast and closes the progress dialog opened by the login
     * button.
     */
    @Override
    public void onLogInFail(int errorCode) {
        ToastUtil.show(getApplication(), getString(R.string.login_fail_try_again));
        DialogUtil.INSTANCE.dismissDialog();
    }

    /**
     * Third-party login completed, so the screen runs the post-login steps and closes instead of
     * continuing the code check.
     */
    @Override
    public void onUserInfoOpSuc() {
        AppModel.INSTANCE.loginModel().afterLogin(getApplicationContext());
        //第三方推送
        JPushInterface.resumePush(getApplicationContext());
        LoginChecker.check(getApplication());
        //关闭dlg
        DialogUtil.INSTANCE.dismissDialog();
        finish();
    }


    @Override
    public void onUserInfoOpFail() {
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(getApplication(), getString(R.string.login_fail_try_again));
        DialogUtil.INSTANCE.dismissDialog();
    }

    /**
     * CountDownTimer.start() begins again from the full 120 seconds, and its ticks disable the
     * resend button once more.
     */
    @Override
    public void onGetSignSuc() {
        DialogUtil.INSTANCE.dismissDialog();
        resendTimer.start();

    }

    /**
     * Resend failed: restores the resend label and enables the button straight away, without a
     * countdown.
     */
    @Override
    public void onGetSignFail(int errcode, String errMsg) {
        DialogUtil.INSTANCE.dismissDialog();
        resendButton.setText(getString(R.string.sign_resend));
        resendButton.setEnabled(true);
        DialogUtil.INSTANCE.showCustomDialog(context, getString(R.string.check_fail_and_retry), getString(R.string.i_konw));
    }


    @Override
    public void onCheckSignSuc() {
        onCheckPassed();
        submitting = false;
    }

    @Override
    public void onCheckSignFail(int errcode, String errMsg) {
        // Clearing submitting lets the user correct the code and confirm again; errMsg is shown
        // exactly as received.
        submitting = false;
        DialogUtil.INSTANCE.dismissDialog();
        DialogUtil.INSTANCE.showCustomDialog(context, errMsg);
        codeInput.requestFocus();
    }


    // counts down until the code may be requested again
    class ResendTimer extends CountDownTimer {
        /**
         * Declared as an inner class so its callbacks can update the enclosing activity's
         * resendButton.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setText(getString(R.string.sign_resend));
            resendButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are truncated, so 119500 ms left shows 119; disabling the button on every
            // tick keeps it off for the whole countdown.
            resendButton.setText(String.format(getString(R.string.sign_time), (int) (millisUntilFinished / 1000)));
            resendButton.setEnabled(false);
        }
    }
}
