/*
 * A horizontal row of two text views built in code: a fixed label taken from the view's tag, and a
 * value that callers set and read back.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line of the accessory summary (brand, material, price): the label given in the layout
 * (android:tag) and the chosen value.
 */
public class PostAccessoriesEntryView extends LinearLayout {
    private final TextView valueView;

    public PostAccessoriesEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView label = new TextView(context);
        // The tag is read once here, after the superclass has applied android:tag, so changing the
        // tag later does not relabel the row; no tag gives an empty label.
        label.setText(getTag() == null ? "" : getTag().toString());
        label.setPadding(0, 0, 24, 0);
        addView(label);
        valueView = new TextView(context);
        addView(valueView);
    }

    public void setTextValue(String value) {
        valueView.setText(value);
    }

    public String getTextValue() {
        return valueView.getText().toString();
    }
}
