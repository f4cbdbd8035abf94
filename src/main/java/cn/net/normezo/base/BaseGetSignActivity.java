/*
 * Screen where the user enters a phone number to request an SMS code, sometimes after solving an
 * image check code. It also has a title action that jumps to login and three third-party login
 * buttons. submitPhone strips spaces, requires a non-empty valid number and, when that row is
 * shown, the right image code, then sets isRequesting and calls the subclass hook requestSign.
 * onGetSignSuc calls onSignSucceed; onGetSignFail shows the reason and draws a new image code.
 * Both clear the flag. PhoneNumberTextWatcher groups the typed number 3-4-4 and enables the next
 * button only while text is present.
 */
package cn.net.normezo.base;

import android.content.Context;
import android.content.Intent;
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
import cn.net.normezo.navigation.ActivityNavigator;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.sign.GetSignCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.CheckCodeManager;
import cn.net.normezo.util.CommonUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.thirdlogin.QqLoginHelper;
import cn.net.normezo.util.thirdlogin.WeChatLoginHelper;
import cn.net.normezo.util.thirdlogin.WeiboLoginHelper;

public class BaseGetSignActivity extends ThirdPartLoginBaseActivity implements GetSignCallBack {
    private static final String TAG = BaseGetSignActivity.class.getSimpleName();
    protected EditText phoneEdit;
    protected EditText checkCodeEdit;
    protected ImageView checkCodeImage;
    protected LinearLayout signLayout;
    protected Button nextButton;
    protected String phone;
    protected Context context;
    /**
     * Blocks repeated submits while a request is pending; cleared by both callbacks.
     */
    protected boolean isRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before content is set, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_sign);
        context = this;
        isRequesting = false;
        Intent intent = getIntent();
        phone = intent.getStringExtra("cn.net.normezo.reg.extra.phone");
        initViews();
    }

    private void initViews() {
        initTitleBar();

        phoneEdit = (EditText) findViewById(R.id.phone);
        nextButton = (Button) findViewById(R.id.btn_reg_next_step);
        phoneEdit.setText(phone);
        // The watcher is added after the prefill, so the prefilled number is neither spaced out
        // nor used to set the next button's state.
        phoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(phoneEdit, nextButton));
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
                WeChatLoginHelper.login();
            }
        });
        findViewById(R.id.btn_qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseGetSignActivity.this, getString(R.string.login_ing_please_wait));
                QqLoginHelper.login(BaseGetSignActivity.this);
            }
        });
        findViewById(R.id.btn_weibo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.INSTANCE.dismissDialog();
                DialogUtil.INSTANCE.showProgressDialog(BaseGetSignActivity.this, getString(R.string.login_ing_please_wait));
                WeiboLoginHelper.login();
            }
        });

        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        checkCodeEdit = (EditText) findViewById(R.id.checkCode);
        checkCodeImage = (ImageView) findViewById(R.id.imgCheckCode);

        // Sets the image-code row's visibility and draws the first image.
        refreshCheckCode();
        checkCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCheckCode();
            }
        });
    }

    protected void refreshCheckCode(){
        // Visibility is re-read from signModel().needSign() on every refresh, so the row can
        // appear or disappear after a failed request.
        updateSignVisibility();

        // The image and the expected code both come from the CheckCodeManager singleton, which
        // validateCheckCode compares against.
        checkCodeImage.setImageBitmap(CheckCodeManager.getInstance().getBitmap());
    }

    protected void updateSignVisibility(){
        if(AppModel.INSTANCE.signModel().needSign()){
            signLayout.setVisibility(View.VISIBLE);
        }else{
            signLayout.setVisibility(View.GONE);
        }
    }

    private boolean validateCheckCode(){
        boolean pass = true;
        // A hidden row always passes, so the image code matters only when needSign() showed it.
        if(signLayout.getVisibility() == View.VISIBLE) {
            String code = checkCodeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                pass = false;
                ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_check_code));
            } else if (!code.equals(CheckCodeManager.getInstance().getCode())) {
                pass = false;
                ToastUtil.showToast(getApplicationContext(), getString(R.string.check_code_is_wrong));
                refreshCheckCode();
            }
        }

        return pass;
    }

    private void initTitleBar() {
        Title title = (Title) findViewById(R.id.view_title);
        title.setBackBtnRes(R.drawable.ic_back_orange);
        title.initTitle(this, getString(R.string.title_activity_get_sign));
        title.setNextListener(getString(R.string.login_in), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to login closes this screen instead of keeping it on the back stack.
                ActivityNavigator.toLogin(BaseGetSignActivity.this);
                finish();
            }
        });
    }

    private void submitPhone() {
        if (!isRequesting) {
            phoneEdit.setError(null);
            // Spaces added by the watcher are removed, so "123 4567 8901" is checked as
            // "12345678901".
            phone = phoneEdit.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(phone)) {
                // Checks run in order (empty, format, image code) and only the first failure is
                // shown.
                DialogUtil.INSTANCE.showCustomDialog(context, getString(R.string.input_your_phone_num), getString(R.string.i_konw));
            } else if (!CommonUtil.isPhoneNumber(phone)) {
                DialogUtil.INSTANCE.showCustomDialog(context, getString(R.string.input_right_phone_num), getString(R.string.i_konw));
            } else if(validateCheckCode()){
                DialogUtil.INSTANCE.showProgressDialog(context, getString(R.string.g_handling));
                isRequesting = true;
                requestSign();
            }
        }
    }

    /**
     * Empty hooks: requestSign should send the request for the current phone field, and
     * onSignSucceed runs after the dialog is dismissed.
     */
    protected void requestSign(){}

    protected void onSignSucceed(){}

    @Override
    public void onGetSignSuc() {
        isRequesting = false;
        DialogUtil.INSTANCE.dismissDialog();

        onSignSucceed();
    }

    @Override
    public void onGetSignFail(int resultValue, String reason){
        isRequesting = false;
        DialogUtil.INSTANCE.dismissDialog();
        DialogUtil.INSTANCE.dismissDialog();
        DialogUtil.INSTANCE.showCustomDialog(context, reason, getString(R.string.i_konw));

        // A new image code is drawn after any failure, so a retry needs the new code.
        refreshCheckCode();
    }

    /**
     * 输入手机号时按 3-4-4 位自动插入空格
     */
    public static class PhoneNumberTextWatcher implements TextWatcher {
        /**
         * Lengths from before and after each edit: growth is treated as typing, shrinkage as
         * deleting.
         */
        int previousLength = 0;
        int currentLength = 0;
        private EditText editText;
        private Button button;

        public PhoneNumberTextWatcher(EditText editText, Button button) {
            this.editText = editText;
            this.button = button;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phone = editText.getText().toString();
            currentLength = phone.length();
            if (currentLength > previousLength) {
                // When typing reaches length 4 or 9, a space goes before the last character:
                // "1234" becomes "123 4", and "123 45678" becomes "123 4567 8". The nested watcher
                // call from setText sees length 5 or 10, so it inserts nothing more.
                if (phone.length() == 4 || phone.length() == 9) {
                    editText.setText(new StringBuffer(phone).insert(phone.length() - 1, " ").toString());
                    // setText moves the cursor to the start, so it is put back at the end.
                    editText.setSelection(editText.getText().length());
                }
            } else if (phone.endsWith(" ")) {
                editText.setText(new StringBuffer(phone).delete(currentLength - 1, currentLength).toString());
                editText.setSelection(editText.getText().length());
            }
        }
    }
}
