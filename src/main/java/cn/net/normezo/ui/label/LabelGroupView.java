/*
 * Flow layout for topic labels: setTopicMarkList inflates one view per TopicMark, measures its
 * width with a Paint at 14dp text size and stores it on the mark, then packs the views greedily
 * into horizontal row layouts stacked in this vertical container. Each label view carries its mark
 * as tag, which both the width lookup and the click handler read back. The background resource and
 * row limit are read only while building, so they must be set before setTopicMarkList; the click
 * listener is read at click time.
 */
package cn.net.normezo.ui.label;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.topic.TopicMark;
import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流布局
 */
public class LabelGroupView extends LinearLayout {


    /**
     * -1 means no override, so each label keeps the background from its item layout.
     */
    private int labelBackground = -1;

    /**
     * At most maxLine rows are added; for example, 100 gives up to 100 rows and 1 gives one row.
     */
    private int maxLine = 100;//默认最大100行

    public LabelGroupView(Context context) {
        super(context);

        init();
    }

    public LabelGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public LabelGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);

        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);

        // Both spacings are static, so every instance shares them and each init rewrites them for
        // the current display density; at density 2, 4dp becomes 8px.
        horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

    }

    /**
     * 设置标签的样式
     * @param labelBackground
     */
    public void setLabelBackground(int labelBackground) {
        this.labelBackground = labelBackground;
    }

    /**
     * 设置最大行数
     * @param maxLine
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }
    /**
     * 设置标签点击事件
     * @param labelClickListener
     */
    public void setLabelViewClickListener(LabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public void setTopicMarkList(List<TopicMark> markList) {
        // Old rows are removed before the null or empty check, so passing an empty list clears the
        // view.
        this.removeAllViews();
        // 组view init
        if (markList==null||markList.size()<=0) {
            return;
        }

        // 1,计算屏幕可用宽度
        int displayWidth = ScreenUtil.getScreenWidth() - this.getPaddingLeft() - this.getPaddingRight();

        // 2.测量出views
        List<View> views = new ArrayList<View>();
        int line = 0;//第一行
        for (TopicMark mark : markList) {
            final View labelView = LayoutInflater.from(getContext()).inflate(R.layout.view_label_mark_item, null, false);
            labelView.setTag(mark);
            TextView labelTextView = (TextView)labelView.findViewById(R.id.tv_mark);
            ImageView labelIcon = (ImageView)labelView.findViewById(R.id.add_mark_icon);
            if (labelBackground != -1) {
                labelView.setBackgroundResource(labelBackground);
            }
            String text = mark.getMarkName();

            //+加号
            if (mark.isAddMark()) {
                labelIcon.setVisibility(View.VISIBLE);
            } else {
                labelIcon.setVisibility(View.GONE);
            }
            // The width is stored on the mark and read back through the tag by getLabelWidth
            // during row packing.
            mark.setViewWidth(this.measureLabelWidth(text,mark.isAddMark()));
            labelTextView.setText(text);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (labelClickListener != null) {
                        Object tag = labelView.getTag();
                        if (tag != null && tag instanceof TopicMark) {
                            labelClickListener.onLabelClick((TopicMark)tag);
                        }
                    }
                }
            });
            views.add(labelView);
        }

        // 3.将views装入line layout 并将line layout装入主体容器
        int index = 0;
        while(index < views.size()) {
            // The row counter rises before each row is built, so once maxLine rows exist the
            // method returns and any remaining labels are dropped; a maxLine of 0 adds no rows.
            if (++line > maxLine) {//排除超过最大行数的label
                return;
            }
            View labelView = views.get(index);
            int labelWidth = getLabelWidth(labelView);
            LinearLayout lineLayout = new LinearLayout(this.getContext());
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            // 如果该label的width超过了屏幕可用宽度
            if (labelWidth > displayWidth) {//一行就一个label
                lineLayout.addView(labelView);
                index++;
            } else { // 能够装到同一行
                // 可用宽度
                int availableWidth = displayWidth;
                // Greedy packing: with displayWidth 300 and widths 120, 120, 100, the first row
                // takes 120 and 120 leaving 60, the 100 no longer fits and the loop ends, and the
                // next row starts with it.
                while (index < views.size() && availableWidth >= labelWidth) {
                    labelView = views.get(index);
                    labelWidth = getLabelWidth(labelView);
                    if (availableWidth >= labelWidth) {
                        availableWidth -= labelWidth;
                        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // The left margin equals horizontalSpacing, which measureLabelWidth
                        // already adds to each width, so availableWidth accounts for it; the
                        // vertical margins do not affect width.
                        layoutParams.setMargins(horizontalSpacing, verticalSpacing, 0,verticalSpacing);
                        lineLayout.addView(labelView, layoutParams);
                        index++;
                    }

                    // 已经是最后一个
                    if (index>=views.size()) {
                        break;
                    }
                    // 下一个label的宽度
                    labelWidth = getLabelWidth(views.get(index));
                }
            }

            // 生成下一行Label layout
            LinearLayout.LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Each finished row spans the full width and is stacked below the previous one.
            this.addView(lineLayout, layoutParams2);
        }
    }

    private LabelClickListener labelClickListener;
    private static int horizontalSpacing;// 水平间距
    private static int verticalSpacing;//垂直间距

    /**
     * 测量出labelview的 width
     * @param text
     * @param isAddMark
     * @return
     */
    private int measureLabelWidth(String text,boolean isAddMark) {
        Paint p = new Paint();

        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
        // Width is the text width at 14dp, plus 14dp for the plus icon on add marks, plus 14dp
        // padding on each side, plus horizontalSpacing; at density 1 a 56px text without icon
        // gives 56 + 28 + 4 = 88.
        float width = p.measureText(text)+(isAddMark?TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()):0);
        width += 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());//设置左右间距
        width += horizontalSpacing;

        return (int) width;

    }
    /**获得标签label的宽度*/
    private int getLabelWidth(View labelView) {
        // Views without a TopicMark tag count as width 0.
        if (labelView != null && labelView.getTag() != null && labelView.getTag() instanceof TopicMark) {

            return ((TopicMark)labelView.getTag()).getViewWidth();
        }

        return 0;
    }

    public interface LabelClickListener {
        public void onLabelClick(TopicMark label);
    }
}
