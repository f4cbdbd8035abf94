package cn.net.normezo.activity.mall2;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.activity.mall2.entity.MyObject;
import cn.net.normezo.ui.MyImageView;

/**
 * View holder for standard mall rows (view type 0).
 */
public class MallHomeMultiTypeAdapter$MallHolder extends MyObject {

    public LinearLayout titleView;
    public TextView titleDescView;
    
    public FrameLayout mallImgContainerView;
    public MyImageView mallImgView;
    public TextView endSignView;
    
    public TextView timeView;
    public TextView timeDescView;
    
}
