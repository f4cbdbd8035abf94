/*
 * A title bar view that inflates its own layout into itself and binds a back button, a title text
 * and a "more" area. After construction a caller picks one of the two init methods: each sets the
 * title and makes the back button finish the given activity, and initshowMoer also makes the more
 * area visible and gives it the caller's click listener.
 */
package cn.net.normezo.activity.mall3.myorder.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class View_Mall_Title_Lyout extends RelativeLayout {
	private Button finishButton;
	private TextView titleView;
	private RelativeLayout moreLayout;
	
	
	/**
	 * This constructor inflates and binds the three fields, so init or initshowMoer can be
	 * called afterwards.
	 */
	public View_Mall_Title_Lyout(Context context) {
		super(context);
		View.inflate(context, R.layout.view_mall_title_layout, this);
		bindViews(this);
	}
	
	public View_Mall_Title_Lyout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.view_mall_title_layout, this);
		bindViews(this);
	}
	
	/**
	 * Looks the views up inside the layout just inflated into this view, so both constructors must
	 * inflate before calling it; an id missing from the layout leaves its field null and the later
	 * init calls would throw.
	 */
	private void bindViews(View view) {
		finishButton = (Button) view.findViewById(R.id.mall_title_layout_bt_finish);
		titleView = (TextView)view.findViewById(R.id.mall_title_layout_tv_name);
		moreLayout = (RelativeLayout) view.findViewById(R.id.mall_title_layout_rlayout_more);
	}

	public void init(final Activity activity,String title){
		titleView.setText(title);
		finishButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	public void initshowMoer(final Activity activity,String title,OnClickListener listener){
		titleView.setText(title);
		finishButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		// Only this method makes the more area visible; after init alone it keeps whatever
		// visibility the layout gives it.
		moreLayout.setVisibility(View.VISIBLE);
		moreLayout.setOnClickListener(listener);
	}
}
