/*
 * Title bar that inflates its layout, shows a title from the first sign_tv attribute, and lets an
 * activity wire the close button so a tap finishes that activity; both constructors go through
 * inflateLayout, so the button and text references are always set.
 */
package cn.net.normezo.ui.gold;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class TitleLayoutView extends LinearLayout {
	private ImageButton finishButton;

	private TextView titleText;

	public TitleLayoutView(Context context) {
		super(context);
		inflateLayout(context, null);
	}

	public TitleLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context, attrs);
	}

	private void inflateLayout(Context context, AttributeSet attrs) {
		View view = View.inflate(context, R.layout.view_title_layout, this);

		initViews(view, attrs);
	}

	private void initViews(View view, AttributeSet attrs) {
		finishButton = (ImageButton) view.findViewById(R.id.view_title_layoaut_bt_finish);
		titleText = (TextView) view.findViewById(R.id.view_title_layoaut_tv_name);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,  R.styleable.sign_tv);
		String title = typedArray.getString(0);
		titleText.setText(title);
	}
	public void finishss (final Activity context) {
		finishButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				context.finish();
			}
		});
	}
	/**
	 * Replaces the attribute title with the given one and installs the same finish handler as
	 * finishss; a view keeps one click listener, so whichever of the two methods runs last decides
	 * which activity is finished.
	 */
	public void init(final Activity context, String title) {
		titleText.setText(title);
		finishButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				context.finish();
			}
		});
	}
}
