/*
 * Row of five day markers for daily sign-in. initViews inflates the layout and gathers the five
 * DayTaskTvView children, in order, into dayViews. initTaskDay and setSingInDay then pass 1 or 0
 * to each marker's setIsCheck by index.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.ui.gold.DayTaskTvView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示每日签到天数
 */
public class ViewSingInDay extends LinearLayout {

    private DayTaskTvView dayView1;
    private DayTaskTvView dayView2;
    private DayTaskTvView dayView3;
    private DayTaskTvView dayView4;
    private DayTaskTvView dayView5;

    private List<DayTaskTvView> dayViews;

    public ViewSingInDay(Context context) {
        super(context);
        initViews(context);
    }

    public ViewSingInDay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View v = View.inflate(context, R.layout.view_singin_day, this);
        v.setBackgroundResource(R.drawable.shape_bj_color_w_dot_5);
        dayView1 = (DayTaskTvView) v.findViewById(R.id.view_sing_in_day_1);
        dayView2 = (DayTaskTvView) v.findViewById(R.id.view_sing_in_day_2);
        dayView3 = (DayTaskTvView) v.findViewById(R.id.view_sing_in_day_3);
        dayView4 = (DayTaskTvView) v.findViewById(R.id.view_sing_in_day_4);
        dayView5 = (DayTaskTvView) v.findViewById(R.id.view_sing_in_day_5);
        // List order is day order, so index 0 is the first day; both setters rely on it.
        dayViews = new ArrayList<DayTaskTvView>();
        dayViews.add(dayView1);
        dayViews.add(dayView2);
        dayViews.add(dayView3);
        dayViews.add(dayView4);
        dayViews.add(dayView5);
    }

    /**
     * 初始化显示签到天数
     */
    public void initTaskDay(boolean isSign, int days) {
        // days must be from 0 to 5, as a larger value makes get throw IndexOutOfBoundsException.
        // This branch only sets markers to 1, so markers past days keep their earlier state.
        if (isSign) {
            for (int i = 0; i < days; i++) {
                dayViews.get(i).setIsCheck(1);
            }
        } else {
            // When not signed, the first days markers get 1 and the next gets 0. For example, days
            // 2 sets markers 0 and 1 to 1 and marker 2 to 0; with days 5 there is no next marker.
            if (days > 0) {
                for (int i = 0; i < days; i++) {
                    dayViews.get(i).setIsCheck(1);
                }

                if (days < dayViews.size()) dayViews.get(days).setIsCheck(0);
            }
        }
    }

    /**
     * 设置当前签到天数
     */
    public void setSingInDay(int position, int isCheck) {
        // position is a zero-based index from 0 to 4.
        dayViews.get(position).setIsCheck(isCheck);
    }
}
