/*
 * Settings row with a name label and a count label, built by inflating its own layout in the
 * constructor instead of waiting for XML children. Every constructor chains to the three-argument
 * one, so inflation and binding happen exactly once. XML attributes supply the initial text, and
 * setCount later shows or hides the count depending on whether the value is empty.
 */
package cn.net.normezo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class UserSettingTabView extends LinearLayout {
    private TextView nameView;
    private TextView countView;

    public UserSettingTabView(Context context) {
        this(context, null);
    }

    public UserSettingTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public UserSettingTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context, attrs, defStyle);
    }

    private void inflateView(Context context, AttributeSet attrs, int defStyle) {
        // Inflating with this as root attaches the layout's children to this view, so the lookups
        // on v search those children.
        View v = inflate(context, R.layout.view_setting_tab_view, this);
        bindViews(v, attrs);
    }

    private void bindViews(View v, AttributeSet attrs) {
        nameView = (TextView) v.findViewById(R.id.view_setting_tab_name);
        countView = (TextView) v.findViewById(R.id.view_setting_tab_number);

        // attrs is null for the code-only constructor, and both labels then keep the layout's own
        // text.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.view_setting_tab);
            // Indexes 0 and 1 depend on the attribute order in
            // R.styleable.view_setting_tab. Reordering that array swaps name and
            // count.
            String name = typedArray.getString(0);
            String count = typedArray.getString(1);
            // A missing or empty attribute leaves the layout's default text in place.
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            }

            if (!TextUtils.isEmpty(count)) {
                countView.setText(count);
            }
        }
    }


    public void setName(String value) {
        nameView.setText(value);
    }

    public void setCount(String value) {

        // For example "5" shows the count label with 5, while "" or null sets GONE, so the label
        // takes no space.
        if (!TextUtils.isEmpty(value)) {
            if (countView.getVisibility() != VISIBLE) {
                countView.setVisibility(VISIBLE);
            }
            countView.setText(value);
        } else {
            countView.setVisibility(GONE);
        }
    }

}
