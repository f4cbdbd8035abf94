/*
 * Lets the user change their nickname. The field starts with the stored nickname, the save button
 * is enabled only while the field holds text, and a click runs submitNickName. An unchanged name
 * finishes at once as a success. Otherwise the name is checked, a progress dialog is shown and the
 * user model is asked to set it, with the requesting flag blocking further submits. The success
 * callback broadcasts the change, sets a result code and closes the screen; the failure callback
 * clears the flag so the user can try again.
 */
package cn.net.normezo.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.user.SetNickNameCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

public class NewSetNickNameActivity extends BaseActivity implements SetNickNameCallBack {

    private EditText nickNameEdit;

    private Button saveButton;

    private String newNickName;

    private String originalNickName;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_setnickname);
        initViews();
    }

    private void initViews () {
        this.saveButton = (Button) findViewById(R.id.saveBtn);
        this.nickNameEdit = (EditText) findViewById(R.id.nickName);
        // The filter is given 20; submitNickName separately rejects names whose String length
        // exceeds 20.
        this.nickNameEdit.setFilters(new InputFilter[]{new EmojiLengthFilter(20)});
        this.originalNickName = AppModel.INSTANCE.userModel().getUser().getNickName();
        this.nickNameEdit.setText(originalNickName);

        // The text watcher is added after setText, so it never sees the initial text. The button's
        // first state is therefore set here: disabled only when the stored nickname is empty.
        if ("".equals(originalNickName)) {
            this.saveButton.setEnabled(false);
        } else {
            this.saveButton.setEnabled(true);
        }

        Title title = (Title) findViewById(R.id.view_title);
        title.initTitle(this, "更改昵称");

        this.nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i2, int textLength) {
                // Enabled whenever the field has at least one character, so whitespace-only text
                // also enables saving.
                if (charSequence.length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged (Editable editable) {

            }
        });

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                submitNickName();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reg, menu);
        return true;
    }

    /**
     * True from the setNickName call until onSetNickNameFail, and while it is true submit clicks
     * do nothing. The success callback finishes the activity without clearing it.
     */
    private boolean requesting = false;

    private void submitNickName () {
        if (!requesting) {
            // Reset errors.
            this.nickNameEdit.setError(null);

            // Store the entered value.
            this.newNickName = this.nickNameEdit.getText().toString();

            // An unchanged name skips the request and is reported as success straight away,
            // dismissing any open progress dialog.
            if (TextUtils.equals(this.originalNickName, newNickName)) {
                DialogUtil.INSTANCE.dismissDialog();
                ToastUtil.show(getApplicationContext(), "设置成功");
                finish();
                return;
            }

            boolean cancel = false;
            View focusView = null;

            // Check for a valid nickName.
            if (TextUtils.isEmpty(this.newNickName)) {
                this.nickNameEdit.setError(buildErrorText(R.string.error_field_required));
                focusView = this.nickNameEdit;
                cancel = true;
            } else if (this.newNickName.length() < 1 || this.newNickName.length() > 20) {
                this.nickNameEdit.setError(buildErrorText(R.string.setting_error_invalid_nickname));
                focusView = this.nickNameEdit;
                cancel = true;
            }

            if (cancel) {
                // There was an error; focus the field with the error.
                focusView.requestFocus();
            } else {
                // Show a progress dialog and submit the new nickname.

                DialogUtil.INSTANCE.showProgressDialog(this, getString(R.string.isPost));

                // Set before the call so any further click during the request is ignored.
                requesting = true;
                AppModel.INSTANCE.userModel().setNickName(this.newNickName);
            }
        }
    }

    private Spanned buildErrorText (int errorTextContentId) {
        String errorTextColor = "blue";
        // The message resource is wrapped in a font tag so setError shows it in blue.
        Spanned errorText = Html.fromHtml("<font color='" + errorTextColor + "'>" + getString(errorTextContentId) + "</font>");
        return errorText;
    }

    private final String className = NewSetNickNameActivity.class.getSimpleName();

    @Override
    public void onSetNickNameSuc () {
        // Notifies receivers in this process of the action nectar.myOrderMode through
        // LocalBroadcastManager before the screen closes.
        Intent intent = new Intent("nectar.myOrderMode");
        LocalBroadcastManager.getInstance(NewSetNickNameActivity.this).sendBroadcast(intent);
        // The calling activity receives result code 19000 in onActivityResult after finish.
        setResult(19000);
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(getApplicationContext(), "设置成功");
        finish();
    }

    @Override
    public void onSetNickNameFail () {
        // Clearing the flag allows another submit; the screen stays open with the typed name.
        requesting = false;
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(getApplicationContext(), "设置失败");
    }
}
