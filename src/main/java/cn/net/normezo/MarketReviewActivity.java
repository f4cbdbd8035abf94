/*
 * Shows a prompt asking the user to rate the app in a market store. The confirm button stores
 * "isMarketReview" in the "nectar" preferences and then opens the market details page for this
 * package. If no activity can handle that URI, the key is removed again. The screen closes on
 * every button path, and tapping the backdrop, the close icon or the cancel button only closes it.
 */
package cn.net.normezo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import cn.net.normezo.base.BaseActivity;

public class MarketReviewActivity extends BaseActivity {
	private View rootView;
	
	private ImageButton finishButton;
	private Button cancelButton;
	private Button sureButton;
	private SharedPreferences preferences;
	private final String tag = "MarketReviewActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_pop_grade);
		
		preferences = getSharedPreferences("nectar", Context.MODE_PRIVATE);
		
		rootView = (View)findViewById(R.id.rootView);
		finishButton = (ImageButton) findViewById(R.id.finishBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		sureButton = (Button) findViewById(R.id.sureBtn);
		sureButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The flag is committed before the launch and rolled back if the launch fails, so
				// it stays set only when the market page was actually started.
				preferences.edit().putBoolean("isMarketReview", true).commit();
				
				Uri uri = Uri.parse("market://details?id="+ getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK makes the store page open in its own task instead of on top of this
				// activity's task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					preferences.edit().remove("isMarketReview").commit();
				}
				finish();
			}
		});
		
		FinishClickListener finishClickListener = new FinishClickListener();
		rootView.setOnClickListener(finishClickListener);
		finishButton.setOnClickListener(finishClickListener);
		cancelButton.setOnClickListener(finishClickListener);
		
	}

	/**
	 * One instance of this listener is shared by the backdrop, the close icon and the cancel
	 * button, and each of them just finishes the activity.
	 */
	public class FinishClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			MarketReviewActivity.this.finish();
		}
	}

}
