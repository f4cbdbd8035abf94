/*
 * Compound row that inflates a name/value layout into itself and fills its two text views from the
 * tv_money attributes given in XML.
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

public class ViewMoneyEntry extends RelativeLayout {
    private TextView nameView;
    private TextView valueView;
    private String nameText;
    private String valueText;
    private int nameColor;
    private int valueColor;
    private int valueGravity;

    public ViewMoneyEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = View.inflate(context,R.layout.view_orderfrommoneyentry,this);
        readAttributes(v,attrs);
    }

    private void readAttributes(View showView, AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.tv_money);

        // Attributes are read by index: 0 is the name text, 1 the value text and 4 the value
        // gravity, which is Gravity.RIGHT when absent. Both text colours come from the gray_low
        // resource, not from attributes.
        nameText = array.getString(0);
        valueText = array.getString(1);
        nameColor = getResources().getColor(R.color.gray_low);
        valueColor = getResources().getColor(R.color.gray_low);
        valueGravity = array.getInt(4, Gravity.RIGHT);
        nameView = (TextView) showView.findViewById(R.id.view_orderfrommoneyentry_name);
        valueView = (TextView) showView.findViewById(R.id.view_orderfrommoneyentry_value);
        applyValues();
    }

    private void applyValues() {
        nameView.setTextColor(this.nameColor);
        nameView.setText(this.nameText);

        valueView.setText(this.valueText);
        valueView.setTextColor(this.valueColor);
        valueView.setGravity(valueGravity);
    }

    public void setText(CharSequence text) {
        // Concatenating with an empty string turns a null argument into the text "null".
        valueView.setText(text + "");
    }

}
