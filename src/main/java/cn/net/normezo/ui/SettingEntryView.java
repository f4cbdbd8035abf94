/*
 * A settings row that inflates view_setting_entry into itself and fills the name from the
 * entry_name attribute; the screen sets the value text later through setValue.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;

/**
 * A row of the settings screen: its name (attribute entry_name) on the left, a value (cache size,
 * version...) and an arrow on the right.
 */
public class SettingEntryView extends RelativeLayout {
    private TextView nameText;
    private TextView valueText;

    public SettingEntryView(Context context) {
        this(context, null);
    }

    public SettingEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view before the lookups, since the two text views exist
        // only after it.
        inflate(context, R.layout.view_setting_entry, this);
        nameText = (TextView) findViewById(R.id.setting_entry_name);
        valueText = (TextView) findViewById(R.id.setting_entry_value);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.setting_entry);
        // With no entry_name, or with the one-argument constructor (null attrs), getString gives
        // null and the name shows empty; recycle returns the array for reuse.
        nameText.setText(a.getString(R.styleable.setting_entry_entry_name));
        a.recycle();
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    public String getName() {
        return nameText.getText().toString();
    }
}
