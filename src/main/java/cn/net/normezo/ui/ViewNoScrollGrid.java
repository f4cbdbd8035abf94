/*
 * A GridView that asks for the full height of all its rows.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that shows all its rows (no scrolling of its own), for use inside a ScrollView. */
public class ViewNoScrollGrid extends GridView {
    public ViewNoScrollGrid(Context context) {
        super(context);
    }

    public ViewNoScrollGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size field of a MeasureSpec holds 30 bits, so Integer.MAX_VALUE >> 2 is the largest
        // size; with AT_MOST the grid grows to the height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
