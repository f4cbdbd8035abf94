/*
 * A selectable search filter tab that inflates its layout into itself. Its title and a value are
 * read from XML attributes, and it holds a free string of search parameters for the caller.
 * setStatus restyles the background, text colour, text appearance and icon for one of three
 * states: 1 closed, 2 open, anything else a neutral look. It skips the work when the state is
 * unchanged.
 */
package cn.net.normezo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class SearchSelectTabView extends RelativeLayout {

    public String getParams() {
        return params;
    }

    /**
     * Stored only for the caller. Nothing in this view reads it.
     */
    public void setParams(String params) {
        this.params = params;
    }

    public SearchSelectTabView(Context context) {
        this(context, null);
    }

    public SearchSelectTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SearchSelectTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private TextView titleView;

    private ImageView iconView;

    private RelativeLayout container;

    /**
     * 标题名
     */
    private String name;
    /**
     * 值
     */
    private String value;

    /**
     * 选项状态. 1:选项关闭;2:选项打开
     */
    private int status;

    /**
     * 搜索项参数
     */
    private String params;

    /**
     * 初始化view
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // The tab's name and value come from styleable indices 0 and 1, in the order they are
        // declared in search_select_tab. An attribute missing from XML gives null.
        View view = View.inflate(context, R.layout.view_search_select_tab_layout, this);

        TypedArray ary = context.obtainStyledAttributes(attrs, R.styleable.search_select_tab);

        name = ary.getString(0);
        value = ary.getString(1);

        bindViews(view);
    }

    /**
     * 绑定控件
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.view_search_select_tv_name);
        // The title shows the XML name until setText or setSelectText replaces it.
        titleView.setText(name);
        container = (RelativeLayout) view.findViewById(R.id.view_search_select_layout);
        iconView = (ImageView) view.findViewById(R.id.view_search_select_iv_icon);
    }

    /**
     * Swaps the TextView that setText, setSelectText and setStatus act on. The inflated title
     * stays in the layout.
     */
    public void setTvName(TextView tv) {
        this.titleView = tv;
    }

    public void setValue(String v) {
        this.value = v;
    }

    public String getValue() {
        return this.value;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * 设置状态, 1:选项关闭;2:选项打开
     *
     * @param status
     */
    public void setStatus(int status) {

        // status starts at 0, so a first call with 0, or a repeat of the current state, changes
        // nothing.
        if (status == this.status)
            return;

        int tabBgRid;
        int iconRid;
        int tvColorRid;
        int iconVisibility;
        int styleResId;
        if (status == 1) {
            tabBgRid = R.drawable.shape_bj_white_corners_2;
            iconRid = R.drawable.ic_search_open_tab_icon;
            tvColorRid = R.color.color_222222;
            iconVisibility = View.VISIBLE;
            styleResId = R.style.search_tab_tv_def;
        } else if (status == 2) {
            tabBgRid = R.drawable.shape_bj_f6f6f6_corners_2_line_fb5151;
            iconRid = R.drawable.ic_search_close_tab_icon;
            tvColorRid = R.color.color_fb5151;
            iconVisibility = View.GONE;
            styleResId = R.style.search_tab_tv_select;
            // The open state hides the icon. iconVisibility below applies GONE as well.
            iconView.setVisibility(View.GONE);
        } else {
            tabBgRid = R.drawable.shape_bj_f6f6f6f6_corners_2;
            iconRid = R.drawable.ic_search_close_tab_icon;
            tvColorRid = R.color.color_222222;
            iconVisibility = View.VISIBLE;
            styleResId = R.style.search_tab_tv_def;
        }

        titleView.setTextColor(this.getContext().getResources().getColor(tvColorRid));
        container.setBackgroundResource(tabBgRid);
        iconView.setImageResource(iconRid);
        iconView.setVisibility(iconVisibility);
        // The text appearance is applied after the colour, so a colour in that style overrides
        // tvColorRid.
        titleView.setTextAppearance(this.getContext(), styleResId);

        // The new state is recorded only after all views are restyled.
        this.status = status;
    }


    public void setText(String k) {
        titleView.setText(k);
    }

    /**
     * This has the same effect as setText.
     */
    public void setSelectText(String k) {
        titleView.setText(k);
    }

}
