/*
 * Keeps the activity's picture counter in step with the pager. On each page selection it passes a
 * one-based index and the size of the image list, so selecting position 0 of 5 pictures shows 1 of
 * 5.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.support.v4.view.ViewPager;

/** Keeps the "n/count" counter of JewelryInfoActivity's pictures on the page shown. */
class ImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final JewelryInfoActivity activity;

    ImagePageChangeListener(JewelryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateImageIndex(position + 1, activity.jewelryInfo.getImgList().size());
    }
}
