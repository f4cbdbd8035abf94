/*
 * Pages a ViewPager through the picture URLs of the piece the activity shows. It reads the
 * activity's jewelryInfo on every call rather than keeping a copy, so the count is zero until that
 * info is set. The pager picks up new pictures only after notifyDataSetChanged.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.net.normezo.image.ImageLoaderUtil;

/** The pictures of the piece JewelryInfoActivity shows (none until its info is loaded). */
class JewelryImagePagerAdapter extends PagerAdapter {
    private final JewelryInfoActivity activity;

    JewelryImagePagerAdapter(JewelryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.jewelryInfo == null ? 0 : activity.jewelryInfo.getImgList().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a new center-cropped image view loaded from the URL at that position. The
        // view is also the page's key object, which isViewFromObject compares by identity.
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtil.displayImageWithMode(image, activity.jewelryInfo.getImgList().get(position), ImageLoaderUtil.LoadMode.DEFAULT);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for the page.
        container.removeView((View) object);
    }
}
