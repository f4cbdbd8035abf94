/*
 * Lets the user enter a casket name, either for a new casket or to rename the current one; the
 * "isEdit" intent extra picks the mode. In create mode the trimmed name is returned to the caller
 * as an activity result and no request is sent. In edit mode the name is posted to the casket-name
 * URL along with device, location and user fields, and the shared JewelryCasketModel is updated
 * only when the response header's retcode is 0. A text watcher strips the input down to ASCII
 * letters, digits and CJK characters, and enables OK only while something is left. Three
 * reference-name views copy their text into the field when tapped.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import com.loopj.android.http.RequestParams;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.EmoUtil;
import cn.net.normezo.emo.filter.LengthFilter;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.JewelryCasketModel;
import cn.net.normezo.ui.view.EditTextPreIme;
import cn.net.normezo.util.BaseHttpResponesHandler;
import cn.net.normezo.util.CommonUtil;
import cn.net.normezo.util.HttpUtil;
import cn.net.normezo.util.PositionUtil;
import cn.net.normezo.util.ToastUtil;

/**
 * 新建匣子
 */
public class EditJewelryCasketActivity extends BaseActivity {

	public static final String TAG = EditJewelryCasketActivity.class.getSimpleName();
	Context  context;
	
	String setCasketNameUrl;
	String domain;
	String deviceId;
	String deviceModel;
	boolean isEdit; //修改name(true) 新建(false)

	EditTextPreIme nameEdit;
	TextView referenceName1;
	TextView referenceName2;
	TextView referenceName3;

	Button okButton;//ok 按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_jewelry_casket);
		
		context = this;
		domain = getString(R.string.domain);
		setCasketNameUrl = getString(R.string.url_setcasketname);
		deviceId = CommonUtil.getDeviceId(context);
		deviceModel = CommonUtil.getDeviceModel(context);
		// A missing extra reads as false, so the screen opens in create mode.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		initViews();
	}
	/**
	 * 页面初始化
	 */
	private void initViews(){

		nameEdit = (EditTextPreIme)findViewById(R.id.newCasketName);
		// The custom LengthFilter is built with 10, and the prefill below clamps its cursor to the
		// same 10 so the selection stays inside the text the field can hold.
		nameEdit.setFilters(new InputFilter[] { new LengthFilter(10) });
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});

		okButton = (Button)findViewById(R.id.btnOK);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Create mode sends no request: the trimmed name goes back to the caller as
				// "casketName" with RESULT_OK, and the activity finishes.
				if(!isEdit)  {//新建
					Intent intent = new Intent();
					intent.putExtra("casketName", nameEdit.getText().toString().trim());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else {//重命名
					// Location is read at click time, so the geo fields reflect where the user is
					// when pressing OK, not when the screen opened.
					double lat = PositionUtil.getLat();
					double lon = PositionUtil.getLon();

					// The current casket id is formatted into the cookie template and sent as a
					// Cookie header, not as a form field.
					String cookie = String.format(getString(R.string.CookieHead_format), JewelryCasketModel.INSTANCE.getCasketID());
	            	RequestParams params = new RequestParams();
	            	BasicHeader header = new BasicHeader("Cookie", cookie);
					params.put("devInfo.device", deviceId);
					params.put("devInfo.devtype", 900);
					params.put("devInfo.devversion", deviceModel);
					params.put("devInfo.uuid", deviceId);
					params.put("devInfo.geoinfo.type", 1);
					// The (Object) casts send the double coordinates through the generic
					// put(String, Object) overload.
					params.put("devInfo.geoinfo.lat", (Object)lat);
					params.put("devInfo.geoinfo.lon", (Object)lon);

            		params.put("ver", 1);
            		params.put("type", 1);
            		params.put("reqCode", 1);
            		params.put("JWKey", "");
            		params.put("appinfo.appid", "oauth");
            		params.put("appinfo.userid", AppModel.INSTANCE.userModel().getUser().getUserId());
            		params.put("appinfo.userkey", AppModel.INSTANCE.userModel().getUser().getToken());	            		
            		params.put("appinfo.casketid", JewelryCasketModel.INSTANCE.getCasketID());
            		params.put("appinfo.reqnumber", 0);
            		params.put("appinfo.userdata.userid", AppModel.INSTANCE.userModel().getUser().getUserId());
            		params.put("userdata.userid", AppModel.INSTANCE.userModel().getUser().getUserId());
            		// The old name comes from the shared casket model and the new one from the
            		// trimmed field, so the server gets both values of the rename.
            		params.put("userdata.oldnick", JewelryCasketModel.INSTANCE.getCasketName());
            		params.put("userdata.nickname", nameEdit.getText().toString().trim());
            		params.put("userdata.userkey", AppModel.INSTANCE.userModel().getUser().getToken());
            		params.put("userdata.oldphone", "");
            		params.put("userdata.newphone", AppModel.INSTANCE.userModel().getUser().getPhone());

            		HttpUtil.requestWithHeader(context, setCasketNameUrl, params, header, new BaseHttpResponesHandler(context, false) {
                		
            			@Override
                		public void onCommonSuccess(JSONObject response) {

                			JSONObject header = response.optJSONObject("header");
                			final int retcode = header.optInt("retcode");
        					String retmsg = header.optString("retmsg");
        					
        					// Only retcode 0 counts as success. On success the name is written
        					// into the shared model, so later readers of JewelryCasketModel see
        					// it; no activity result is set in this branch. Any other code leaves
        					// the screen open and shows the server's retmsg.
        					if(retcode == 0) {
        						JewelryCasketModel.INSTANCE.resetName(nameEdit.getText().toString().trim());
        						finish();
        					}
        					else {
        						ToastUtil.show(context, retmsg);
        					}
                		}
                	});	
				}
			}
		});

		// A prefilled name enables nothing new; OK keeps its default enabled state. With no name,
		// OK starts disabled until the watcher sees a valid character.
		String name = getIntent().getStringExtra("name");
		if(!TextUtils.isEmpty(name)) {
			nameEdit.setText(name);
			nameEdit.setSelection(name.length() > 10 ? 10 : name.length());
		}
		else {
			okButton.setEnabled(false);
		}
		// When renaming, the reference-name suggestions and the hint are removed, leaving only the
		// current name in the field.
		if(isEdit) {
			nameEdit.setHint("");
			findViewById(R.id.refrenceNameView).setVisibility(View.GONE);
		}
		// The watcher is registered after the prefill, so the initial name is not sanitized or
		// checked here; only later edits are.
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

				String s2 = s.toString().trim();
				s2 = EmoUtil.filterEmoji(s2);
				s2 = s2.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5]+", "");
				okButton.setEnabled(!TextUtils.isEmpty(s2));
				// Replacing the Editable fires afterTextChanged again. The equality check ends
				// that second pass, because the text is already clean by then.
				if (!s2.equals(s.toString())) s.replace(0, s.length(), s2);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		referenceName1 = (TextView)findViewById(R.id.refrenceName1);
		referenceName1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// setText runs the text watcher, so a reference name is sanitized and enables OK
				// just like typed input.
				nameEdit.setText(referenceName1.getText().toString().trim());
				nameEdit.setSelection(referenceName1.getText().toString().trim().length());
			}
		});
		referenceName2 = (TextView)findViewById(R.id.refrenceName2);
		referenceName2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				nameEdit.setText(referenceName2.getText().toString().trim());
				nameEdit.setSelection(referenceName2.getText().toString().trim().length());
			}
		});
		referenceName3 = (TextView)findViewById(R.id.refrenceName3);
		referenceName3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				nameEdit.setText(referenceName3.getText().toString().trim());
				nameEdit.setSelection(referenceName3.getText().toString().trim().length());
			}
		});
	}
}
