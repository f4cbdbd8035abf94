/*
 * Quantity stepper, with minus and plus buttons around a number shown as text. The current count
 * lives only in tv_number's text and is parsed back on every read. A click works out the new count
 * and passes it to the listener but does not write it back. The display changes only through
 * setCountNumber, so whoever listens is the one who updates the number. isGoneAddBottom toggles
 * between the editable stepper and a read-only look.
 */
package cn.net.normezo.activity.mall3.myorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class AddMerchandiseView extends LinearLayout implements View.OnClickListener {
	private TextView tv_number; // 数量
	private TextView tv_close;
	private TextView tv_x;
	private TextView bt_add; // +
	private TextView bt_less; // -
	private LinearLayout layout_add; // 加减布局
	private OnNumChangedListener numListener;

	public AddMerchandiseView(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.view_addmerchandiseview,
				this);
		bindViews(view);
	}
	/**
	 * 布局文件实现方法
	 * @param context
	 * @param attrs
	 */
	public AddMerchandiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.view_addmerchandiseview,
				this);
		bindViews(view);
	}

	private void bindViews(View view) {
		tv_number = (TextView) view.findViewById(R.id.view_addmerchandiseview_tv_number);
		tv_x = (TextView) view.findViewById(R.id.view_addmerchandiseview_tv_x);
		// These ids are cast to Button, so the layout must declare Buttons for them; the fields
		// keep only the TextView type.
		bt_add = (Button) view.findViewById(R.id.view_addmerchandiseview_bt_add);
		bt_less = (Button) view.findViewById(R.id.view_addmerchandiseview_bt_less);
		tv_close = (TextView) view.findViewById(R.id.view_addmerchandiseview_tv_close);
		layout_add = (LinearLayout) view.findViewById(R.id.view_addmerchandiseview_layout_add);
		bt_add.setOnClickListener(this);
		bt_less.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The text must hold a plain decimal integer here, or parseInt throws.
		int count=getCountNumber();
		switch (v.getId()) {
		case R.id.view_addmerchandiseview_bt_add:
			count++;
			// The listener must be set through setOnNumChangedListener before any click reaches
			// this point.
			numListener.onAdd(count);
			
			break;
		case R.id.view_addmerchandiseview_bt_less:
			// A count of 1 is the floor: pressing minus at 1 does nothing and fires no callback.
			// At 3 it reports 2.
			if(count!=1){
				count--;
				numListener.onLess(count);
			}
			
			break;
		default:
			break;
		}

	}
	//显示+-
	public void showAddLyout(){
		tv_close.setVisibility(View.GONE);
		layout_add.setVisibility(View.VISIBLE);
	}
	//隐藏+-
	public void showTvColse(){
		layout_add.setVisibility(View.GONE);
	}

	/**
	 * 获取数量
	 * 
	 * @return
	 */
	public int getCountNumber() {
		return Integer.parseInt(tv_number.getText().toString());
	}

	/**
	 * 设置数量
	 * 
	 * @param num
	 */
	public void setCountNumber(int num) {
		showAddLyout();
		// The minus button shows only above 1: setCountNumber(2) shows it, and setCountNumber(1)
		// or 0 hides it.
		if(num>1){
			if(bt_less.getVisibility()==View.GONE){
				bt_less.setVisibility(View.VISIBLE);
			}
		}else{
			if(bt_less.getVisibility()==View.VISIBLE){
				bt_less.setVisibility(View.GONE);
			}
		}
		tv_number.setText(String.valueOf(num));
	}
	//是否显示底部+-
	public void isGoneAddBottom(boolean isGone){
		// true hides both buttons, shows tv_x and gives a white background, for a read-only view.
		// false brings back the rounded background and the plus button, with minus shown only when
		// the count is not 1.
		if(isGone){
			bt_less.setVisibility(View.GONE);
			bt_add.setVisibility(View.GONE);
			tv_x.setVisibility(View.VISIBLE);
			layout_add.setBackgroundResource(R.color.white);
		}else{
			layout_add.setBackgroundResource(R.drawable.shape_bj_merchandise_bt_corners);
			tv_x.setVisibility(View.GONE);
			if(getCountNumber()==1){
				bt_less.setVisibility(View.GONE);
			}else{
				bt_less.setVisibility(View.VISIBLE);
			}
			bt_add.setVisibility(View.VISIBLE);
		}
	}

	

	// --接口实现加减接口

	public interface OnNumChangedListener {
		void onAdd(int v);
		void onLess(int v);
	}

	/**
	 * 设置加减接口
	 * 
	 * @param l
	 */
	public void setOnNumChangedListener(OnNumChangedListener l) {
		numListener = l;
	}


}
