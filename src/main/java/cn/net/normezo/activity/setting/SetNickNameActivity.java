/*
 * Lets the signed-in user edit a nickname that is kept in a per-user SharedPreferences file and
 * sent to the server. onCreate fills the field from the "nickname" key, keeps the save button
 * enabled only while the field has text, and wires the button to doSave. doSave checks the input,
 * shows a progress dialog and posts the name to a URL built from the domain, user id and token.
 * The handling flag blocks a second save while a request is running. When the response code is
 * 200, the name is written back to the preferences, a local broadcast announces the change, and
 * the screen closes.
 */
package cn.net.normezo.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.net.normezo.R;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetNickNameActivity extends Activity {
    public static final String TAG = SetNickNameActivity.class.getSimpleName();
    private String domain;

    private String nickNameOld;
    private String nickName;

    private String currentUserName;
    private String currentUserToken;

    private Button sendBtn;
    private EditText nickNameInput;

    private String url_setNickName;
    private Context ctx;
    private SharedPreferences userInfoSp;
    //保存基本信息的标识 true进行中
    private boolean handling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this call
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_setnickname);
        // Registration with SysApplication is undone in onDestroy, so the activity is tracked only
        // while it is alive.
        SysApplication.getInstance().addActivity(this);

        domain = getString(R.string.domain);
        ctx = this;

        url_setNickName = getString(R.string.url_setNickName);
        currentUserName = Util.getUserId(ctx);
        currentUserToken = Util.getToken(ctx);

        // The preferences file is named after the user id, so each account on the device keeps its
        // own stored nickname.
        userInfoSp = ctx.getSharedPreferences(currentUserName, Context.MODE_PRIVATE);

        sendBtn = (Button) findViewById(R.id.saveBtn);
        nickNameInput = (EditText) findViewById(R.id.nickName);

        String nickname = userInfoSp.getString("nickname", "");
        nickNameInput.setText(nickname);
        nickNameInput.setSelection(nickname.length());//光标放在最后哒~
        // Sets the starting button state by the same rule the text watcher applies later, so an
        // empty stored name starts with saving disabled.
        if ("".equals(nickname)) {
            sendBtn.setEnabled(false);
        } else {
            sendBtn.setEnabled(true);
        }

        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "现在输入得字符有" + s.toString());

                // Runs on every edit. For example, deleting the last character makes the length 0
                // and disables the button until something is typed again.
                if (s.length() > 0) {
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup), this);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
    }


    @Override
    public void onDestroy() {
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reg, menu);
        return true;
    }

    /**
     * Shared success path. When newNickName is false, nothing is stored or broadcast, and the
     * dialog is only closed before the screen finishes.
     */
    private void handlingAfterSaveSuccess(boolean newNickName) {
        Log.d(TAG, "handlingAfterSaveSuccess");

        if (newNickName) {
            // commit() writes synchronously, so the preferences already hold the new name before
            // the broadcast goes out.
            userInfoSp.edit().putString("nickname", nickName).commit();
            Intent intent = new Intent("nectar.nickname.updated");
            // sendBroadcastSync runs every matching local receiver before it returns, which means
            // they all see the update before finish() is called.
            LocalBroadcastManager.getInstance(ctx).sendBroadcastSync(intent);
        }

        DialogUtil.dismissDialog();
        ToastUtil.showMessage(ctx, "设置成功");
        finish();
    }


    private void doSave() {
        // While a request is in flight, further taps are ignored. The flag is cleared on every
        // failure path, and on success the activity finishes.
        if (!handling) {
            // Reset errors.
            nickNameInput.setError(null);
            nickName = nickNameInput.getText().toString();

            // If the text matches nickNameOld, the no-write success path runs.
            if (TextUtils.equals(nickNameOld, nickName)) {
                handlingAfterSaveSuccess(false);
            }

            // 检查有效性
            if (TextUtils.isEmpty(nickName)) {
                nickNameInput.setError(getErrorString(R.string.error_field_required));
                nickNameInput.requestFocus();
            } else if (nickName.length() < 1 || nickName.length() > 20) {
                nickNameInput.setError(getErrorString(R.string.setting_error_invalid_nickname));
                nickNameInput.requestFocus();
            } else {
                // 有效性检查完毕
                DialogUtil.showProgressDialog(ctx, "保存中...");
                // The url_setNickName resource is a format string, and its placeholders are filled
                // in order with the domain, the user id and the token.
                String url = String.format(url_setNickName, domain, currentUserName, currentUserToken);
                handling = true;
                RequestParams params = new RequestParams();
                params.put("nickName", nickName);

                HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(ctx) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // The "code" checked here is a field in the JSON body, not the HTTP
                            // status. Any value other than 200 is treated as a failed save.
                            if (response.getInt("code") == 200) {
                                handlingAfterSaveSuccess(true);
                            } else {
                                handling = false;
                                Log.d(TAG, "reg failed,response=" + response.toString());
                                DialogUtil.dismissDialog();
                                ToastUtil.showMessage(ctx, "设置失败");
                            }
                        } catch (JSONException e) {
                            handling = false;
                            Log.e(TAG, e.getMessage(), e);
                            DialogUtil.dismissDialog();
                            ToastUtil.showMessage(ctx, "系统出错");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        handling = false;
                        Log.d(TAG, error.getMessage(), error);
                        DialogUtil.dismissDialog();
                        ToastUtil.showMessage(ctx, "设置失败");
                    }
                });
            }
        }
    }

    /**
     * Wraps the resource text in an HTML font tag so that the error popup on the field shows the
     * message in blue.
     */
    private Spanned getErrorString(int strID) {
        String errorString = getString(strID);
        return Html.fromHtml("<font color='blue'>" + errorString + "</font>");
    }

}
