/*
 * Shows a titled group of labels as rows of four cells and reports which cell was tapped or
 * long-pressed. After inflation supplies the title and container views, setData sets the title,
 * falling back to a default string, and has addLabelViews rebuild the rows. It then writes each
 * label's getCnName value into the matching cell text. Each used cell carries a map tag with the
 * group position and the label index, and the shared click and long-click listeners read it back
 * to call the registered LabelItemClickListener.
 */
package cn.net.normezo.casket.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.casket.entity.LabelGroup;
import cn.net.normezo.casket.entity.LabelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLabelView extends LinearLayout {

    private TextView titleView;
    private LinearLayout container;

    public MyLabelView(Context context) {
        super(context);
    }

    public MyLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setData depends on these lookups, so the view must be inflated from a layout that
        // contains both ids; the constructors do not look them up, and until this runs titleView
        // and container are null.
        titleView = (TextView) findViewById(R.id.tv_tag_name);
        container = (LinearLayout) findViewById(R.id.ll_container);
    }

    public void setLabelItemClickListener(LabelItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(LabelGroup labelGroup, int tagPos) {
        if (labelGroup == null) {
            return;
        }

        // An empty or null title is replaced by the default_tag string, so the title view never
        // shows blank text.
        String title = labelGroup.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getContext().getString(R.string.default_tag);
        }
        titleView.setText(title);
        List<LabelItem> labels = labelGroup.getItems();
        if (labels == null) {
            return;
        }

        // addLabelViews adds exactly one TextView per label, so texts.size() equals labels.size()
        // and labels.get(i) below stays in range.
        List<TextView> texts = addLabelViews(labels.size(), tagPos);
        if (texts == null) {
            return;
        }

        for (int i = 0; i < texts.size(); i++) {
            LabelItem lableItem = labels.get(i);
            texts.get(i).setText(lableItem.getCnName());
        }
    }

    /**
     * Ceiling division by four: 9 labels give 9 / 4 + 1 = 3 rows, 8 give exactly 2, and 0 give 0
     * rows, leaving the container empty.
     */
    private int calcRowCount(int labelCount) {
        return labelCount % 4 == 0 ? labelCount / 4 : labelCount / 4 + 1;
    }

    private List<TextView> addLabelViews(int count, int tagPos) {
        // Clearing first lets setData be called again without new rows piling up under the old
        // ones.
        container.removeAllViews();
        int rowCount = calcRowCount(count);
        List<TextView> textViews = new ArrayList<TextView>();

        for (int i = 0; i < rowCount; i++) {
            LabelFloorHolder holder = new LabelFloorHolder(getContext());
            View root = holder.rootView;
            // base is the overall index of this row's first label: row i = 2 covers labels 8 to
            // 11, and with count 9 only j = 0 passes the check below, so the other three cells are
            // left as the layout inflates them.
            int base = i * 4;

            for (int j = 0; j < holder.itemViews.size(); j++) {
                if (base + j < count) {
                    View item = holder.itemViews.get(j);
                    item.setBackgroundResource(R.color.white);
                    item.setVisibility(View.VISIBLE);

                    // The tag holds the group position passed to setData and the overall label
                    // index, and the listeners unbox these two keys to know which label was hit.
                    Map<String, Integer> itemPosData = new HashMap<String, Integer>();
                    itemPosData.put("tag_pos", tagPos);
                    itemPosData.put("label_pos", base + j);
                    item.setTag(itemPosData);
                    textViews.add(getTextView(item));
                    item.setOnClickListener(clickListener);
                    item.setOnLongClickListener(longClickListener);
                }
            }

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Each row gets a 10dp top margin, converted to pixels for the current screen density.
            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                    .getDisplayMetrics());
            container.addView(root, lp);
        }

        return textViews;
    }

    private LabelItemClickListener itemClickListener;

    private OnClickListener clickListener = new OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                Map<String, Integer> tag = (Map<String, Integer>) v.getTag();
                int tagPos = tag.get("tag_pos");
                int labelPos = tag.get("label_pos");
                itemClickListener.onLabelClick(v, tagPos, labelPos);
            }
        }
    };

    /**
     * Returning true consumes the long press even with no listener set, so the plain click handler
     * does not also fire for that press.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean onLongClick(View v) {
            if (itemClickListener != null) {
                Map<String, Integer> tag = (Map<String, Integer>) v.getTag();
                int tagPos = tag.get("tag_pos");
                int labelPos = tag.get("label_pos");
                itemClickListener.onLabelLongClick(v, tagPos, labelPos);
            }
            return true;
        }
    };

    public static interface LabelItemClickListener {
        public void onLabelClick(View v, int tagPos, int labelPos);

        public void onLabelLongClick(View v, int tagPos, int labelPos);
    }

    /**
     * Inflates one row layout with no parent and keeps its cells item1 to item4 in order, so list
     * position j is the column used in addLabelViews.
     */
    public static class LabelFloorHolder {
        public View rootView;
        public List<View> itemViews = new ArrayList<View>();

        public LabelFloorHolder(Context ctx) {
            rootView = LayoutInflater.from(ctx).inflate(R.layout.view_my_label_floor, null);
            View item1 = rootView.findViewById(R.id.item1);
            View item2 = rootView.findViewById(R.id.item2);
            View item3 = rootView.findViewById(R.id.item3);
            View item4 = rootView.findViewById(R.id.item4);
            itemViews.add(item1);
            itemViews.add(item2);
            itemViews.add(item3);
            itemViews.add(item4);
        }
    }

    /**
     * Returns the tv_hot text view inside a cell, or null when given a null view.
     */
    public TextView getTextView(View v) {
        return v != null ? (TextView) v.findViewById(R.id.tv_hot) : null;
    }
}
