/*
 * A view group that draws a bar with two draggable thumbs and reports the selected range as
 * integer values through a listener. Thumb centres are pixel x positions, and the thumb callbacks
 * turn them into values by multiplying by scale. Each callback reports its thumb as blocked when
 * its value would come within minGap of the other value. onMeasure fixes the bar's pixel ends
 * leftX and rightX. onLayout hands those ends to both thumbs as their limits and centres the
 * thumbs on them. onDraw shades the bar outside the thumbs and fills and outlines the part between
 * them.
 */
package cn.net.normezo.media.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.util.ScreenUtil;

/**
 * 双向可拖动进度条控件
 */

public class RangeSeekBar extends ViewGroup {

    /**
     * Only used as the first rightValue.
     */
    private int maxValue = 100;
    // 右边界值
    private int rightValue = maxValue;
    // 左边界值
    private int leftValue;
    // 两边最小间隔
    private int minGap = 4;
    /**
     * Pixel-to-value factor for both thumb callbacks; onMeasure also uses it to shorten the bar
     * when it lies in (0, 1].
     */
    private float scale = 1;

    private Drawable thumbDrawable;
    
    // 进度条的左右边界x坐标
    private int leftX, rightX;
    private int viewWidth,thumbHalfWidth;
    
    // 背景色显示矩形区域所在的y坐标
    private int  barTop,topOffset, barHeight;
    /**
     * Static, so each instance's constructor overwrites it with the dp-based value for its own
     * context.
     */
    public static int RULE_HEIGHT_PX;
    public static final int RULE_HEIGHT_DP = 20;

    private ThumbView leftThumb;
    private ThumbView rightThumb;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A background clears a ViewGroup's default will-not-draw state, so onDraw, and with it
        // drawRange, runs.
        setBackgroundDrawable(new BitmapDrawable());
        RULE_HEIGHT_PX = ScreenUtil.dpToPx(context, RULE_HEIGHT_DP);
        barHeight = ScreenUtil.dpToPx(context, 70F);
        thumbDrawable = getResources().getDrawable(R.drawable.rod_handshank_button2);
        topOffset=0;
        
        // The bar starts below a rule strip that is RULE_HEIGHT_PX tall.
        barTop = RULE_HEIGHT_PX +topOffset;

        leftThumb = new ThumbView(getContext());
        leftThumb.setRangeSeekBar(this);
        leftThumb.setImageDrawable(thumbDrawable);
        rightThumb = new ThumbView(getContext());
        rightThumb.setRangeSeekBar(this);
        rightThumb.setImageDrawable(thumbDrawable);

        addView(leftThumb);
        addView(rightThumb);

        leftThumb.setOnThumbListener(new ThumbView.OnThumbListener() {

            @Override
            public boolean isBlocked(int leftX) {
                // With scale 1, minGap 4 and rightValue 50, x = 46 gives 46 + 4 >= 50, so the
                // thumb is blocked.
                return (int) (leftX * scale) + minGap >= rightValue;
            }

            @Override
            public void onPositionChanged(int newX) {
                // The cast truncates here, while the right thumb rounds.
                leftValue = (int) (newX * scale);
                if (listener != null) {
                    listener.onRangeChanged(leftValue, rightValue);
                }
            }
        });

        rightThumb.setOnThumbListener(new ThumbView.OnThumbListener() {
            @Override
            public boolean isBlocked(int rightX) {
                // With scale 1, minGap 4 and leftValue 10, x = 14 gives 14 - 4 <= 10, so the thumb
                // is blocked.
                return Math.round(rightX * scale) - minGap <= leftValue;
            }

            @Override
            public void onPositionChanged(int newX) {
                rightValue = Math.round(newX * scale);
                if (listener != null) {
                    listener.onRangeChanged(leftValue, rightValue);
                }
            }
        });
    }

    private OnRangeChangeListener listener;

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    // 设置异常机制，无法拖动超过右边限定边界值
    public void setLimitMaxRight(float limit) {
        // For limit 0.5 the scale becomes 0.54, which the callbacks use at once and onMeasure uses
        // on its next pass.
        this.scale = limit + 0.04f;
        invalidate();
    }

    public int getLeftValue() {
        return leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }

    protected void drawRange(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.alp_black_zone));

        Rect whole = new Rect(leftX, barTop, rightX, barTop + barHeight);
        // Both shaded parts run from a bar end to the nearer thumb's centre and share the darker
        // colour.
        Rect leftRect = new Rect(leftX, barTop, leftThumb.getCenterX(), barTop + barHeight);
        Rect rightRect = new Rect(rightThumb.getCenterX(), barTop, rightX, barTop + barHeight);

        canvas.drawRect(leftRect, p);
        canvas.drawRect(rightRect, p);

        p.setColor(getResources().getColor(R.color.empty_color));
        // Filled first and then outlined with a 2 px white stroke.
        Rect selected = new Rect(leftThumb.getCenterX(), barTop, rightThumb.getCenterX(), barTop + barHeight);
        canvas.drawRect(selected, p);

        Paint pSelected=new Paint();
        pSelected.setStyle(Paint.Style.STROKE);
        pSelected.setStrokeWidth(2);
        pSelected.setColor(getResources().getColor(R.color.white));
        canvas.drawRect(selected, pSelected);
    }

    private void positionThumbs() {
        // 给左右两拖动区块赋当前的x坐标值
        leftThumb.setCenterX(leftX);
        rightThumb.setCenterX(rightX);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so that the thumb's measured width is known below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        thumbHalfWidth=leftThumb.getMeasuredWidth() / 2;
        
        // The left end sits 8 px left of the thumb's half width.
        leftX = thumbHalfWidth - 8;// 左边的起始x坐标
        rightX = viewWidth - thumbHalfWidth;
        
        
        // Only for a scale in (0, 1] is the right end moved: with viewWidth 1000, half width 20
        // and scale 0.54, rightX = 18 + round(980 * 0.54) = 547.
        if (scale > 0 && scale <= 1)
            rightX = 18 + Math.round(rightX * scale);
        // Height adds the rule strip, the bar and one thumb's height.
        setMeasuredDimension(viewWidth, topOffset+RULE_HEIGHT_PX + barHeight + leftThumb.getMeasuredHeight());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRange(canvas);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l, t, b;
        l = 0;

        // The thumbs sit below the bar, from its bottom edge down to 10 px above the group's
        // bottom.
        t = topOffset + RULE_HEIGHT_PX + barHeight;

        b = bottom - top - 10;

        // Both thumbs get the same bounds; only isBlocked keeps them apart.
        leftThumb.setLimit(leftX, rightX);
        leftThumb.layout(l, t, l + leftThumb.getMeasuredWidth(), b);
        
        rightThumb.setLimit(leftX, rightX);
        // Both are laid out at x 0 with the left thumb's width, and positionThumbs then sets their
        // centres.
        rightThumb.layout(l, t, l + leftThumb.getMeasuredWidth(), b);
        
        positionThumbs();
    }

    /**
     * 双边监听器。通过此接口的回调方法，获得拖动条两边当前的位置
     *
     */
    public interface OnRangeChangeListener {

        /**
         * Called with scaled values after either thumb moves.
         */
        void onRangeChanged(int leftValue, int rightValue);
    }
}
