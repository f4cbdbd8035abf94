/*
 * Shows the user's gold balance with three entries: a content list, a task screen and an
 * invite-code exchange dialog. The activity is the click listener for the entries and for both
 * dialog buttons, so onClick dispatches on view id. A six-character code is posted through the
 * gold model only when the network check passes. Both result callbacks dismiss the dialog and turn
 * the outcome code into a toast, and success also displays and stores the new balance, which is
 * redrawn from the user model on create and on every restart.
 */
package cn.net.normezo.activity.setting.gold.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.net.NetworkUtil;
import cn.net.normezo.notificationframe.callback.gold.PostInviteNumberCallBack;
import cn.net.normezo.ui.gold.GoldEntryView;
import cn.net.normezo.ui.gold.TitleLayoutView;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

public class GoldActivity extends BaseActivity implements View.OnClickListener, PostInviteNumberCallBack {

    private GoldEntryView contentEntry;

    private GoldEntryView taskEntry;

    private GoldEntryView exchangeEntry;

    private TextView goldCountText;

    /**
     * Replaced on each showExchangeDialog call; the result callbacks dismiss whichever dialog was
     * shown last.
     */
    private Dialog dialog;

    /**
     * The code field of the most recent exchange dialog, read when its OK button is clicked.
     */
    private EditText number;

    private TitleLayoutView titleLayout;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold);
        initViews();
        this.setupViews();
    }

    public void initViews () {

        this.contentEntry = (GoldEntryView) findViewById(R.id.main_vlayuou_content);

        this.taskEntry = (GoldEntryView) findViewById(R.id.main_vlayuou_task);

        this.exchangeEntry = (GoldEntryView) findViewById(R.id.main_vlayuou_exchange);

        this.titleLayout = (TitleLayoutView) findViewById(R.id.main_title_vy);

        this.goldCountText = (TextView) findViewById(R.id.gold_tv_count);
    }

    public void setupViews () {
        this.contentEntry.setOnClickListener(this);
        this.taskEntry.setOnClickListener(this);
        this.exchangeEntry.setOnClickListener(this);
        this.titleLayout.finishss(this);

        updateGoldCount(AppModel.INSTANCE.userModel().getUser().getGoldCount());
    }

    @Override
    public void onClick (View view) {
        // The dialog buttons arrive here too, because showExchangeDialog registers this activity
        // as their listener.
        int id = view.getId();
        if (id == R.id.main_vlayuou_content) {
            Navigator.openGoldContent(GoldActivity.this);
        } else if (id == R.id.main_vlayuou_task) {
            Navigator.openGoldTask(GoldActivity.this);
        } else if (id == R.id.main_vlayuou_exchange) {
            showExchangeDialog();
        } else if (id == R.id.main_alertdialog_bt_no) {
            dialog.dismiss();
        } else if (id == R.id.main_alertdialog_bt_ok) {
            String str = this.number.getText().toString();
            // Checks run in order: empty, then exact length 6, then network. For example, "12345"
            // gets the wrong-input toast and nothing is sent.
            if (TextUtils.isEmpty(str)) {
                ToastUtil.show(getApplicationContext(), "邀请码不能为空");
            } else {
                if (str.length() != 6) {
                    ToastUtil.show(getApplicationContext(), "邀请码输入有误");
                } else {
                    if (NetworkUtil.checkNetwork(GoldActivity.this)) {
                        AppModel.INSTANCE.goldModel().postInviteNumber(str);
                    }
                }
            }
        }
    }

    @Override
    protected void onRestart () {
        // Re-reads the balance from the user model each time the activity comes back from being
        // stopped.
        updateGoldCount(AppModel.INSTANCE.userModel().getUser().getGoldCount());
        super.onRestart();
    }

    /**
     * 更新花蜜币数量
     */
    public void updateGoldCount (int goldCount) {
        // Shows the balance with the gold_name suffix and also saves it as a string through
        // LoginChecker, so 35 is stored as "35".
        this.goldCountText.setText(goldCount + getResources().getString(R.string.gold_name));
        LoginChecker.saveGoldCount(getApplicationContext(), "" + goldCount);
    }

    /**
     * 邀请码兑换提示框
     */
    public void showExchangeDialog () {
        // A new Dialog and view are built on every call, so the code field starts from its layout
        // state each time.
        this.dialog = new Dialog(GoldActivity.this, R.style.dialog);
        View view = View.inflate(GoldActivity.this, R.layout.alertdialog_gold_layout, null);

        Button bt_no = (Button) view.findViewById(R.id.main_alertdialog_bt_no);
        Button bt_ok = (Button) view.findViewById(R.id.main_alertdialog_bt_ok);
        this.number = (EditText) view.findViewById(R.id.main_alertdialog_et_number);

        bt_no.setOnClickListener(this);
        bt_ok.setOnClickListener(this);

        this.dialog.setContentView(view);
        this.dialog.show();

    }

    @Override
    public void onPostInviteNumberSuc (int tokeCount, int goldCount) {
        // The first value is used as a result code, where 200 gives the success message; the
        // returned balance is then displayed and stored.
        showExchangeResult(tokeCount);
        updateGoldCount(goldCount);
    }

    private void showExchangeResult (int returnCode) {

        // The dialog closes before the message is chosen. Codes 200, 404, 501 and 502 each have
        // their own text, and any other code keeps the system-error text.
        this.dialog.dismiss();
        String str = "系统错误";
        if (returnCode == 200) {
            str = "兑换成功";
        } else if (returnCode == 404) {
            str = "邀请码错误";
        } else if (returnCode == 501) {
            str = "已经兑换过花蜜币";
        } else if (returnCode == 502) {
            str = "兑换码无效";
        }

        ToastUtil.show(getApplicationContext(), str);
    }

    @Override
    public void onPostInviteNumberFail (int returnCode) {
        // Failures use the same code-to-message mapping but leave the balance unchanged.
        showExchangeResult(returnCode);
    }
}
