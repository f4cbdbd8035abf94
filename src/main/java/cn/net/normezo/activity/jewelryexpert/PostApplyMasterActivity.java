/*
 * Collects a reason for the master application and submits it through the expert model. The submit
 * button stays disabled while a request is outstanding. On failure it is enabled again and the
 * server message is shown as a toast. On success the screen sets RESULT_OK and closes, and the
 * caller reacts to that result.
 */
package cn.net.normezo.activity.jewelryexpert;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.expert.PostApplyMasterCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

/**
 * The master application form: the user says why, the application is sent, and RESULT_OK goes
 * back to ApplyMasterActivity, which shows the confirmation.
 */
public class PostApplyMasterActivity extends BaseActivity implements PostApplyMasterCallBack {
    private EditText reasonEdit;
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_post_apply_master);
        ((Title) findViewById(R.id.view_title)).initTitle(this, "达人申请");
        reasonEdit = (EditText) findViewById(R.id.apply_reason);
        submitButton = findViewById(R.id.apply_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString().trim();
                // A blank or whitespace-only reason is rejected here with a prompt, and nothing is
                // sent.
                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.show(PostApplyMasterActivity.this, "请填写申请理由");
                    return;
                }
                // Disabled before sending so that a second tap cannot send the application twice
                // while waiting.
                submitButton.setEnabled(false);
                AppModel.INSTANCE.expertModel().postApplyMaster(reason);
            }
        });
    }

    @Override
    public void onPostApplyMasterSuc() {
        // Set before finish so that the result reaches the caller.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPostApplyMasterFail(int errcode, String errmsg) {
        // Enabled again so the user can correct the reason and retry.
        submitButton.setEnabled(true);
        ToastUtil.show(this, errmsg);
    }
}
