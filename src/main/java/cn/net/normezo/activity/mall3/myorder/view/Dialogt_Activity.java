/*
 * Dialog-styled activity that tells the user there is not enough stock. It shows the count from
 * the "count" intent extra after the stock label. Tapping OK or the background closes it with an
 * OK result and a custom exit animation.
 */
package cn.net.normezo.activity.mall3.myorder.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;

/**
 * 商品不足提示
 */
public class Dialogt_Activity extends BaseActivity implements
		View.OnClickListener {
	private Button okButton;
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogt_activity);
		bindViews();
		//--获取不足 商品数量
		setCounts(getIntent().getIntExtra("count", 0), getIntent().getIntExtra("mycount", 0));
	}
	private void setCounts(int count, int mycount) {
		((TextView) findViewById(R.id.dialog_activity_tv_count)).setText(getString(R.string.merchandise_stock) + " " + count);
	}
	private void bindViews() {
		okButton = (Button) findViewById(R.id.dialog_activity_bt_ok);
		rootLayout = (RelativeLayout) findViewById(R.id.dialog_activity_layout); 
		okButton.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
	}

	/**
	 * 关闭对话框
	 */
	public void finishWithResult() {
		// -1 is Activity.RESULT_OK, so the caller's onActivityResult sees a success with an empty
		// intent.
		setResult(-1, new Intent());
		finish();
		// Called after finish so the show/end pair is used as this activity's exit transition.
		overridePendingTransition(R.anim.show, R.anim.end);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_activity_bt_ok:
			finishWithResult();
			break;
		// The root layout also closes the dialog, so a tap anywhere outside the button dismisses
		// it the same way as OK.
		case R.id.dialog_activity_layout:
			finishWithResult();
			break;
		default:
			break;
		}

	}
}
