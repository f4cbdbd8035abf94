// Stand-in for ViewPagerIndicator's TabPageIndicator (UI widget, rebuilt small): a horizontally
// scrolling row of tabs titled with the pager adapter's page titles. Tapping a tab switches the
// pager; the selected page's tab is highlighted and scrolled into view.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Each call here adds one more page-change listener and rebuilds the tabs, whereas the
        // library's TabPageIndicator returns at once when it is given the pager it already has.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter just gets no tabs in this stub, whereas the library's
        // setViewPager throws IllegalStateException.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            // Tab text here is a fixed black for the selected tab and gray for the others, whereas
            // the library's tabs take their look from its theme style.
            tab.setTextColor(selected ? Color.BLACK : Color.GRAY);
        }
        final View selectedTab = tabLayout.getChildAt(position);
        if (selectedTab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
