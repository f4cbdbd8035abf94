/*
 * Backs a ListView that mixes two row kinds. RecommendCategory rows show a big image, an optional
 * title and a horizontal product strip. MallHomeItem rows show a swipeable image pager, a
 * spaced-out title, a description and prices. Callers append rows through addCategories or
 * addHomeItems, and getView chooses the row kind for each position from the item's runtime type.
 * It reuses a recycled view only when its tag holds the matching holder. Image sizes are computed
 * once from the screen width. The host activity is held weakly for image taps, and an
 * OnMoreClickListener receives the row position when a category strip's more action fires.
 */
package cn.net.normezo.activity.mall2.newmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.jewelrycasket.ImagePagerAdapter;
import cn.net.normezo.activity.mall2.util.CartBadge;
import cn.net.normezo.activity.mall2.entity.MallHomeItem;
import cn.net.normezo.activity.mall2.entity.MallItem;
import cn.net.normezo.activity.mall2.entity.MyObject;
import cn.net.normezo.activity.mall2.newmall.endity.RecommendCategory;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.image.ImageLoaderUtil.LoadMode;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.ui.MoneyTextView;
import cn.net.normezo.ui.horizontal.CommodityHorizontalListView;
import cn.net.normezo.ui.horizontal.adapter.CommodityAdapter;
import cn.net.normezo.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GoodCommodityAdapter extends BaseAdapter {
    /**
     * Holds RecommendCategory and MallHomeItem entries together in display order; getView branches
     * on each entry's type.
     */
    private List<MallItem> items; // 一条是分类 一条是明星商家

    /**
     * Held weakly so the adapter does not keep a finished activity alive; tap handlers check for
     * null before navigating.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Pixel sizes set in initSizes: imageWidth and imageHeight size the pager images, and
     * itemHeight sizes the category image.
     */
    private int imageWidth;
    private int imageHeight;
    private int itemHeight;
    /**
     * Set by the constructor; when false, category rows always hide the name and subtitle layout
     * and use getImg for the big image.
     */
    private boolean showTextTitle = true;
    private OnMoreClickListener moreClickListener;

    public GoodCommodityAdapter(Activity activity, boolean showTextTitle) {
        this.showTextTitle = showTextTitle;
        initSizes(activity);
    }

    private void initSizes(Activity activity) {
        activityRef = new WeakReference<>(activity);
        items = new ArrayList<>();
        // 分类大图高度为屏幕宽度的8分之3
        itemHeight = ScreenUtil.getScreenWidth() / 8 * 3;
        // Screen width minus 10 dp on each side; at density 3.0 this is 1080 - 30 * 2 = 1020.
        imageWidth = ScreenUtil.getScreenWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                AppModel.INSTANCE.getApplication().getResources().getDisplayMetrics()) * 2;
        // Height is 8/15 of the width: 1020 wide gives (int)(8 * 1020 / 15F) = 544.
        imageHeight = (int) (8 * imageWidth / 15F);// 是宽乘以不同比例
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so positions outside 0..getCount()-1 throw.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        MallItem mallItem = (MallItem) getItem(position);
        View view = convertView;
        StylistMallHolder stylistMallHolder = null;
        CategoryHolder categoryHolder = null;
        boolean isRecommed = isRecommendCategory(position);
        // A new view is inflated when there is nothing to recycle or the recycled view carries no
        // holder tag.
        if (view == null || view.getTag() == null) {
            if (isRecommed) {
                categoryHolder = new CategoryHolder();
                view = createCategoryView(context, parent, categoryHolder); //分类
            } else {
                stylistMallHolder = new StylistMallHolder();
                view = createStylistView(context, parent, stylistMallHolder);//明星商家
            }
        } else {
            // The adapter reports a single view type, so a recycled view may belong to the other
            // row kind; the holder class in its tag decides whether it is reused or replaced by a
            // new inflation.
            Object obj = view.getTag();
            if (isRecommed) {
                if (obj instanceof CategoryHolder) {
                    categoryHolder = (CategoryHolder) view.getTag();
                } else {
                    categoryHolder = new CategoryHolder();
                    view = createCategoryView(context, parent, categoryHolder); //分类
                }
            } else {
                if (obj instanceof StylistMallHolder) {
                    stylistMallHolder = (StylistMallHolder) view.getTag();
                } else {
                    stylistMallHolder = new StylistMallHolder();
                    view = createStylistView(context, parent, stylistMallHolder);//明星商家
                }
            }
        }
        // A null item returns the view without binding anything.
        if (mallItem == null) {
            return view;
        }
        // Category rows return right after binding, so none of the home-item steps below run.
        if (isRecommed) {
            if (mallItem instanceof RecommendCategory) {
                bindCategory(position, view, categoryHolder, (RecommendCategory) mallItem);
                return view;
            } else {
                return view;
            }
        }
        if (mallItem instanceof MallHomeItem) {
            final MallHomeItem homeItem = (MallHomeItem) mallItem;
            // Only items flagged first show the section header, titled from getTitleName; the
            // header is hidden explicitly on other items because a recycled view may still show
            // it.
            if (homeItem.isFirst()) {
                stylistMallHolder.titleView.setVisibility(View.VISIBLE);
                stylistMallHolder.titleDescView.setText(homeItem.getTitleName());
            } else {
                stylistMallHolder.titleView.setVisibility(View.GONE);
            }
            bindHomeImages(context, stylistMallHolder, homeItem);
            bindHomeText(stylistMallHolder, homeItem);
        }
        return view;
    }

    private View createStylistView(Context context, ViewGroup parent, StylistMallHolder stylistMallHolder) {
        View view;
        // Inflated with attachToRoot false so the ListView attaches the row itself; the filled
        // holder is stored as the tag for reuse.
        view = LayoutInflater.from(context).inflate(R.layout.item_mall_home_stylist_review, parent, false);
        stylistMallHolder.titleView = (LinearLayout) view.findViewById(R.id.ll_title);
        stylistMallHolder.titleDescView = (TextView) view.findViewById(R.id.tv_title);
        stylistMallHolder.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        stylistMallHolder.viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        stylistMallHolder.tvImgNum = (TextView) view.findViewById(R.id.tvImgNum);
        stylistMallHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        stylistMallHolder.line = view.findViewById(R.id.line);
        stylistMallHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
        stylistMallHolder.tvCurrentPrice = (MoneyTextView) view.findViewById(R.id.tvCurrentPrice);
        stylistMallHolder.tvOldPrice = (MoneyTextView) view.findViewById(R.id.tvOldPrice);
        view.setTag(stylistMallHolder);
        return view;
    }

    private View createCategoryView(Context context, ViewGroup parent, CategoryHolder categoryHolder) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.good_commodity_adapter_item, parent, false);
        categoryHolder.titleLayout = (LinearLayout) view.findViewById(R.id.item_good_commodity_layout_title);
        categoryHolder.horizontalList = (CommodityHorizontalListView) view.findViewById(R.id.item_good_commodity_horizontal_list);
        categoryHolder.imageView = (ImageView) view.findViewById(R.id.item_good_commodity_iv);
        // Fixes the big image height to itemHeight, three eighths of the screen width, once at
        // inflation.
        ViewGroup.LayoutParams layoutParams = categoryHolder.imageView.getLayoutParams();
        layoutParams.height = itemHeight;
        categoryHolder.imageView.setLayoutParams(layoutParams);
        view.setTag(categoryHolder);
        return view;
    }

    /**
     * Decides the row kind from the runtime type at that position alone; a null entry counts as a
     * home-item row.
     */
    public boolean isRecommendCategory (int position) {
        MallItem mallItem = (MallItem) getItem(position);
        if (mallItem == null) {
            return false;
        }
        return mallItem instanceof RecommendCategory;
    }

    private void bindHomeImages(final Context context, final StylistMallHolder holder, final MallHomeItem homeItem) {
        // Removes indicators left by an earlier binding of a recycled row before new ones are
        // added.
        holder.viewGroup.removeAllViews();
        if (homeItem.getImgList() != null) {
            final List<String> imgList = homeItem.getImgList();
            // One slot per image; the array is filled only when there are two or more images.
            final ImageView[] indicators = new ImageView[imgList.size()];
            if (indicators.length > 1) {// 如果有一张图片以上就显示多页
                holder.tvImgNum.setVisibility(View.VISIBLE);
                // The counter starts on the first page, e.g. "1/3" for three images.
                holder.tvImgNum.setText("1/" + indicators.length);
                for (int j = 0; j < indicators.length; j++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 8), ScreenUtil.dip2px(context, 8)));
                    indicators[j] = imageView;
                    if (j == 0) {
                        indicators[j].setImageResource(R.drawable.jewelry_casket_indicator_focused);
                    } else {
                        indicators[j].setImageResource(R.drawable.jewelry_casket_indicator_unfocused);
                    }
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            ScreenUtil.dip2px(context, 8), ScreenUtil.dip2px(context, 8));
                    // These margins are raw pixel values, while the indicator size is converted
                    // from dp.
                    params.leftMargin = 5;
                    params.rightMargin = 5;
                    holder.viewGroup.addView(imageView, params);
                }
            } else {
                holder.tvImgNum.setVisibility(View.GONE);
            }
            // Builds one center-cropped page per image, loaded at imageWidth x imageHeight, which
            // opens the item's detail when tapped.
            final List<ImageView> pages = new ArrayList<>();
            for (int i = 0; i < indicators.length; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtil.displayResized(imageView, imgList.get(i), imageWidth,
                        imageHeight, LoadMode.DEFAULT);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the activity is already gone, the tap does nothing.
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            Navigator.openMallItem(activity, homeItem.getId());
                        }
                    }
                });
                pages.add(imageView);
            }
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(pages);
            // A new pager adapter and page listener replace those from any earlier binding of this
            // recycled row.
            holder.viewPager.setAdapter(imagePagerAdapter);
            holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Highlights the selected page's indicator and updates the counter; moving to
                    // the third of five pages sets "3/5".
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == position) {
                            indicators[i].setImageResource(R.drawable.jewelry_casket_indicator_focused);
                        } else {
                            indicators[i].setImageResource(R.drawable.jewelry_casket_indicator_unfocused);
                        }
                    }
                    holder.tvImgNum.setText((position + 1) + "/" + indicators.length);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    private void bindHomeText(StylistMallHolder holder, MallHomeItem homeItem) {
        holder.tvTitle.setText(" " + spaceOutText(homeItem.getName()));
        // The count includes the leading space: the name "AB" is shown as " AB", 3 characters, so
        // the line below is set to 30 dp wide.
        int textCount = holder.tvTitle.getText().length();
        int lineLen = ScreenUtil.dip2px(AppModel.INSTANCE.getApplication(), (float) (textCount * 10));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
        params.width = lineLen;
        holder.line.setLayoutParams(params);

        String descString;
        // A null or empty detail shows a fixed placeholder description.
        if (TextUtils.isEmpty(homeItem.getDetail())) {
            descString = "暂无相关的介绍";
        } else {
            descString = homeItem.getDetail();
        }
        holder.tvContent.setText(descString);
        // The current price is formatted by CartBadge; the regular price is passed raw to the
        // MoneyTextView's setTextMoneyFlags.
        holder.tvCurrentPrice.setText(CartBadge.formatPrice(homeItem.getPrice()));
        holder.tvOldPrice.setTextMoneyFlags(homeItem.getRegularPrice());

    }

    private void bindCategory(final int position, View view, CategoryHolder categoryHolder, final RecommendCategory category) {
        // The strip's products and detail flag come from the category; the big image is first
        // loaded from getImg here and may be replaced below.
        categoryHolder.horizontalList.addCommodityList(category.getProducts(), category.isCanShowDetail());
        ImageLoaderUtil.displayImageWithMode(categoryHolder.imageView, category.getImg(), LoadMode.DEFAULT); // 大图
        // With titles on, getImage decides the layout: a non-empty value hides the text title and
        // becomes the big image, while an empty one shows the name and subtitle and hides the big
        // image. With titles off, the text is hidden and getImg is used.
        if (showTextTitle) {
            // Name and subtitle views are looked up on each bind rather than at inflation.
            categoryHolder.nameView = (TextView) view.findViewById(R.id.item_good_commodity_tv_name);
            categoryHolder.subTitleView = (TextView) view.findViewById(R.id.item_good_commodity_tv_subTitle);
            if (category.getImage() != null && !TextUtils.isEmpty(category.getImage())) {
                categoryHolder.titleLayout.setVisibility(View.GONE);
            } else {
                categoryHolder.titleLayout.setVisibility(View.VISIBLE);
                categoryHolder.nameView.setText(category.getName());
                categoryHolder.subTitleView.setText(category.getSubTitle());
            }
            bindCategoryImage(categoryHolder, category.getImage());
        } else {
            categoryHolder.titleLayout.setVisibility(View.GONE);
            bindCategoryImage(categoryHolder, category.getImg());
        }
        // Each bind installs a listener that captures this row's position; setMoreClickListener
        // must have been called before a more action fires.
        categoryHolder.horizontalList.setOnMoreClickListener(new CommodityAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                GoodCommodityAdapter.this.moreClickListener.onMoreClick(position);
            }
        });
    }

    /**
     * ASCII letters and digits are kept as they are, and every other character gets a space after
     * it, so "ab中文" becomes "ab中 文 ". An empty name yields a fixed placeholder title.
     */
    private CharSequence spaceOutText(String text) {
        StringBuilder tmp = new StringBuilder();
        char temp ;
        for (int i = 0; i < text.length(); i++) {
            temp = text.charAt(i);
            if (isAlphanumeric(temp)) {
                tmp.append(temp);
            } else {
                tmp.append(temp + " "); // 中文后面添加空格跟重
            }
        }
        if(TextUtils.isEmpty(tmp.toString())){//无标题
            tmp.append("暂 无 标 题");
        }
        return tmp.toString();
    }

    /**
     * ASCII-only check, so accented or full-width letters and digits count as other characters.
     */
    public boolean isAlphanumeric (char temp) {
        return (temp >= 'a' && temp <= 'z') || (temp >= 'A' && temp <= 'Z') || (temp >= '0' && temp <= '9');
    }

    public void setMoreClickListener (OnMoreClickListener onMoreClickListener) {
        this.moreClickListener = onMoreClickListener;
    }

    private void bindCategoryImage(CategoryHolder categoryHolder, String image) {
        if (image != null && !TextUtils.isEmpty(image)) {
            categoryHolder.imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImageWithMode(categoryHolder.imageView, image, LoadMode.DEFAULT);
        } else {
            categoryHolder.imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends at the end, so categories and home items keep the order in which they were added.
     */
    public void addCategories(List<RecommendCategory> collection) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public void addHomeItems(List<MallHomeItem> homeItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(homeItems);
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list without notifying the view; the next addCategories or addHomeItems
     * call triggers the refresh.
     */
    public void clear() {
        if (items != null) {
            if (items.size() > 0) {
                items.clear();
            }
        }
    }


    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isCanShowDetailAt (int pos) {
        // True only for a RecommendCategory entry whose detail flag is set; home items always give
        // false.
        MallItem recommendCategory = (MallItem) getItem(pos);
        if (recommendCategory == null) {
            return false;
        }
        return (recommendCategory instanceof RecommendCategory && ((RecommendCategory) recommendCategory).isCanShowDetail());
    }

    /**
     * Id of the last row of either kind, or 0 when the list is empty.
     */
    public int getLastItemId () {
        if (items != null && items.size() > 0) {
            MallItem mallItem = (MallItem) getItem(items.size() - 1);
            return mallItem.getId();
        }
        return 0;
    }

    /**
     * Same as getLastItemId, but also returns 0 when the last row is not a MallHomeItem.
     */
    public int getLastHomeItemId () {
        if (items != null && items.size() > 0) {
            MallItem mallItem = (MallItem) getItem(items.size() - 1);
            if (mallItem instanceof MallHomeItem) {
                return mallItem.getId();
            }
        }
        return 0;
    }

    /**
     * Views of a category row, cached in the row's tag; nameView and subTitleView are filled only
     * in bindCategory when titles are on.
     */
    public static class CategoryHolder {
        private LinearLayout titleLayout;
        private CommodityHorizontalListView horizontalList;
        private ImageView imageView;
        private TextView nameView;
        private TextView subTitleView;
    }

    public interface OnMoreClickListener {
        void onMoreClick (int position);
    }


    /**
     * Views of a home-item row, cached in the row's tag; its base MyObject declares no fields.
     */
    public static class StylistMallHolder extends MyObject {
        public LinearLayout titleView;
        public TextView titleDescView;
        public ViewPager viewPager;
        public LinearLayout viewGroup;
        public TextView tvImgNum;
        public TextView tvTitle;
        public View line;
        public MoneyTextView tvCurrentPrice;
        public MoneyTextView tvOldPrice;
        public TextView tvContent;
    }
}
