/*
 * Pages a list of banner maps in a ViewPager found in the given root view. Each page is an
 * ImageView that starts with a default bitmap and then loads the banner's "img" image at the
 * window width and two fifths of that height. The constructor adds a page listener that keeps the
 * radio indicator in step through realIndex. When scrolling stops on one of the two wrap pages,
 * the listener moves without animation to the real page that shows the same banner, so swiping
 * past either end never reaches an edge. The radio buttons must already exist with ids equal to
 * the banner indexes; this adapter does not create them.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.handler.ShowImgHandler2;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;

import java.util.List;
import java.util.Map;

/**
 * Banner pages of the plaza index (the "topOn" posts). The root view holds the ViewPager
 * (R.id.viewpager) and the indicator group (R.id.indicator, one radio per banner, ids = banner
 * index). With more than one banner the pages wrap around: page 0 repeats the last banner and page
 * n + 1 the first, and landing on either jumps to the real one. Each page is an ImageView tagged
 * with itself; a tap opens the banner's post.
 */
public class PlazaBannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Map<String, Object>> banners;
    private final ViewPager viewPager;
    private final RadioGroup indicator;
    private final int imgWidth;
    private final int imgHeight;
    public Bitmap bmDefault;

    public PlazaBannerPagerAdapter(Context context, View view, List<Map<String, Object>> banners) {
        this.context = context;
        this.banners = banners;
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        this.indicator = (RadioGroup) view.findViewById(R.id.indicator);
        // This bitmap shows on every page until the cached image arrives through ShowImgHandler2.
        this.bmDefault = Util.readBitMap(context, R.drawable.ic_default_img);
        this.imgWidth = Util.getWinWidth(context);
        // The height is two fifths of the width: a window 1080 px wide gives banners 432 px high.
        this.imgHeight = imgWidth * 2 / 5;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts the page number to a banner index, so the right radio is also checked
                // while a wrap page shows.
                int index = realIndex(position);
                RadioButton radio = (RadioButton) indicator.findViewById(index);
                // Radios are looked up by id, so a banner with no radio of that id leaves the
                // indicator unchanged.
                if (radio != null) {
                    radio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int n = PlazaBannerPagerAdapter.this.banners.size();
                // Waiting for the idle state lets the swipe finish on the wrap page before the
                // jump; jumping during the scroll would cut off its animation.
                if (state == ViewPager.SCROLL_STATE_IDLE && n > 1) {
                    int position = viewPager.getCurrentItem();
                    if (position == 0) {
                        // With 3 banners, page 0 shows banner 2, which is the same banner as page
                        // 3.
                        viewPager.setCurrentItem(n, false);
                    } else if (position == n + 1) {
                        // With 3 banners, page 4 shows banner 0, which is the same banner as page
                        // 1.
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /** The banner shown on a page. */
    private int realIndex(int position) {
        int n = banners.size();
        // Shifts by one to allow for the leading wrap page. With 3 banners, page 0 gives (0-1+3)%3
        // = 2, page 1 gives 0 and page 4 gives 0. With one banner or none, the page number is the
        // index.
        return n > 1 ? (position - 1 + n) % n : position;
    }

    @Override
    public int getCount() {
        int n = banners == null ? 0 : banners.size();
        // The two extra pages hold the wrap copies, so 3 banners give 5 pages. A single banner
        // gets no copies and does not wrap.
        return n > 1 ? n + 2 : n;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Map<String, Object> banner = banners.get(realIndex(position));
        ImageView img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setImageBitmap(bmDefault);
        img.setTag(img);
        Object name = banner.get("img");
        // A banner with no "img" key is passed on as an empty name.
        CacheUtil.getCachedImg(context, name == null ? "" : name.toString(), imgWidth, imgHeight,
                new ShowImgHandler2(context, img));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "postId" entry is preferred; "id" is used only when the map has no "postId"
                // key.
                Object postId = banner.containsKey("postId") ? banner.get("postId") : banner.get("id");
                try {
                    Intent intent = new Intent(context, ActivityPostDetails.class);
                    // Joining with "" turns a null or missing id into the text "null", which
                    // parseInt rejects, so such a tap is only logged.
                    intent.putExtra("postId", Integer.parseInt("" + postId));
                    context.startActivity(intent);
                } catch (NumberFormatException e) {
                    android.util.Log.e("PlazaBannerPagerAdapter", "no post id in " + banner, e);
                }
            }
        });
        container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object returned by instantiateItem is the view itself, which is why
        // isViewFromObject can be an identity test.
        container.removeView((View) object);
    }
}
