/*
 * A single-field text editor, titled by "title" and prefilled with "content", that returns the
 * entered text as "content". Input code 1002 switches the field to numeric input and also requires
 * a phone-number pattern before the text is accepted.
 */
package cn.net.normezo.activity.mall3.shopping.shippingaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

public class SetAddressInfoActivity extends BaseActivity {
	private EditText inputView;
	private int inputCode;
	private String title, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_address_info);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		// The code is -1 when absent, so only the 1002 check differs from plain text entry.
		inputCode = intent.getIntExtra("code", -1);
		((Title) findViewById(R.id.view_title)).initTitle(this, title);
		inputView = (EditText) findViewById(R.id.etAddressInfo);
		inputView.setText("");
		if (inputCode == 1002) {
			inputView
					.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (!TextUtils.isEmpty(content)) {
			inputView.setText(content);
		}
		// Puts the cursor after any prefilled text.
		int len = TextUtils.isEmpty(content) ? 0 : content.length();
		inputView.setSelection(len);
		findViewById(R.id.btnSavaInfo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String result = inputView.getText().toString();
						// Empty text is rejected. For code 1002 the text must match "1" followed
						// by exactly ten digits, so "12345678901" passes and "1234567890" fails.
						if (TextUtils.isEmpty(result)) {
							ToastUtil.show(getApplicationContext(),
									"内容不能为空");
						} else if (inputCode == 1002
								&& !result.matches("1\\d{10}")) {
							ToastUtil.show(getApplicationContext(),
									"手机号码格式不对");
						} else {
							// Only accepted text produces a result, and rejections leave the
							// screen open.
							Intent intent = new Intent();
							intent.putExtra("content", result);
							SetAddressInfoActivity.this.setResult(Activity.RESULT_OK,
									intent);
							SetAddressInfoActivity.this.finish();
						}
					}
				});
	}
}
