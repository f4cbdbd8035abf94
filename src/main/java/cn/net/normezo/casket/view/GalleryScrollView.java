/*
 * Shows every item of an ItemAdapter in one horizontal row inside the scroll view's first child,
 * which must be a LinearLayout, and reports taps and long presses with each item's adapter
 * position. A view-to-position map is refilled whenever the children are rebuilt, and the click
 * callbacks use it to find the position. initDatas must run before notifyDataChange(int) or
 * initScreenChildren, because those read the adapter without a null check. curIndex and preIndex
 * track the current and previous selection. setSelection paints the chosen item's background and
 * clears all the others.
 */
package cn.net.normezo.casket.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.net.normezo.casket.ItemAdapter;

import java.util.Iterator;
import java.util.Map;

public class GalleryScrollView extends HorizontalScrollView implements
        View.OnClickListener, View.OnLongClickListener {
    /**
     * Maps each child view now in the container to its adapter position. It is cleared and
     * refilled whenever the whole row is rebuilt.
     */
    private android.support.v4.util.ArrayMap<View, Integer> viewIndexMap;
    /**
     * Background resource for the selected item; 0 or less makes setSelection fall back to a black
     * background.
     */
    private int selResId;
    /**
     * Both start at -1, meaning no selection yet; initScreenChildren resets them to 0.
     */
    private int curIndex;
    private int preIndex;

    private ItemAdapter adapter;
    private OnItemClickListener itemClickListener;
    private LinearLayout container;
    private int preloadCount;// 预加载出来的
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;

    public GalleryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        curIndex = -1;
        preIndex = -1;
        viewIndexMap = new android.support.v4.util.ArrayMap<View, Integer>();
        initScreenWidth(context);
    }

    public GalleryScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenWidth(context);
        curIndex = -1;
        preIndex = -1;
        viewIndexMap = new android.support.v4.util.ArrayMap<View, Integer>();
    }

    public GalleryScrollView(Context context) {
        super(context);
        curIndex = -1;
        preIndex = -1;
        viewIndexMap = new android.support.v4.util.ArrayMap<View, Integer>();
        initScreenWidth(context);
    }

    /**
     * Caches the full width of the default display in pixels; it only feeds the preloadCount
     * calculation.
     */
    private void initScreenWidth(Context context) {
        WindowManager winManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        winManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps container pointing at the current first child; onClick reads container without
        // checking it.
        container = (LinearLayout) getChildAt(0);
    }

    public void initDatas(ItemAdapter adapter) {
        this.adapter = adapter;
        container = (LinearLayout) getChildAt(0);
        // View 0 is created only to measure one item; initScreenChildren removes it again when it
        // rebuilds the row.
        View v = this.adapter.getView(0, null, container);
        container.addView(v);
        // Item size is measured once per instance, with unconstrained specs so the item reports
        // its natural size.
        if (itemWidth == 0 && itemHeight == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            v.measure(w, h);
            itemHeight = v.getMeasuredHeight();
            itemWidth = v.getMeasuredWidth();
            Log.e("MyHorizontalScrollView",
                    "" + v.getMeasuredWidth() + "," + v.getMeasuredHeight());
            itemHeight = v.getMeasuredHeight();
            // Example: screenWidth 1080 and itemWidth 200 give 5 whole items, so 6, and the
            // increment below makes 7.
            preloadCount = (screenWidth / itemWidth) == 0 ? 0
                    : (screenWidth / itemWidth) + 1;// 一屏幕的控件数 计算出 只多预加载一个
            preloadCount++;
        }
        initScreenChildren();
    }

    public void setSelResId(int selResId) {
        this.selResId = selResId;
    }

    /**
     * Rebuilds every child from the adapter, wires click and long-click to this view and records
     * each position; curIndex and preIndex are left as they were.
     */
    public void notifyDataChange() {
        container = (LinearLayout) getChildAt(0);
        container.removeAllViews();
        if (adapter != null) {
            viewIndexMap.clear();// 底下会有新的显示出来
            int childCount = adapter.getCount();
            for (int i = 0; i < childCount; i++) {
                View v = adapter.getView(i, null, container);
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);
                container.addView(v);
                viewIndexMap.put(v, i);
            }
        }
    }

    /**
     * Replaces one child in place. The removed view's entry is dropped from the map and the new
     * view is added. index == getCount() passes the check but has no child to remove.
     */
    public void notifyDataChange(int index) {
        int childCount = adapter.getCount();
        if (index >= 0 && index <= childCount) {
            container = (LinearLayout) getChildAt(0);
            // The map entry is dropped first, because getChildAt(index) can only find the view
            // while it is still attached.
            viewIndexMap.remove(container.getChildAt(index));
            container.removeViewAt(index);
            View v = adapter.getView(index, null, container);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            container.addView(v, index);
            viewIndexMap.put(v, index);
        }
    }

    // 把第一屏的数据更新
    public void initScreenChildren() {
        container = (LinearLayout) getChildAt(0);
        container.removeAllViews();
        viewIndexMap.clear();// 底下会有新的显示出来
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, container);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            container.addView(v);
            viewIndexMap.put(v, i);
            curIndex = i;
        }
        // No item looks selected after the rebuild, and the selection restarts at position 0.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setBackgroundColor(
                    Color.parseColor("#00000000"));
        }
        curIndex = 0;
        preIndex = curIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, nothing happens, not even the highlight reset. The clicked view is
        // not highlighted here; only setSelection paints a highlight.
        if (itemClickListener != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).setBackgroundColor(
                        Color.parseColor("#00000000"));
            }

            // Indices move only for views found in the map.
            Integer val = viewIndexMap.get(v);
            if (val != null) {
                preIndex = curIndex;
                curIndex = val;
            }

            itemClickListener.onItemClick(v, viewIndexMap.get(v));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a listener took the long press; false leaves the event
        // unconsumed.
        boolean rs = false;
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(v, viewIndexMap.get(v));
            rs = true;
        }
        return rs;
    }

    /**
     * Walks the whole map, so one pass highlights the view at position and clears every other
     * view. If no view has that position, all backgrounds are cleared and curIndex and preIndex
     * stay unchanged.
     */
    public void setSelection(int position) {
        Iterator<Map.Entry<View, Integer>> it = viewIndexMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<View, Integer> entry = it.next();
            Integer value = entry.getValue();
            if (value != null && position == value) {
                preIndex = curIndex;
                curIndex = position;
                if (selResId > 0) {
                    entry.getKey().setBackgroundResource(selResId);
                } else {
                    entry.getKey().setBackgroundColor(Color.BLACK);
                }
            } else {
                entry.getKey().setBackgroundColor(
                        Color.parseColor("#00000000"));
            }
        }
    }

    public int getCurIndex() {
        return curIndex;
    }

    public int getPreIndex() {
        return preIndex;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int index);

        public void onItemLongClick(View view, int index);
    }
}
