/*
 * Shared first screen of the registration and password-reset flows, where the user enters a phone
 * number, solves a captcha if one is shown, and asks for a code. submitPhone strips the spaces
 * that PhoneTextWatcher inserts, validates the number and the captcha, sets requesting and calls
 * the subclass's requestSign. onGetSignSuc clears the flag and hands off to onSignVerified, while
 * onGetSignFail shows errMsg and redraws the captcha. Subclasses can override updateSignLayout to
 * decide when the captcha row appears. The same Weixin, QQ and Weibo login buttons used on the
 * code-check screen are wired here.
 */
package cn.net.normezo.activity.resetpassword;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.activity.login.ThirdPartLoginBaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.sign.GetSignCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.CaptchaHelper;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.thirdlogin.QqLogin;
import cn.net.normezo.util.thirdlogin.WeiboLogin;
import cn.net.normezo.util.thirdlogin.WeixinLogin;

public class BaseGetSignActivity extends ThirdPartLoginBaseActivity implements GetSignCallBack{

    protected Context activityContext;
    protected EditText phoneEdit;
    protected Button nextButton;
    protected EditText checkCodeEdit;
    protected ImageView checkCodeImage;
    protected LinearLayout signLayout;
    /**
     * Set while a code request is pending; submitPhone ignores taps until a success or failure
     * callback clears it.
     */
    protected boolean requesting;
    /**
     * Starts from the intent extra, which may be null, and is replaced by the space-stripped input
     * on every submit.
     */
    protected String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_sign);
        activityContext = this;
        requesting = false;
        phone = getIntent().getStringExtra("cn.net.normezo.reg.extra.phone");
        initViews();
    }

    private void initViews() {
        initTitle();
        phoneEdit = (EditText) findViewById(R.id.phone);
        nextButton = (Button) findViewById(R.id.btn_reg_next_step);
        // The number is prefilled before the watcher is attached, so an incoming number is not
        // regrouped; submitPhone strips spaces in either case.
        phoneEdit.setText(phone);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit, nextButton));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhone();
            }
        });

        findViewById(R.id.btn_weixin_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseGetSignActivity.this, getString(R.string.login_ing_please_wait));
                WeixinLogin.login();
            }
        });

        findViewById(R.id.btn_qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseGetSignActivity.this, getString(R.string.login_ing_please_wait));
                QqLogin.login(BaseGetSignActivity.this);
            }
        });

        findViewById(R.id.btn_weibo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseGetSignActivity.this, getString(R.string.login_ing_please_wait));
                WeiboLogin.login();
            }
        });

        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        checkCodeEdit = (EditText) findViewById(R.id.checkCode);
        checkCodeImage = (ImageView) findViewById(R.id.imgCheckCode);
        // Draws the first captcha during onCreate, so a subclass's updateSignLayout override
        // already controls row visibility here.
        refreshCheckCode();
        checkCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCheckCode();
            }
        });
    }

    /**
     * Called at start-up, on an image tap, after a wrong captcha and after a failed request, so
     * row visibility follows the sign model's current rule each time.
     */
    protected void refreshCheckCode() {
        updateSignLayout();
        checkCodeImage.setImageBitmap(CaptchaHelper.getInstance().createBitmap());
    }

    /**
     * The default rule uses the registration captcha flag; GONE also makes validateCheckCode skip
     * the captcha entirely.
     */
    protected void updateSignLayout(){
        if (AppModel.INSTANCE.signModel().needRegCaptcha()) {
            signLayout.setVisibility(View.VISIBLE);
        } else {
            signLayout.setVisibility(View.GONE);
        }
    }

    // only checked when the captcha row is shown
    private boolean validateCheckCode() {
        if (signLayout.getVisibility() == View.VISIBLE) {
            String checkCode = checkCodeEdit.getText().toString();
            if (TextUtils.isEmpty(checkCode)) {
                ToastUtil.show(getApplicationContext(), getString(R.string.please_input_check_code));
                return false;
            }

            // Case-sensitive comparison with the code held by CaptchaHelper; a wrong entry also
            // draws a new image.
            if (!checkCode.equals(CaptchaHelper.getInstance().getCode())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.check_code_is_wrong));
                refreshCheckCode();
                return false;
            }
        }
        return true;
    }


    private void initTitle(){
        Title title = (Title) findViewById(R.id.view_title);
        title.setBackBtnRes(R.drawable.ic_back_orange);
        title.initTitle(this, getString(R.string.title_activity_get_sign));
        // The title's right-hand button goes to the login screen and closes this one.
        title.setNextListener(getString(R.string.login_in), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startLogin(BaseGetSignActivity.this);
                BaseGetSignActivity.this.finish();
            }
        });
    }

    private void submitPhone() {
        if (!requesting) {
            phoneEdit.setError(null);
            // Spaces added while typing are removed before the checks, so 138 1234 5678 is
            // validated and sent as 13812345678.
            phone = phoneEdit.getText().toString().replace(" ", "");

            if (TextUtils.isEmpty(phone)) {
                DialogUtil.INSTANCE.showCustomDialog(activityContext, getString(R.string.input_your_phone_num), getString(R.string.i_konw));
            } else if (!ScreenUtil.isPhoneNumber(phone)) {
                DialogUtil.INSTANCE.showCustomDialog(activityContext, getString(R.string.input_right_phone_num), getString(R.string.i_konw));
            } else {
                // The captcha is checked only after the number passes; the flag and the progress
                // dialog are set before requestSign, so a quick second tap is ignored.
                if (validateCheckCode()) {
                    DialogUtil.INSTANCE.showProgressDialog(activityContext, getString(R.string.g_handling));
                    requesting = true;
                    requestSign();
                }
            }
        }
    }
    /**
     * Hook that subclasses override to request a code for phone; the base version does nothing.
     */
    protected void requestSign(){

    }
    /**
     * Hook run from onGetSignSuc after the flag is cleared; subclasses open the code-check screen
     * from here.
     */
    protected void onSignVerified(){

    }



    // enables the button when there is text and groups the number as "xxx xxxx xxxx" while typing
    public static class PhoneTextWatcher implements TextWatcher {
        private EditText editText;
        private Button button;
        /**
         * Text length before the current edit, recorded in beforeTextChanged; afterTextChanged
         * compares against it to tell typing apart from deleting.
         */
        int previousLength = 0;
        int currentLength = 0;

        public PhoneTextWatcher(EditText editText, Button button) {
            this.editText = editText;
            this.button = button;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int i3) {
            // Enables the button for any non-empty text; the number itself is validated in
            // submitPhone.
            if (charSequence.length() > 0) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int before) {
            previousLength = s.length();
        }

        public void afterTextChanged(Editable s) {
            String text = editText.getText().toString();
            currentLength = text.length();
            // Growing to length 4 or 9 puts a space before the last character, so 1381 becomes 138
            // 1 and 138 12345 becomes 138 1234 5; only the length is checked, so a pasted 11-digit
            // number or an edit in the middle is not regrouped.
            if (currentLength > previousLength) {
                if (text.length() == 4 || text.length() == 9) {
                    // setText re-enters this watcher, but the nested call sees length 5 or 10 and
                    // stops; setSelection moves the cursor back to the end.
                    editText.setText(new StringBuffer(text).insert(text.length() - 1, " ").toString());
                    editText.setSelection(editText.getText().length());
                }
            } else {
                // When deleting, a trailing space is dropped as well, so removing 5 from 138 1234
                // 5 leaves 138 1234; the nested call finds no trailing space and stops.
                if (text.endsWith(" ")) {
                    editText.setText(new StringBuffer(text).delete(currentLength - 1, currentLength).toString());
                    editText.setSelection(editText.getText().length());
                }
            }
        }
    }

    @Override
    public void onGetSignSuc() {
        requesting = false;
        DialogUtil.INSTANCE.dismissDialog();
        onSignVerified();
    }

    /**
     * Clears the flag so the user can try again, shows errMsg and redraws the captcha.
     */
    @Override
    public void onGetSignFail(int errcode, String errMsg) {
        requesting = false;
        DialogUtil.INSTANCE.dismissDialog();
        DialogUtil.INSTANCE.dismissDialog();
        DialogUtil.INSTANCE.showCustomDialog(activityContext, errMsg, getString(R.string.i_konw));
        refreshCheckCode();
    }
}
