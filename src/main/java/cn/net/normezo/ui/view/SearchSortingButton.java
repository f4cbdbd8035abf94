/*
 * A sort button that inflates a CheckBox and an icon into itself. Its title and value come from
 * XML attributes. A tap does not change its state; it only reports the current checked state and
 * this view to the listener. The state changes only through setChecked, which shows the icon when
 * checked and makes it INVISIBLE otherwise, so the layout keeps its space.
 */
package cn.net.normezo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.net.normezo.R;

public class SearchSortingButton extends RelativeLayout implements View.OnClickListener {

    private ImageView icon;

    private CheckBox checkBox;

    private String title;

    private String value;

    private OnCheckedChangeListener listener;

    public SearchSortingButton(Context context) {
        this(context, null);
    }

    public SearchSortingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchSortingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 初始化View
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View view = View.inflate(context, R.layout.view_search_sorting_button_layout, this);
        bindViews(view);
        setView(attrs);
    }

    /**
     * 绑定view
     */
    private void bindViews(View view) {
        icon = (ImageView) view.findViewById(R.id.view_search_sorting_button_iv);
        checkBox = (CheckBox) view.findViewById(R.id.view_search_sorting_button_cb);
        // Clicks are taken on the whole inflated layout.
        view.setOnClickListener(this);
    }

    /**
     * 根据参设置View
     *
     * @param attrs 参数
     */
    private void setView(AttributeSet attrs) {
        // Index 0 is the title shown on the CheckBox and index 1 is the value returned by
        // getValue. A missing attribute gives null.
        TypedArray ary = getContext().obtainStyledAttributes(attrs, R.styleable.view_search_sorting);
        title = ary.getString(0);
        value = ary.getString(1);

        checkBox.setText(title);
    }

    public String getValue() {
        return value;
    }

    public void setText(String s) {
        checkBox.setText(s);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the state
     * changes.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        if (checked) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This reports the state before any change, because nothing here toggles the box. For example,
     * an unchecked button reports false until the caller calls setChecked(true).
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCheckedChanged(this, checkBox.isChecked());
        }
    }


    /**
     * The button itself is passed so one listener can serve several buttons and tell them apart.
     */
    public interface OnCheckedChangeListener {
        public void onCheckedChanged(SearchSortingButton btn, boolean checked);
    }
}
