/*
 * Binds a title bar layout made of a back button, a title text, a "more" area with an optional
 * icon and an editor button. Every init variant attaches a different listener class, built from
 * this view and the activity, to the back button. The variants differ in which extra control they
 * make visible and wire to the caller's listener. They are meant to be called once, after
 * construction.
 */
package cn.net.normezo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;

/**
 * Title bar with a back button plus optional extras. Each init variant sets the title and attaches
 * its own finish listener. Both constructors inflate the layout and bind the fields.
 */
public class View_Mall_Title_Lyout extends RelativeLayout {

	private Button finishButton;
	private TextView titleText;
	private RelativeLayout moreLayout;
	private ImageView moreIcon;
	private Button editorButton;

	public View_Mall_Title_Lyout(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.view_mall_title_layout, this);
		bindViews(view);
	}
	
	public View_Mall_Title_Lyout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.view_mall_title_layout, this);
		bindViews(view);
	}
	
	private void bindViews(View view) {					
		finishButton = (Button) view.findViewById(R.id.mall_title_layout_bt_finish);		
		titleText = (TextView) view.findViewById(R.id.mall_title_layout_tv_name);
		moreLayout = (RelativeLayout)view.findViewById(R.id.mall_title_layout_rlayout_more);
		moreIcon = (ImageView) view.findViewById(R.id.mall_title_layout_rlayout_iv);
		editorButton = (Button) view.findViewById(R.id.mall_title_layout_rlayout_editor);
	}
	
	public void init(final Activity activity,String title){		
		titleText.setText(title);
		finishButton.setOnClickListener(new FinishClickListener(this, activity));		
	}
	/**
	 * Makes the whole "more" area visible and clickable, but leaves the icon's visibility
	 * untouched.
	 */
	public void initshowMoer(Activity activity,String title,OnClickListener moreIconClickListener){
		titleText.setText(title);
		finishButton.setOnClickListener(new FinishMoreClickListener( this,activity));
		moreLayout.setVisibility(VISIBLE);
		moreLayout.setOnClickListener(moreIconClickListener);
	}
	
	/**
	 * Shows the icon and puts the click listener on the surrounding "more" area, but does not
	 * change that area's visibility here.
	 */
	public void initshowButton(Activity activity,String title,int imgId,OnClickListener moreIconClickListener){
		titleText.setText(title);
		finishButton.setOnClickListener(new FinishIconClickListener( this,activity));
		moreIcon.setImageResource(imgId);
		moreIcon.setVisibility(VISIBLE);
		
		moreLayout.setOnClickListener(moreIconClickListener);
	}
	
	public void initshow(Activity activity,String title,int imgId,OnClickListener moreIconClickListener){
		titleText.setText(title);
		finishButton.setOnClickListener(new FinishIconAltClickListener( this,activity));
		moreIcon.setImageResource(imgId);
		moreIcon.setVisibility(VISIBLE);
		moreLayout.setOnClickListener(moreIconClickListener);
	}
	
	/**
	 * Returns the editor button so the caller can change it later, for example through
	 * setEditorText.
	 */
	public Button initshowditor(Activity activity,String title, final OnClickListener editorClickListener){		
		titleText.setText(title);
		finishButton.setOnClickListener(new FinishEditorClickListener(this, activity));
		editorButton.setVisibility(VISIBLE);
		editorButton.setOnClickListener(editorClickListener);
		return editorButton;
	}
	
	public void setEditorText(String showText){
		editorButton.setText(showText);
	}
	
	/**
	 * The same as the three-argument form, but it also sets the editor button's label and returns
	 * nothing.
	 */
	public void initshowditor(Activity activity, String title,String eText , final OnClickListener editorClickListener){		
		titleText.setText(title);
		finishButton.setOnClickListener(new FinishEditorTextClickListener(this,activity));
		editorButton.setVisibility(VISIBLE);
		editorButton.setText(eText);
		editorButton.setOnClickListener(editorClickListener);
	}
}
