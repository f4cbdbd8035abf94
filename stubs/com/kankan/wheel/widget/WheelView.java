// Stand-in for the android-wheel (kankan) WheelView (UI widget, rebuilt small): a ListView of text
// rows, as tall as the requested number of visible items, where the current item is highlighted.
// Tapping a row makes it current; every change of the current item is reported to the listeners.
package com.kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ListView {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final int rowHeight;
    private ArrayWheelAdapter<?> wheelAdapter;
    private int currentItem;
    private int visibleItems = 5;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        setDividerHeight(0);
        setAdapter(new RowAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position);
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        wheelAdapter = adapter;
        int count = itemCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        scrollToCurrent();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped to the nearest item here; the kankan WheelView, when
        // not cyclic, ignores such an index and keeps its current item.
        index = Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = index;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        scrollToCurrent();
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = rowHeight * visibleItems + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                wanted = Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(wanted, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int itemCount() {
        return wheelAdapter == null ? 0 : wheelAdapter.getItemsCount();
    }

    /** Puts the current row in the middle of the visible rows where possible. */
    private void scrollToCurrent() {
        setSelectionFromTop(currentItem, rowHeight * (visibleItems / 2));
    }

    private final class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemCount();
        }

        @Override
        public Object getItem(int position) {
            return wheelAdapter.getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setGravity(Gravity.CENTER);
                row.setSingleLine(true);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            boolean current = position == currentItem;
            row.setText(wheelAdapter.getItemText(position));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, current ? 18 : 15);
            row.setTextColor(current ? Color.BLACK : Color.GRAY);
            row.setBackgroundColor(current ? 0xFFEEEEEE : Color.TRANSPARENT);
            return row;
        }
    }
}
