package cn.net.normezo.activity.mall2;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.activity.mall2.entity.MyObject;
import cn.net.normezo.ui.MoneyTextView;

/**
 * View holder for stylist review rows (view type 1), with an image pager and price info.
 */
public class MallHomeMultiTypeAdapter$StylistMallHolder extends MyObject {

    public LinearLayout titleView;
    public TextView titleDescView;
    
    public ViewPager viewPager;
    public LinearLayout viewGroup;
    public TextView tvImgNum;
    public TextView tvTitle;
    public View line;
    public TextView tvContent;
    public MoneyTextView tvCurrentPrice;
    public MoneyTextView tvOldPrice;
    public View deleteLine;
    public TextView tvSoldOut;

}
