/*
 * ScrollView that stretches a header when the user pulls down past the top and springs it back on
 * release. setParallaxImageView supplies the header layout and two images and records their
 * resting sizes. overScrollBy grows the header and both images by a fifth of each pull step and
 * scales the main image. On ACTION_UP, onTouchEvent animates them back to the resting sizes. The
 * overscrolled flag links the two paths, and HeaderMoveListener receives height and scale as they
 * change.
 */
package cn.net.normezo.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.net.normezo.util.ScreenUtil;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class VisualScrollView extends ScrollView {
    private ImageView scaleImage;
    private ImageView secondImage;
    private int scaleImageWidth;
    private int secondImageWidth;
    private int headerHeight;

    private RelativeLayout headerLayout;

    /**
     * Stretching continues only while the header is no taller than this; setParallaxImageView sets
     * it to resting height plus 80.
     */
    private int scrollThreshold = 0;
    /**
     * Set by each stretch step and cleared when the release animation starts, so only a release
     * that follows a stretch springs back.
     */
    private boolean overscrolled = false;
    private ArrayList<Float> scaleHistory = new ArrayList<Float>();
    private HeaderMoveListener moveListener;

    /**
     * 滑动监听器
     */
    public interface HeaderMoveListener {
        /**
         * 改变Height回调
         */
        void onHeightChanged(int height, float per);

        /**
         * 头部下拉回调
         */
        void onHeaderScroll(int scrollY, int height, float per);
    }

    public VisualScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public VisualScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualScrollView(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        if (headerLayout != null) {
            // 设置下拉高度上限
            if (deltaY < 0 && headerLayout.getHeight() <= (scrollThreshold)) {
                // 下拉倍数
                final int multiple = 5;
                // Integer division happens before abs, so small steps add nothing: deltaY -23
                // gives 4 pixels, while -4 gives 0.
                int deltaYAbs = Math.abs(deltaY / multiple);
                // 头部实时高度
                int thisHeight = deltaYAbs + headerLayout.getHeight();
                // 头部高度改变
                setLayoutParamsHeightAndWidth(headerLayout, thisHeight, -1);
                // 修改scaleImage宽高
                setLayoutParamsHeightAndWidth(scaleImage, scaleImage.getHeight()
                        + deltaYAbs, scaleImage.getWidth() + deltaYAbs);
                setLayoutParamsHeightAndWidth(secondImage, secondImage.getWidth() + deltaYAbs,
                        secondImage.getWidth() + deltaYAbs);
                // 放大图片倍数
                float curScale = 1.0f * thisHeight / headerHeight;
                scaleHistory.add(curScale - 1.0f);
                setScale(scaleImage, curScale);
                if (!overscrolled) {
                    overscrolled = true;
                }
                if (moveListener != null) {
                    moveListener.onHeaderScroll(deltaYAbs, thisHeight - headerHeight, curScale);
                }
            }
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * 设置缩放比例
     */
    public void setScale(View view, float percent) {
        ViewHelper.setScaleX(view, percent);
        ViewHelper.setScaleY(view, percent);
    }

    /**
     * 获取放缩比例
     */
    public float getPercent() {
        // 以头部当前设置高度与原始高度之比作为放缩比例
        float percent = 1.0f * headerLayout.getLayoutParams().height / headerHeight;
        // Reads the height last written to the layout params rather than the measured height, so
        // it reflects a change before the next layout pass.
        return percent;
    }

    /**
     * Linear interpolation: fraction 0.5 from 100 to 200 gives 150.
     */
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

    public void setParallaxImageView(RelativeLayout headerLayout, ImageView subImage,
            ImageView parImage) {
        this.headerLayout = headerLayout;
        // Sizes are read from the views as they are now, so call this after layout. headerHeight
        // is the divisor of every scale and must not be zero.
        this.headerHeight = headerLayout.getHeight();
        this.secondImageWidth = subImage.getWidth();
        this.secondImage = subImage;
        this.scaleImageWidth = parImage.getWidth();
        this.scaleImage = parImage;
        this.scrollThreshold = headerHeight + 80;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // 仅当发生过下拉放大时松手回弹
                if (overscrolled) {
                    // Start values are captured once at release; the end values are the resting
                    // sizes stored by setParallaxImageView.
                    final int startLayoutHeight = headerLayout.getHeight();
                    final int endLayoutHeight = headerHeight;
                    final int startImageWidth = secondImage.getHeight();
                    final int endImageWidth = secondImageWidth;
                    final int endPartWidth = scaleImageWidth;
                    final int startPartWidth = scaleImage.getWidth();
                    // The animator's own value is unused; only its interpolated fraction drives
                    // the sizes.
                    ValueAnimator springBackAnimator = ValueAnimator.ofInt(
                            new int[]{1});
                    springBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // With OvershootInterpolator the fraction rises past 1 before settling
                            // at 1, which gives the bounce.
                            float percent = animation.getAnimatedFraction();
                            Integer height = ScreenUtil.evaluateInt(percent, startLayoutHeight,
                                    endLayoutHeight);
                            Integer width = ScreenUtil.evaluateInt(percent, startPartWidth, endPartWidth);
                            Integer parWidth = ScreenUtil.evaluateInt(percent, startImageWidth,
                                    endImageWidth);
                            if (moveListener != null) {
                                // The listener runs before the new height is applied, so
                                // getPercent here returns the previous frame's scale.
                                moveListener.onHeightChanged(height, getPercent());
                            }
                            setLayoutParamsHeightAndWidth(headerLayout, height, -1);
                            setLayoutParamsHeightAndWidth(scaleImage, height, width);
                            setLayoutParamsHeightAndWidth(secondImage, parWidth, parWidth);
                            setScale(scaleImage, getPercent());
                        }
                    });
                    // 回弹倍数
                    float multiple = 2f;
                    springBackAnimator.setInterpolator(new OvershootInterpolator(multiple));
                    springBackAnimator.setDuration(500L);
                    springBackAnimator.start();
                    this.overscrolled = false;
                }
                break;
        }

        // Every event, ACTION_UP included, still reaches ScrollView, so scrolling and flinging
        // keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * 设置LayoutParams的height和width，-1即忽略该参数的缩放
     * 
     * @see VisualScrollView#onTouchEvent(MotionEvent)
     * @see VisualScrollView#overScrollBy(int, int, int, int, int, int, int,
     *      int, boolean)
     */
    public void setLayoutParamsHeightAndWidth(View view, int height, int width) {
        // Only positive values are applied, so -1 or 0 leaves that dimension unchanged;
        // requestLayout runs either way.
        if (height > 0) {
            view.getLayoutParams().height = height;
        }
        if (width > 0) {
            view.getLayoutParams().width = width;
        }
        view.requestLayout();
    }

    public void setOnMoveHeaderViewListener(HeaderMoveListener listener) {
        this.moveListener = listener;
    }
}
