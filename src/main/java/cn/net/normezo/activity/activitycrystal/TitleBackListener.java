/*
 * Sends a tap on the title's back button to activity.finishWithResult, the same exit the back key
 * uses.
 */
package cn.net.normezo.activity.activitycrystal;

import android.view.View;

/**
 * Title back button of the crystal form: leaves through finishWithResult, like the back key.
 */
class TitleBackListener implements View.OnClickListener {
	private final CrystalPost_Activity activity;

	TitleBackListener(CrystalPost_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
