/*
 * Handles the server's answer to the crystal form. Both paths first dismiss the progress dialog.
 * On success it reads the recipient fields and layouts stored on the activity and switches the
 * activity from the form to the info view.
 */
package cn.net.normezo.activity.activitycrystal;

import android.view.View;

import org.apache.http.Header;
import org.json.JSONObject;

import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.ProgressDialogUtil;

/**
 * Answer to the crystal form: on success the form is replaced by the submitted recipient info.
 */
class PostResponseHandler extends NectarJsonHttpResponseHandler {
	private final CrystalPost_Activity activity;

	PostResponseHandler(CrystalPost_Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		ProgressDialogUtil.dismiss();
		// An HTTP success is not enough: the JSON "code" must be 200. A missing code reads as 0
		// and is shown as a failure, with the server's "desc" or a default text.
		if (response.optInt("code") != 200) {
			activity.showToast(response.optString("desc", "提交失败"));
			return;
		}
		// Shows the recipient values the activity kept when it sent the form.
		activity.showInfo(activity.receiverName, activity.receiverPhone, activity.receiverAddress);
		activity.setInfoLayout.setVisibility(View.GONE);
		activity.showInfoLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
		ProgressDialogUtil.dismiss();
		activity.showToast("网络连接失败，请稍后重试");
	}
}
