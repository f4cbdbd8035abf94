/*
 * Collects a receiver's name, phone and address, validates them and sends them as a post request.
 * onCreate binds the entry form and the summary panel, then fills the count text from the "count"
 * intent extra. Tapping next runs submitForm, which checks the fields, hides the keyboard, shows a
 * loading dialog and hands the parameters to submitPost. submitPost builds its URL with buildUrl
 * and passes the reply to a PostResponseHandler. Leaving with the back key reports RESULT_OK only
 * while the summary panel is visible.
 */
package cn.net.normezo.activity.activitycrystal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.zone2.ChatDetailsActivity;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.CommonUtil;
import cn.net.normezo.util.ProgressDialogUtil;
import cn.net.normezo.util.HttpUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrystalPost_Activity extends BaseActivity implements View.OnClickListener {

	String receiverPhone;
	String receiverName;
	String receiverAddress;
	LinearLayout showInfoLayout;
	RelativeLayout setInfoLayout;
	private TextView countText, showNameText, showPhoneText, showAddressText;
	private EditText nameInput, phoneInput, addressInput;
	private Button nextButton;
	/**
	 * Read from the "count" intent extra, 0 when absent, and used only by showCount.
	 */
	private int postCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_crystalpost);
		initViews();
		showCount();
	}

	public void initViews() {
		Title v = (Title) findViewById(R.id.view_title);
		v.initTitle("水晶银行", new TitleBackListener(this));
		this.postCount = this.getIntent().getIntExtra("count", 0);
		this.bindSetInfoViews();
		this.bindShowInfoViews();
		// Only the entry form is made visible here; the summary panel keeps whatever visibility
		// the layout gives it.
		setInfoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A caller that started this screen for a result gets the default canceled code when the user
	 * leaves from the form.
	 */
	final void finishWithResult() {
		if (showInfoLayout.getVisibility() == View.VISIBLE) {
			this.setResult(RESULT_OK);
		}
		this.finish();
	}

	private void bindSetInfoViews() {
		setInfoLayout = (RelativeLayout) findViewById(R.id.crystal_post_setinfo_addinfo_layout);
		countText = (TextView) findViewById(R.id.crystal_post_setinfo_count);
		nameInput = (EditText) findViewById(R.id.crystal_post_setinfo_et_name);
		phoneInput = (EditText) findViewById(R.id.crystal_post_setinfo_et_phone);
		addressInput = (EditText) findViewById(R.id.crystal_post_setinfo_et_address);
		nextButton = (Button) findViewById(R.id.crystal_post_setinfo_bt_next);
		nextButton.setOnClickListener(this);
	}

	private void bindShowInfoViews() {
		showInfoLayout = (LinearLayout) findViewById(R.id.crystal_post_showinfo_layout);
		showNameText = (TextView) findViewById(R.id.crystal_post_showinfo_tv_name);
		showPhoneText = (TextView) findViewById(R.id.crystal_post_showinfo_tv_phone);
		showAddressText = (TextView) findViewById(R.id.crystal_post_showinfo_tv_address);
		findViewById(R.id.crystal_post_showinfo_bt_sendmessager).setOnClickListener(this);
	}

	public void showCount() {
		// The count is turned into a string for the format resource, so a count of 3 fills the
		// placeholder with "3".
		this.countText.setText(String.format(this.getString(R.string.tv_crysta_postcount), postCount + ""));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finishWithResult();
		}
		// Returns false for every key, including back after finishing, so no key is reported as
		// consumed here.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.crystal_post_setinfo_bt_next:
				submitForm();
				break;
			case R.id.crystal_post_showinfo_bt_sendmessager:
				Intent i = new Intent(this, ChatDetailsActivity.class);
				i.putExtra("fromUserName", "留言");
				i.putExtra("fromUserId", "57");
				i.putExtra("position", 0);
				startActivity(i);
				break;
		}
	}

	public void submitForm() {
		receiverName = this.getTrimmedText(nameInput);
		receiverPhone = this.getTrimmedText(phoneInput);
		receiverAddress = this.getTrimmedText(addressInput);

		// When all three fields are empty, one general toast is shown. Otherwise the toast names
		// the first empty field in the order name, phone, address, so a filled name with an empty
		// phone reports the phone.
		if (TextUtils.isEmpty(receiverName) || TextUtils.isEmpty(receiverPhone) || TextUtils.isEmpty(receiverAddress)) {
			if (TextUtils.isEmpty(receiverName) && TextUtils.isEmpty(receiverPhone) && TextUtils.isEmpty(receiverAddress)) {
				this.showToast("请填写收件人信息");
			} else {
				this.showToast(TextUtils.isEmpty(receiverName) ? "请填写收件人姓名"
						: (TextUtils.isEmpty(receiverPhone) ? "请填写联系电话" : "请填写收货人地址"));
			}
			return;
		}

		if (!this.isValidContactNumber(receiverPhone)) {
			this.showToast("联系电话格式不正确");
			return;
		}
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
		ProgressDialogUtil.showLoading(this, "正在提交...");

		RequestParams rp = new RequestParams();
		rp.put("name", receiverName);
		rp.put("mobile", receiverPhone);
		rp.put("address", receiverAddress);
		this.submitPost(rp);
	}

	public String getTrimmedText(TextView textView) {
		return textView.getText().toString().trim();
	}

	public void showToast(String msg) {
		ToastUtil.show(getApplication(), msg);
	}

	public String buildUrl(int id) {
		String domain = this.getString(R.string.domain);
		String token = CommonUtil.getToken(this.getApplicationContext());
		String userid = CommonUtil.getUserId(this);
		// The URL resource is a format string filled in the order domain, user id, token, so its
		// placeholders must follow that order.
		return String.format(this.getString(id), domain, userid, token);
	}

	public void submitPost(RequestParams rp) {
		String url = this.buildUrl(R.string.url_crysta_postcrystal);
		// The handler is built with this activity, so the server reply is processed by
		// PostResponseHandler rather than here.
		HttpUtil.sendRequest(url,
				rp, (AsyncHttpResponseHandler) new PostResponseHandler(this));
	}

	public void showInfo(String name, String phone, String address) {
		this.showNameText.setText(name);
		this.showPhoneText.setText(phone);
		this.showAddressText.setText(address);
	}

	/**
	 * Requires exactly 11 characters: a leading 1, one character from the bracket class, then nine
	 * digits. "13812345678" matches, while a 10-digit number does not.
	 */
	public static boolean isMobileNumber(String mobileNumber) {
		String regex = "^[1][3,4,5,8,7][0-9]{9}$"; // 验证手机号
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mobileNumber);
		return m.matches();
	}

	public boolean isValidContactNumber(String contactNumber) {
		// Tries the mobile pattern first and falls back to the landline pattern, so either format
		// is accepted.
		return isMobileNumber(contactNumber) ? true : isLandlineNumber(contactNumber);
	}

	public static boolean isLandlineNumber(String landlineNumber) {
		// Allows an optional area code followed by 6 to 8 digits. "01012345678" matches as 010
		// plus 12345678, and "1234567" matches with no area code.
		String regex = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";// 验证带区号的
		return landlineNumber.matches(regex);
	}

}
