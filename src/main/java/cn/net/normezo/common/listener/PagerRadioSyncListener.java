/*
 * Mirrors page selection onto a RadioGroup by position. Scroll callbacks are ignored, so the check
 * changes only once a page is selected, not during a swipe.
 */
package cn.net.normezo.common.listener;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/**
 * Checks the radio button of the page that a pager turns to (the n-th button for page n).
 */
public class PagerRadioSyncListener implements ViewPager.OnPageChangeListener {
    private final RadioGroup radioGroup;

    public PagerRadioSyncListener(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    @Override
    public void onPageSelected(int position) {
        // Pages past the last button leave the current check as it is.
        if (position < radioGroup.getChildCount()) {
            // Checks by id, so each button needs one; a child with no id gives -1, which
            // RadioGroup.check takes as clearing the check.
            radioGroup.check(radioGroup.getChildAt(position).getId());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
