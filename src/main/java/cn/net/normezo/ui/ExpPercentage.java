/*
 * setPercentage clamps and stores the fraction. onDraw paints a full-width rounded track, then a
 * rounded bar over it whose width is that fraction of the view. setPercentage does not redraw, so
 * callers must invalidate afterwards.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The experience bar of the level screen: a grey track filled from the left by the share of the
 * next level's score already reached (0..1; other values are clamped, NaN draws empty).
 */
public class ExpPercentage extends View {
    private float percentage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ExpPercentage(Context context) {
        super(context);
    }

    public ExpPercentage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentage(float percentage) {
        // For example, 1.3 stores 1, -0.2 stores 0 and 0.45 stays 0.45.
        this.percentage = Float.isNaN(percentage) ? 0 : Math.max(0, Math.min(1, percentage));
    }

    public float getPercentage() {
        return percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives fully rounded ends.
        float r = getHeight() / 2f;
        paint.setColor(0xffeeeeee);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xffea5a75);
        rect.set(0, 0, getWidth() * percentage, getHeight());
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
