/*
 * Shows a promotional banner for one mall special item: a cover image sized to a fixed aspect
 * ratio, a state icon, and a status text chosen by the item's type. setDateAndListener fills the
 * view. For a running promotion it stores the end time and starts a one-second tick. upUiTime and
 * the handler call each other, so the end-time text is redrawn every second until the handler's
 * queue is cleared. The chain is cleared before each rebind, on detach and again on attach, where
 * it restarts only if an end time is stored, so at most one chain runs.
 */
package cn.net.normezo.ui.mall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.util.CartBadge;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.common.Constants;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.util.ScreenUtil;

public class FavorableBannerView extends LinearLayout {
    private ImageView bannerImage;
    private ImageView iconImage;
    private TextView timeText;
    /**
     * Set only while a START item is bound; the handler and onAttachedToWindow read it to decide
     * whether to redraw and whether to restart the tick.
     */
    private String endTime = null;

    public FavorableBannerView(Context context) {
        super(context);
        initView(context);
    }

    public FavorableBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_mall_favorable_banner, this);
        bannerImage = (ImageView) view.findViewById(R.id.view_favorable_banner_iv);
        iconImage = (ImageView) view.findViewById(R.id.view_favorable_banner_iv_icon);
        timeText = (TextView) view.findViewById(R.id.view_favorable_banner_tv_time);
        adjustBannerHeight(bannerImage);
    }

    private void adjustBannerHeight(ImageView imageView){
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Divides before multiplying, so the height is an 8:15 share of the screen width rounded
        // down in integer steps: a 1080 px width gives 1080 / 15 = 72, then 72 * 8 = 576 px.
        layoutParams.height = ScreenUtil.getScreenWidth() / 15 * 8;
        imageView.setLayoutParams(layoutParams);
    }

    public void setDateAndListener(MallSpecialItemInfo mallSpecialItemInfo, OnClickListener listener){
        // Clears any tick left from a previous binding, along with the stored end time, so a view
        // rebound to another item never keeps counting for the old one.
        handler.removeCallbacksAndMessages(null);
        this.endTime = null;
        Constants.FAVORABLE_TYPE i = mallSpecialItemInfo.getType();
        switch (i){
            case START:
            case PAY_END:
                iconImage.setImageResource(R.drawable.ic_favorable_start);
                // PAY_END shares the start icon but shows a fixed text and leaves endTime null, so
                // no tick starts now or on a later attach.
                if (i == Constants.FAVORABLE_TYPE.START){
                    this.endTime = mallSpecialItemInfo.getEndTime();
                    if (mallSpecialItemInfo.getEndTime() != null && !TextUtils.isEmpty(mallSpecialItemInfo.getEndTime())){
                        timeText.setText(CartBadge.formatEndTime(mallSpecialItemInfo.getEndTime()) + " 结束");
                    }
                    // Starts the repeating tick; any chain from an earlier call was removed at the
                    // top of this method.
                    upUiTime();
                }else{
                    timeText.setText("已经被抢光啦");
                }
                break;
            case NEXT:
                iconImage.setImageResource(R.drawable.ic_favorable_next);
                timeText.setText(CartBadge.formatStartTime(mallSpecialItemInfo.getStartTime()) + "开始");
                break;
            case END:
                iconImage.setVisibility(VISIBLE);
                iconImage.setImageResource(R.drawable.ic_favorable_end);
                timeText.setText("敬请期待下一轮惊喜");
                break;
        }
        ImageLoaderUtil.displayImageWithMode(bannerImage, mallSpecialItemInfo.getCover(), ImageLoaderUtil.LoadMode.DEFAULT);
        this.setOnClickListener(listener);
    }

    /**
     * Built with the looper of the thread that creates the view. Each message redraws the end time
     * when one is stored and then schedules the next tick, so the loop ends only through
     * removeCallbacksAndMessages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if (endTime != null && !TextUtils.isEmpty(endTime)){
                timeText.setText(CartBadge.formatEndTime(endTime) + " 结束");
            }
            upUiTime();
        }
    };

    /**
     * Waits one second on the field handler, then posts a message to it, which redraws and calls
     * this again.
     */
    public void upUiTime(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                handler.sendMessage(message);
            }
        },1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears first so that attaching again never stacks a second chain on top of one that is
        // still pending.
        handler.removeCallbacksAndMessages(null);
        if (endTime != null && !TextUtils.isEmpty(endTime)){
            upUiTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick so no redraw messages stay queued for a view that is off screen.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
