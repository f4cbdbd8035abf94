/*
 * Shows one day of a sign-in strip: the layout is inflated into this LinearLayout, and the
 * constructor that takes attributes keeps the text, icon and background container and sets the
 * text from the first daytask_tv attribute. setIsCheck then restyles those three children for a
 * state from 0 to 3.
 */
package cn.net.normezo.ui.gold;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class DayTaskTvView extends LinearLayout {
	private TextView   signText;
	private ImageView  signIcon;
	private RelativeLayout signLayout;
	
	public DayTaskTvView(Context context) {
		super(context);
		View.inflate(context, R.layout.view_daytask_tv, this);
	}

	public DayTaskTvView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.view_daytask_tv, this);
		
		this.signText = (TextView) view.findViewById(R.id.view_sign_tv);
		this.signIcon = (ImageView) view.findViewById(R.id.view_sign_icon);		
		this.signLayout = (RelativeLayout) view.findViewById(R.id.view_sign_r_layout);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.daytask_tv);
		signText.setText(typedArray.getString(0));
		
	}
	

	/**
	 * 显示是否签到信息
	 * @param check 签到状态(0-3)
	 */
	public void setIsCheck(int check) {
		// States 0 and 2 use the sign_y background, and 1 and 3 use the sign_n one; the icon shows
		// only for 1 and 2. Only 1 and 3 set a text color, so a later 0 or 2 keeps the previous
		// color, and any other value changes nothing.
		switch(check) {
			case 0:
				signLayout.setBackgroundResource(R.drawable.bj_shape_sign_y);
				signIcon.setVisibility(View.GONE);
				break;
			case 1:
				signLayout.setBackgroundResource(R.drawable.bj_shape_sign_n);
				signIcon.setVisibility(View.VISIBLE);
				signText.setTextColor(Color.parseColor("#DAAEC9"));
				break;
			case 2:
				signLayout.setBackgroundResource(R.drawable.bj_shape_sign_y);
				signIcon.setVisibility(View.VISIBLE);
				break;
			case 3:
				signText.setTextColor(Color.parseColor("#e95572"));
				signIcon.setVisibility(View.GONE);
				signLayout.setBackgroundResource(R.drawable.bj_shape_sign_n);
				break;
		}
	}
	public void setimgche() {
		signIcon.setVisibility(View.VISIBLE);
	}

}
