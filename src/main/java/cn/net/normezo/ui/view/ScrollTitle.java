/*
 * A title bar for a scrolling screen that cross-fades between a white set of buttons and a red set
 * as the content scrolls. It also slides the title text upward. Child views are looked up in
 * onFinishInflate, so every setter here needs the bar to be inflated from a layout that contains
 * those ids first. The caller feeds scroll distance into setAlpha for the fade and into
 * setTitleVisibility for the title movement. getMaxPaddingHeight limits that movement using the
 * offset stored by setBottomToTop.
 */
package cn.net.normezo.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import com.nineoldandroids.view.ViewHelper;

public class ScrollTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * 透明度：不透明
     */
    private int maxAlpha = 255;
    private RelativeLayout shareLayout;
    /**
     * The bottom margin pushed below the title, set by setBottomToTop. It is added in half to the
     * maximum title slide.
     */
    private int offset = 0;
    private TextView titleText;
    /**
     * 分享配图片 白色的 红色的
     */
    private ImageButton shareWhiteBtn, shareRedBtn;
    /**
     * 返回键 白色的 红色的
     */
    private ImageButton backWhiteBtn, backRedBtn;

    public ScrollTitle(Context context) {
        super(context);
    }

    public ScrollTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the white back and share images are replaced. The red ones keep their layout images.
     */
    public void setInitDrawable(int id, int shareId) {
        backWhiteBtn.setImageResource(id);
        shareWhiteBtn.setImageResource(shareId);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        backWhiteBtn = (ImageButton) findViewById(R.id.view_scrollView_ibt_back_white);
        backRedBtn = (ImageButton) findViewById(R.id.view_scrollView_ibt_back_red);
        shareWhiteBtn = (ImageButton) findViewById(R.id.view_scrollView_ibt_share_white);
        shareRedBtn = (ImageButton) findViewById(R.id.view_scrollView_ibt_share_red);
        shareLayout = (RelativeLayout) findViewById(R.id.view_scrollView_shareLayout);

        titleText = (TextView) findViewById(R.id.view_scrollView_tv_title);
        //初始不显示红色的箭头
        backRedBtn.getDrawable().setAlpha(0);
        shareRedBtn.getDrawable().setAlpha(0);

    }


    /**
     * The back buttons finish the given activity. Both back and share listeners go on the white
     * and the red button of each pair.
     */
    public void init(final Activity activity, String title, OnClickListener shareOnclickListener) {
        setBackUpListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });


        setShareListener(shareOnclickListener);
        setTitleText(title);
    }

    public void init(OnClickListener backLister, String title, OnClickListener shareOnclickListener) {
        setBackUpListener(backLister);

        setShareListener(shareOnclickListener);
        setTitleText(title);
    }


    public void setTitleText(String title) {
        // A null title, or a bar without a title view, leaves the current text unchanged.
        if (titleText != null&&title!=null)
            titleText.setText(title);
    }

    public void setBackUpListener(OnClickListener listener) {
        backWhiteBtn.setOnClickListener(listener);
        backRedBtn.setOnClickListener(listener);
    }

    public void setShareListener(OnClickListener listener) {
        shareWhiteBtn.setOnClickListener(listener);
        shareRedBtn.setOnClickListener(listener);
    }

    /**
     * Distances below 50 snap to 0 and distances above 255 clamp to 255. Red alpha is that value
     * and white alpha is 255 minus it. For example, 30 gives white 255 and red 0, 120 gives white
     * 135 and red 120, and 600 gives white 0 and red 255. The bar background fades in with the red
     * set.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setAlpha(int height) {
        if (height < 50)
            height = 0;
        if (height >= 50)
            if (height > 255)
                height = 255;

        int whiteAlpha = height;
        int redAlpha = height;

        whiteAlpha = maxAlpha - whiteAlpha;

        setButtonAlpha(backWhiteBtn, whiteAlpha);
        setButtonAlpha(backRedBtn, redAlpha);
        setButtonAlpha(shareWhiteBtn, whiteAlpha);
        setButtonAlpha(shareRedBtn, redAlpha);

        getBackground().setAlpha(redAlpha);


    }

    /**
     * A negative bottom margin of offset lets the title hang below the bar's bottom edge. The text
     * is aligned to bottom centre, and the value is kept for getMaxPaddingHeight.
     */
    public void setBottomToTop(int offset) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                titleText.getLayoutParams();
        this.offset = offset;
        params.setMargins(0, 0, 0, -this.offset);
        titleText.requestLayout();
        titleText.setGravity(Gravity.CENTER_HORIZONTAL
                |Gravity.BOTTOM );
    }


    public void setTitleVisibility(boolean isSlideUP, float moveHeight) {

        // Scrolling up shows the title and moves it up by moveHeight. The move is capped at
        // getMaxPaddingHeight. Scrolling the other way only hides it and leaves the last
        // translation in place.
        if (isSlideUP) {
            if (titleText.getVisibility() == View.GONE)
                titleText.setVisibility(View.VISIBLE);

            //向上滑动
            if (moveHeight > getMaxPaddingHeight())
                moveHeight = getMaxPaddingHeight();
            ViewHelper.setTranslationY(titleText, -moveHeight);

        } else {
            if (titleText.getVisibility() == View.VISIBLE)
                titleText.setVisibility(View.GONE);
        }

    }

    /**
     * 推动的距离
     */
    public float getMaxPaddingHeight() {


        // Half of 50 dp in pixels plus half the stored offset. For example, if 50 dp is 100 px and
        // offset is 20, the cap is 60.
        return ScreenUtil.dipToPx(getContext(), 50.0F) / 2 + offset / 2;
    }


    /**
     * Linear interpolation between the two numbers. For example, fraction 0.5 from 10 to 30 gives
     * 20.
     */
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);

    }


    /**
     * 设置标题栏文字显示隐藏
     */
    public void setTitleTextVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public int getTitleTextVisibility() {
        return titleText.getVisibility();
    }

    /**
     * 设置区域透明度
     */
    private void setButtonAlpha(ImageButton imgBtn, int alpha) {
        // The alpha is set on the button's drawable, not the view, so the button still receives
        // clicks even at alpha 0.
        imgBtn.getDrawable().setAlpha(alpha);
    }

    /**
     * 按钮点击事件处理方法
     */
    @Override
    public void onClick(View v) {
        // Only the two share ids react, by showing a toast. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.view_scrollView_ibt_share_white:
            case R.id.view_scrollView_ibt_share_red:
                ToastUtil.showToast(getContext(), "点击分享");

                break;

        }
    }

    public enum ButtonColor {
        RED,
        WHITE;
    }


    public void setShareVisibility(int visibility) {
        shareLayout.setVisibility(visibility);
    }

    public int getShareVisibility() {

        return shareLayout.getVisibility();
    }

    /**
     * RED shows the red back button and hides the white share and back buttons. Any other value,
     * including null, does the reverse. The red share button is not touched by this method.
     */
    public void showRedOrWhiteButton(ButtonColor color) {

        if (ButtonColor.RED == color) {
            setButtonsVisibility(backRedBtn, backRedBtn, View.VISIBLE);
            setButtonsVisibility(shareWhiteBtn, backWhiteBtn, View.GONE);
        } else {
            setButtonsVisibility(backRedBtn, backRedBtn, View.GONE);
            setButtonsVisibility(shareWhiteBtn, backWhiteBtn, View.VISIBLE);
        }

    }

    private void setButtonsVisibility(ImageButton imageButton1, ImageButton imageButton2, int visibility) {
        imageButton1.setVisibility(visibility);
        imageButton2.setVisibility(visibility);

    }
}
