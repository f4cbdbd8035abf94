/*
 * A checkable row in a sort list that inflates its layout into itself. A tap anywhere on the row
 * flips a CheckBox, shows or hides a tick icon to match, and then tells an optional listener the
 * new state. Setting the state from code with setChecked updates the views but does not notify the
 * listener.
 */
package cn.net.normezo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.net.normezo.R;

public class SearchSortItemView extends RelativeLayout implements View.OnClickListener {

    private CheckBox checkBox;

    private ImageView icon;

    private OnCheckedListener listener;

    public SearchSortItemView(Context context) {
        this(context, null);
    }

    public SearchSortItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchSortItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View view = View.inflate(context, R.layout.view_search_sort_item, this);
        bindViews(view);
        setView(view);
    }

    private void setView(View view) {
        // The click listener is on the inflated root, so a tap anywhere on the row toggles it.
        view.setOnClickListener(this);
    }

    private void bindViews(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.search_sort_item_cb);
        icon = (ImageView) view.findViewById(R.id.search_sort_item_iv);
    }

    /**
     * The listener runs after the toggle, so it receives the new state. For example, a tap on an
     * unchecked row reports true.
     */
    @Override
    public void onClick(View v) {
        setChecked(!checkBox.isChecked());
        if (listener != null) {
            listener.onCheckedChanged(checkBox.isChecked());
        }
    }

    /**
     * The icon is GONE when unchecked, so it takes no space in the row.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        icon.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        checkBox.setText(text);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * One listener at a time. Passing null stops notifications.
     */
    public void setOnCheckedListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置字体位置，居左，居中
     */
    public void setTextGravity(int gravity) {
        checkBox.setGravity(gravity);
    }

    public interface OnCheckedListener {
        void onCheckedChanged(boolean isChecked);
    }
}
