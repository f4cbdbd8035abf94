/*
 * Screen where the user types the SMS code sent to a phone number, with a resend countdown and
 * three third-party login buttons. validateCode checks that the code is 4 to 6 characters long,
 * sets isChecking and calls the subclass hook checkSign. The result comes back through
 * onCheckSignSuc or onCheckSignFail, and both clear the flag. Resend disables its button and calls
 * resendSign; onGetSignSuc restarts the 120-second countdown, and onGetSignFail re-enables the
 * button. After a third-party login, onUserInfoOpSuc saves the user info, clears the session and
 * closes the screen.
 */
package cn.net.normezo.base;

import android.content.Context;
import android.content.Intent;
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
import cn.net.normezo.util.session.SessionHelper;
import cn.net.normezo.util.thirdlogin.QqLoginHelper;
import cn.net.normezo.util.thirdlogin.WeChatLoginHelper;
import cn.net.normezo.util.thirdlogin.WeiboLoginHelper;

public class BaseCheckSignActivity extends ThirdPartLoginBaseActivity implements CheckSignCallBack, GetSignCallBack, LogInCallBack, UserInfoOpCallBack {
    protected static final String TAG = BaseCheckSignActivity.class.getSimpleName();
    protected String phone;
    protected String checkCode;
    private EditText codeEdit;
    private Button resendButton;
    private Button confirmButton;
    private SignCountDownTimer countDownTimer;
    /**
     * Blocks a second submit while a check is pending; set in validateCode and cleared by both
     * check callbacks.
     */
    private boolean isChecking;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sign);
        context = this;

        findViewById(R.id.btn_weixin_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each login button first closes any open dialog so only the progress dialog is
                // shown; here only onLogInFail, onUserInfoOpSuc and onUserInfoOpFail dismiss it.
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseCheckSignActivity.this, getString(R.string.login_ing_please_wait));
                WeChatLoginHelper.login();
            }
        });
        findViewById(R.id.btn_qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseCheckSignActivity.this, getString(R.string.login_ing_please_wait));
                QqLoginHelper.login(BaseCheckSignActivity.this);
            }
        });
        findViewById(R.id.btn_weibo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseCheckSignActivity.this, getString(R.string.login_ing_please_wait));
                WeiboLoginHelper.login();
            }
        });

        isChecking = false;
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        // Must be present, because the tips text below is built from it with a StringBuilder.
        phone = intent.getStringExtra("cn.net.normezo.reg.extra.phone");
        resendButton = (Button) findViewById(R.id.btnRsendVerify);
        codeEdit = (EditText) findViewById(R.id.sign);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCode();
            }
        });
        TextView signTips = (TextView) findViewById(R.id.sign_tips);
        // Spaces split the number 3-4-4: "12345678901" becomes "123 45678901" after insert(3),
        // then "123 4567 8901" after insert(8), since the first space already pushed the later
        // digits right by one.
        signTips.setText(String.format(getString(R.string.sign_tips), new StringBuilder(phone).insert(3, " ").insert(8, " ").toString()));
        Title title = (Title) findViewById(R.id.view_title);
        title.initTitle(this, getString(R.string.title_activity_check_sing));
        // 120000 ms total with 1000 ms ticks gives a countdown of about 120 seconds. It starts at
        // once because a code has just been sent.
        countDownTimer = new SignCountDownTimer(120000, 1000);
        countDownTimer.start();
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is enabled only while the field holds at least one character.
                if (s.length() > 0) {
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
                // The button stays disabled with a sending label until onGetSignSuc restarts the
                // timer, whose ticks relabel it, or onGetSignFail re-enables it.
                resendButton.setEnabled(false);
                resendButton.setText(getString(R.string.check_code_sending));
                resendSign();
            }
        });
    }

    /**
     * The three hooks are empty here: resendSign should request a new code, checkSign should
     * verify checkCode, and onCheckSuccess decides what follows a good check.
     */
    protected void resendSign() {
    }

    protected void checkSign() {
    }

    protected void onCheckSuccess() {
    }

    private void validateCode() {
        if (!isChecking) {
            codeEdit.setError(null);
            // Kept in the protected field so the subclass's checkSign can read it.
            checkCode = codeEdit.getText().toString();
            if (TextUtils.isEmpty(checkCode)) {
                codeEdit.requestFocus();
                DialogUtil.INSTANCE.showCustomDialog(context, getString(R.string.input_check_code_from_phone));
            } else if (!(checkCode.length() >= 4 && checkCode.length() <= 6)) {
                codeEdit.requestFocus();
                DialogUtil.INSTANCE.showCustomDialog(context, getString(R.string.check_code_is_wrong));
            } else {
                // This progress dialog stays up until a callback; onCheckSignFail dismisses it,
                // but onCheckSignSuc leaves that to onCheckSuccess.
                DialogUtil.INSTANCE.showProgressDialog(context, getString(R.string.on_check));
                isChecking = true;
                checkSign();
            }
        }
    }

    @Override
    public void onGetSignSuc() {
        DialogUtil.INSTANCE.dismissDialog();
        // Calling start again restarts the countdown from the full 120 seconds.
        countDownTimer.start();
    }

    @Override
    public void onGetSignFail(int resultValue, String msg) {
        DialogUtil.INSTANCE.dismissDialog();
        resendButton.setText(getString(R.string.sign_resend));
        resendButton.setEnabled(true);
        DialogUtil.INSTANCE.showCustomDialog(context, getString(R.string.check_fail_and_retry),getString(R.string.i_konw));
    }

    @Override
    public void onCheckSignSuc() {
        // The subclass hook runs while isChecking is still true, and the flag is cleared only
        // after it returns.
        onCheckSuccess();
        isChecking = false;
    }

    @Override
    public void onCheckSignFail(int resultValue, String msg) {
        isChecking = false;
        DialogUtil.INSTANCE.dismissDialog();
        DialogUtil.INSTANCE.showCustomDialog(context, msg);
        codeEdit.requestFocus();
    }

    /**
     * Inner class so it can relabel resendButton; it keeps the button disabled while ticking and
     * enables it when time runs out.
     */
    class SignCountDownTimer extends CountDownTimer {

        public SignCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resendButton.setText(getString(R.string.sign_resend));
            resendButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, e.g. 119500 ms / 1000 gives 119
            // seconds.
            resendButton.setText(String.format(getString(R.string.sign_time), (int) (millisUntilFinished / 1000)));
            resendButton.setEnabled(false);
        }
    }

    @Override
    public void onLogInSuc(String userId, String token) {
    }

    @Override
    public void onLogInFail(int resultValue) {
        ToastUtil.showToast(getApplication(), getString(R.string.login_fail_try_again));
        DialogUtil.INSTANCE.dismissDialog();
    }

    @Override
    public void onUserInfoOpSuc() {
        // The user info is saved first; the session is cleared and the dialog dismissed before the
        // screen finishes.
        AppModel.INSTANCE.loginModel().saveUserInfo(getApplicationContext());
        cn.jpush.android.api.d.b(getApplicationContext());

        SessionHelper.clear(getApplication());
        DialogUtil.INSTANCE.dismissDialog();
        finish();
    }

    @Override
    public void onUserInfoOpFail() {
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.showToast(getApplication(), getString(R.string.login_fail_try_again));
        DialogUtil.INSTANCE.dismissDialog();
    }
}
