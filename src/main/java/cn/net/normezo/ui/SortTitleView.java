/*
 * A horizontal bar of one button per order, built from the ORDERS and NAMES arrays, plus a type
 * button that starts hidden. A tap on an order button first marks it and records its index, then
 * tells the listener, so getOrder called inside the listener already gives the new order.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** The order bar over a list of pieces: newest / hottest, and a button choosing the type. */
public class SortTitleView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnSelectItemClickListener {
        void onSelect(View view);
    }

    /**
     * ORDERS and NAMES are parallel: index i is the query value and the label of button i, and the
     * button count follows ORDERS.
     */
    private static final String[] ORDERS = {"time", "hot"};
    private static final String[] NAMES = {"最新", "最热"};
    private final Button[] items = new Button[ORDERS.length];
    private Button selectView;
    /**
     * Index into ORDERS of the marked button.
     */
    private int checked;
    private OnItemClickListener itemsListener;

    public SortTitleView(Context context) {
        super(context);
        build(context);
    }

    public SortTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            items[i] = new Button(context);
            items[i].setText(NAMES[i]);
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemChecked(position);
                    if (itemsListener != null) {
                        itemsListener.onItemClick(position);
                    }
                }
            });
            addView(items[i]);
        }
        selectView = new Button(context);
        selectView.setText("分类");
        selectView.setVisibility(GONE);
        addView(selectView);
        // Starts with the first order marked, so getOrder gives "time" before any tap.
        setItemChecked(0);
    }

    public void setItemsOnClickListener(OnItemClickListener listener) {
        itemsListener = listener;
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void setOnSelectItemClickListener(final OnSelectItemClickListener listener) {
        selectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(v);
            }
        });
    }

    /** Whether the type button shows. */
    public void isShowSelectView(boolean show) {
        selectView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * position should be 0 or 1: any other value marks no button, and getOrder then throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setItemChecked(int position) {
        checked = position;
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(i == position);
        }
    }

    /** The order chosen: "time" or "hot". */
    public String getOrder() {
        return ORDERS[checked];
    }
}
