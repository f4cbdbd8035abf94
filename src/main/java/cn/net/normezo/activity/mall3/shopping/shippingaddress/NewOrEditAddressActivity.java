/*
 * Lets the user edit one shipping address: a new one, or the one passed in the "data" extra. Each
 * row opens a child screen, and onActivityResult copies the returned "content" into both the
 * matching TextView and the Address object. onClick tags each row with a request code from 1001 to
 * 1004, and onActivityResult uses that code to route the result. submit saves through the mall
 * model, and the answer comes back through the add/update and delete callbacks. The activity is
 * registered as an observer only between onResume and onPause, and on success it hands a "code"
 * and the address back to the caller.
 */
package cn.net.normezo.activity.mall3.shopping.shippingaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.Address;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.AddressAddOrUpdateCallBack;
import cn.net.normezo.notificationframe.callback.mall.AddressDeleteCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

public class NewOrEditAddressActivity extends BaseActivity implements
		View.OnClickListener, AddressAddOrUpdateCallBack,
		AddressDeleteCallBack {
	/**
	 * Raw "mode" extra: "new" gives a plain title, while any other value, including null, gives
	 * the edit layout with a delete button and prefilled rows.
	 */
	private String mode;
	private Title titleView;
	private String titleText;
	private TextView nameView, phoneView, addressView, areaView;
	private Button saveButton;
	private Address address;
	private String nameHint, mobileHint, addressHint, areaHint;
	/**
	 * Set apart from mode, from whether an Address was passed in: it becomes "new" only when the
	 * "data" extra is absent, and it is sent back as the result "code".
	 */
	private String editMode = "edit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_or_edit_address);
		initViews();
		setup();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the removal in onPause, so save and delete results reach this screen only
		// while it is in the foreground.
		NotificationCenter.INSTANCE.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		NotificationCenter.INSTANCE.removeObserver(this);
	}

	public void initViews() {
		nameHint = getString(R.string.modify_consignee_name);
		mobileHint = getString(R.string.modify_mobile_num);
		areaHint = getString(R.string.modify_area);
		addressHint = getString(R.string.modify_detailed_address);
		Intent intent = getIntent();
		mode = intent.getStringExtra("mode");
		titleText = intent.getStringExtra("title");
		address = (Address) intent.getSerializableExtra("data");
		// A blank Address stands in when none was passed, so the setters in onActivityResult and
		// the save call always have an object to work on.
		if (address == null) {
			address = new Address();
			editMode = "new";
		}
		nameView = (TextView) findViewById(R.id.tvCustomName);
		phoneView = (TextView) findViewById(R.id.tvCusPhoneNum);
		addressView = (TextView) findViewById(R.id.tvDetailAddress);
		areaView = (TextView) findViewById(R.id.tvArea);
		saveButton = (Button) findViewById(R.id.btnSava);
		findViewById(R.id.layoutCustomName).setOnClickListener(this);
		findViewById(R.id.layoutPhoneNum).setOnClickListener(this);
		findViewById(R.id.layoutArea).setOnClickListener(this);
		findViewById(R.id.layoutDetailAddress).setOnClickListener(this);
		titleView = (Title) findViewById(R.id.view_title);
	}

	public void setup() {
		initMode();
	}

	/**
	 * In new mode the rows stay empty; otherwise they are filled from the passed address, and the
	 * title gains a delete action that asks for confirmation first.
	 */
	private void initMode() {
		if ("new".equals(mode)) {
			titleView.initTitle(this, titleText);
			saveButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					submit();
				}
			});
		} else {
			titleView.initSetNextBtnResource(this, titleText,
					R.drawable.ic_address_delete, new View.OnClickListener() {

						public void onClick(View v) {
							// The confirmation text is HTML so that the address name can be shown
							// in its own colour between the two fixed phrases.
							Spanned msgText = Html
									.fromHtml("<font color=\"#222222\">"
											+ getString(R.string.confirm_to_delete_shipping_address)
											+ "</font> <font color=\"#f8496a\">"
											+ address.getName()
											+ "</font> <font color=\"#222222\">"
											+ getString(R.string.address_of)
											+ "</font>");
							DialogUtil.INSTANCE.showCustomDialog(
									NewOrEditAddressActivity.this,
									msgText,
									getString(R.string.can_not_resume_after_deleting),
									new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The confirm dialog closes before the request is
											// sent, and the progress dialog shown next stays up
											// until a delete callback calls showMessage.
											DialogUtil.INSTANCE.dismissDialog();
											AppModel.INSTANCE.mallModel().deleteAddress(
													address.getId());

											DialogUtil.INSTANCE
													.showCustomDialogNoOKBt(
															NewOrEditAddressActivity.this,
															getString(R.string.deleting));

										}
									});

						}
					});
			nameView.setText(address.getName());
			phoneView.setText(address.getMobile());
			addressView.setText(address.getAddress());
			areaView.setText(address.getAllArea());
			saveButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					submit();
				}
			});
		}
	}

	/**
	 * Completeness is judged on the visible row texts, not on the Address fields, and the progress
	 * dialog is dismissed later by showMessage in the save callbacks.
	 */
	private void submit() {
		if (isInfoComplete()) {
			DialogUtil.INSTANCE.showCustomDialogNoOKBt(this,
					getString(R.string.submitting));
			AppModel.INSTANCE.mallModel().saveAddress(this.address.getId(), this.address);
		} else {
			ToastUtil.show(getApplicationContext(),
					getString(R.string.please_blank_info));
		}
	}

	/**
	 * Each row opens an editor prefilled with its current text, except the area row, which passes
	 * an empty hint. Codes: 1001 name, 1002 phone, 1003 area, 1004 detailed address.
	 */
	public void onClick(View v) {
		String title = "";
		String fmtHint = "";
		int requestCode = 0;
		switch (v.getId()) {
		case R.id.layoutCustomName:
			title = nameHint;
			fmtHint = nameView.getText().toString();
			requestCode = 1001;
			break;
		case R.id.layoutPhoneNum:
			title = mobileHint;
			fmtHint = phoneView.getText().toString();
			requestCode = 1002;
			break;
		case R.id.layoutArea:
			title = TextUtils.equals(editMode, "new") ? ""
					: "";
			title += areaHint;
			requestCode = 1003;
			break;
		case R.id.layoutDetailAddress:
			title = addressHint;
			requestCode = 1004;
			fmtHint = addressView.getText().toString();
			break;
		}
		// Only the area row goes to the wheel selector, and every other row goes to the free-text
		// editor.
		if (v.getId() == R.id.layoutArea) {
			Navigator
					.openAreaSelector(this, title, fmtHint, requestCode);
		} else {
			Navigator
					.openAddressInfoEditor(this, title, fmtHint, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are dropped entirely, and the superclass is only called for RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				String s = data.getStringExtra("content");
				// The save button is enabled as soon as any non-empty value comes back, whichever
				// row it belongs to.
				if (!TextUtils.isEmpty(s)) {
					if (!saveButton.isEnabled()) {
						saveButton.setEnabled(true);
					}
				}
				switch (requestCode) {
				case 1001:
					nameView.setText(s);
					address.setName(s);
					break;
				case 1002:
					phoneView.setText(s);
					address.setMobile(s);
					break;
				case 1003:
					// the area comes back as "province-city-district"; the city or district may be
					// empty
					String[] temp = s.split("-", -1);
					// The order is fixed by the selector's output: index 0 is the province, 1 the
					// city and 2 the district.
					String area = temp[2], city = temp[1], province = temp[0];
					areaView.setText(s);
					address.setArea(area);
					address.setCity(city);
					address.setProvince(province);
					break;
				case 1004:
					addressView.setText(s);
					address.setAddress(s);
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Complete means all four rows show non-empty text.
	 */
	public boolean isInfoComplete() {
		return !(isViewMissing(nameView) || isViewMissing(phoneView)
				|| isViewMissing(areaView) || isViewMissing(addressView));
	}

	public boolean isViewMissing(View v) {
		// A null view counts as missing, and the cast relies on every checked view being a
		// TextView.
		if (null == v || TextUtils.isEmpty(((TextView) v).getText())) {
			return true;
		}
		return false;
	}

	/**
	 * The server-assigned id is stored on the address so that the caller receives it together with
	 * the full object and the "new" or "edit" code.
	 */
	@Override
	public void addressAddOrUpdateSuc(int tag, int addressId) {
		String msg = getString(R.string.succeed_to_modify);
		msg = TextUtils.equals(editMode, "new") ? getString(R.string.succeed_to_save)
				: msg;
		address.setId(addressId);
		Intent it = new Intent();
		it.putExtra("code", editMode);
		it.putExtra("data", address);
		this.setResult(Activity.RESULT_OK, it);
		showMessage(msg);
		finish();
	}

	/**
	 * Shared by every callback: it shows the outcome and closes whatever progress dialog is open.
	 */
	private void showMessage(String msg) {
		ToastUtil.show(getApplicationContext(), msg);
		DialogUtil.INSTANCE.dismissDialog();
	}

	@Override
	public void onAddressAddOrUpdateFail(int tag, String reason) {
		showMessage(reason);
	}

	@Override
	public void addressDeleteSuc(int tag) {
		Intent intent = new Intent();
		intent.putExtra("code", "delete");
		setResult(Activity.RESULT_OK, intent);
		NewOrEditAddressActivity.this.finish();
		showMessage(getString(R.string.succeed_to_delete));
	}

	@Override
	public void onAddressDeleteFail(int arg0, String msg) {
		showMessage(msg);
	}
}
