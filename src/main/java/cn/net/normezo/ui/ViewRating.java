/*
 * RatingBar subclass whose constructors and onMeasure only call the RatingBar versions, so it
 * sizes, draws and rates exactly like the base widget.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ViewRating extends RatingBar {

    public ViewRating(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewRating(Context context) {
        super(context);
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
