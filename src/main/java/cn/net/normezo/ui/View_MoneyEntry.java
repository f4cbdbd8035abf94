/*
 * A labeled amount row. Its name and value texts, their colors and the value gravity come from the
 * tv_money styleable attributes in XML, and setText replaces the value later. Only the attribute
 * constructor binds the two TextViews and applies the attributes.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class View_MoneyEntry extends RelativeLayout {
	private TextView nameView;
	private TextView valueView;
	
	private String nameText;
	private String valueText;
	private int nameColor;
	private int valueColor;
	private int valueGravity;
	
	public View_MoneyEntry(Context context) {
		super(context);
		View.inflate(context, R.layout.view_orderfrommoneyentry, this);
	}

	public View_MoneyEntry(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.view_orderfrommoneyentry, this);
		bindAttributes(view, attrs);
	}
	
	private void bindAttributes(View view, AttributeSet attrs) {
		// Indices 0 to 4 follow the declared order of tv_money: name, value, name color, value
		// color, value gravity. The gravity defaults to Gravity.RIGHT when it is not set.
		TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.tv_money);		 
		nameText = t.getString(0);
		valueText = t.getString(1);
		nameColor = t.getColor(2, R.color.gray_low);
		valueColor = t.getColor(3, R.color.gray_low);
		valueGravity = t.getInt(4, Gravity.RIGHT);
		
		nameView = (TextView) view.findViewById(R.id.view_orderfrommoneyentry_name);
	 	valueView = (TextView) view.findViewById(R.id.view_orderfrommoneyentry_value);
	 	
	 	applyValues();
	}
	
	private void applyValues() {
		nameView.setTextColor(nameColor);
		nameView.setText(nameText);
		valueView.setText(valueText);
		valueView.setTextColor(valueColor);
		valueView.setGravity(valueGravity);
	}
	
	public void setText(CharSequence text){
		// Concatenating with "" turns the CharSequence into a plain String, so a null argument is
		// shown as "null".
		valueView.setText("" + text);
	}
}
