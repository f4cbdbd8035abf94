/*
 * Binds a list of MallHomeItem entries to two row layouts. Stylist-review items get a paging image
 * carousel with dot indicators, a title with an underline, a quoted description, prices and a
 * sold-out label. All other items get a single cropped image with a time-to-start or time-to-end
 * label. getItemViewType maps the item's style to type 1 or 0, and getView creates or reuses the
 * holder for that type before calling the bind methods for it. The selling, ready and ended styles
 * decide the image height, the end badge, the time icon and the label background, all read from
 * the adapter's fields.
 */
package cn.net.normezo.activity.mall2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.jewelrycasket.ImagePagerAdapter;
import cn.net.normezo.activity.mall2.entity.MallHomeItem;
import cn.net.normezo.activity.mall2.entity.MallItemStyle;
import cn.net.normezo.activity.mall2.entity.MyObject;
import cn.net.normezo.activity.mall2.util.PriceUtil;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.ui.MoneyTextView;
import cn.net.normezo.ui.MyImageView;
import cn.net.normezo.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MallHomeMultiTypeAdapter extends BaseAdapter {

    Activity activity;
    private List<MallHomeItem> items;
    private Drawable sellingDrawable, readyDrawable;
    private Drawable sellingBackground, readyBackground;

    private int defaultHeight;
    private int sellingHeight;

    int imageSize;

    /**
     * The value must stay within 0..getViewTypeCount()-1. Stylist-review items map to 1 and every
     * other style maps to 0.
     */
    @Override
    public int getItemViewType(int position) {
        MallHomeItem item = items.get(position);
        return (item.getMallItemStyle() == MallItemStyle.STYLIST_REVIEW) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the number of distinct values getItemViewType can return.
        return 2;
    }

    public int getCount() {
        // A null item list yields zero rows rather than failing.
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        // An out-of-range position returns null, and getView then returns the row without binding
        // it.
        return (items != null && items.size() > position) ? items.get(position) : null;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if items are reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        MallHolder holder = null;
        StylistMallHolder stylistMallHolder = null;
        int type = getItemViewType(position);
        // A recycled view without a tag is treated as a fresh row and inflated again. Otherwise
        // the tag is cast to the holder for this row's type, relying on ListView passing back only
        // views of the same type.
        if (convertView == null || convertView.getTag() == null) {
            switch (type) {
                case 0:
                    holder = new MallHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_mall_home_, null);
                    holder.titleView = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    holder.titleDescView = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.mallImgContainerView = (FrameLayout) convertView.findViewById(R.id.fl_mall_view);
                    holder.mallImgView = (MyImageView) convertView.findViewById(R.id.miv_mall_item);
                    holder.endSignView = (TextView) convertView.findViewById(R.id.iv_end_sign);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_time_);
                    holder.timeDescView = (TextView) convertView.findViewById(R.id.tv_time_desc);
                    break;
                case 1:
                    stylistMallHolder = new StylistMallHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_home_stylist_review, null);
                    stylistMallHolder.titleView = (LinearLayout) convertView.findViewById(R.id.ll_title);
                    stylistMallHolder.titleDescView = (TextView) convertView.findViewById(R.id.tv_title);
                    stylistMallHolder.viewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
                    stylistMallHolder.viewGroup = (LinearLayout) convertView.findViewById(R.id.viewGroup);
                    stylistMallHolder.tvImgNum = (TextView) convertView.findViewById(R.id.tvImgNum);
                    stylistMallHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    stylistMallHolder.line = convertView.findViewById(R.id.line);
                    stylistMallHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                    stylistMallHolder.tvCurrentPrice = (MoneyTextView) convertView.findViewById(R.id.tvCurrentPrice);
                    stylistMallHolder.tvOldPrice = (MoneyTextView) convertView.findViewById(R.id.tvOldPrice);
                    stylistMallHolder.deleteLine = convertView.findViewById(R.id.deleteLine);
                    stylistMallHolder.tvSoldOut = (TextView) convertView.findViewById(R.id.tvSoldOut);
                    break;
            }

        } else {
            switch (type) {
                case 0:
                    holder = (MallHolder) convertView.getTag();
                    break;
                case 1:
                    stylistMallHolder = (StylistMallHolder) convertView.getTag();
                    break;
            }
        }

        final MallHomeItem item = (MallHomeItem) getItem(position);
        if (item != null) {
            switch (type) {
                case 0:
                    // Records on the item which holder is currently bound to it.
                    item.setTag(holder);
                    if (item.isFirst() && item.getMallItemStyle() != MallItemStyle.SELLING) {//非出售中的分组首项显示标题
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.titleDescView.setText(item.getTitleName());
                    } else {
                        holder.titleView.setVisibility(View.GONE);
                    }
                    bindMallTime(holder, item);
                    bindMallImage(holder, item);
                    break;
                case 1:
                    // Unlike plain rows, stylist rows show the group title whenever the item is
                    // first in its group, whatever its style.
                    if (item.isFirst()) {
                        stylistMallHolder.titleView.setVisibility(View.VISIBLE);
                        stylistMallHolder.titleDescView.setText(item.getTitleName());
                    } else {
                        stylistMallHolder.titleView.setVisibility(View.GONE);
                    }
                    bindStylistImages(stylistMallHolder, item);
                    bindStylistInfo(stylistMallHolder, item);
                    break;
            }

        }

        return convertView;
    }

    /**
     * One carousel page is built per image URL. Dots and the "1/N" counter appear only when there
     * is more than one image, and only the first page loads eagerly. For example, with 3 images
     * the counter reads "1/3" and dot 0 is focused. Selecting index 2 then loads the third URL,
     * shows "3/3" and focuses dot 2. Every page opens MallDetailActivity with the item's id and
     * productId.
     */
    private void bindStylistImages(final StylistMallHolder holder, final MallHomeItem item) {
        if (item.getImgList() != null) {
            final List<ImageView> imageViewList = new ArrayList<ImageView>();
            final List<String> mallList = item.getImgList();
            final MyImageView[] imageTips = new MyImageView[mallList.size()];
            if (imageTips.length > 1) {
                holder.tvImgNum.setVisibility(View.VISIBLE);
                holder.tvImgNum.setText("1/" + imageTips.length);
                for (int i = 0; i < imageTips.length; i++) {
                    MyImageView imageView = new MyImageView(activity);
                    //为ImageView设置宽高
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(activity, 8), CommonUtil.dip2px(activity, 8));
                    imageView.setLayoutParams(imageParams);
                    imageTips[i] = imageView;
                    if (i == 0)
                        imageTips[i].setImageResource(R.drawable.jewelry_casket_indicator_focused);
                    else
                        imageTips[i].setImageResource(R.drawable.jewelry_casket_indicator_unfocused);

                    LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(activity, 8), CommonUtil.dip2px(activity, 8));
                    // The dot size is converted from dp, but these margins are raw pixels.
                    tipParams.leftMargin = 5;
                    tipParams.rightMargin = 5;

                    //ImageView添加到LinearLayout中
                    holder.viewGroup.addView(imageView, tipParams);
                }
            } else {
                holder.tvImgNum.setVisibility(View.GONE);
            }
            // imageTips has one slot per URL, so even a single image gets its own page, just
            // without dots.
            for (int i = 0; i < imageTips.length; i++) {
                MyImageView mallImageView = new MyImageView(activity);
                mallImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (i == 0)
                    ImageLoaderUtil.loadImage(mallImageView, mallList.get(0), imageSize,
                            imageSize, ImageLoaderUtil.LoadMode.DEFAULT);
                mallImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, MallDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("productId", item.getProductId());
                        activity.startActivity(intent);
                    }
                });
                imageViewList.add(mallImageView);
            }
            ImagePagerAdapter imageAdapter = new ImagePagerAdapter(imageViewList);
            holder.viewPager.setAdapter(imageAdapter);
            holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageSelected(int arg0) {
                    holder.tvImgNum.setText((arg0 + 1) + "/" + imageTips.length);
                    // 其余页面的图片在翻到时才加载
                    ImageLoaderUtil.loadImage((MyImageView) imageViewList.get(arg0), mallList.get(arg0), imageSize,
                            imageSize, ImageLoaderUtil.LoadMode.DEFAULT);
                    // Each pass re-focuses the selected dot and unfocuses every other one, so
                    // exactly one dot ends up focused.
                    for (int i = 0; i < imageTips.length; i++) {
                        imageTips[arg0].setImageResource(R.drawable.jewelry_casket_indicator_focused);
                        if (arg0 != i)
                            imageTips[i].setImageResource(R.drawable.jewelry_casket_indicator_unfocused);
                    }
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

    /**
     * The underline width is estimated from the title: 8dp for each ASCII letter or digit and 16dp
     * for any other character. For example, "Ring戒指" has 6 characters, 4 of them alphanumeric,
     * giving 4*8+2*16 = 64dp. A missing title falls back to a placeholder before measuring.
     */
    private void bindStylistInfo(StylistMallHolder holder, MallHomeItem item) {
        String name = TextUtils.isEmpty(item.getName()) ? "暂无标题" : item.getName();
        holder.tvTitle.setText(name);
        int size = holder.tvTitle.getText().length();
        int count = countAlphanumericChars(name);
        int linePix = CommonUtil.dip2px(activity, count * 8 + (size - count) * 16.0f);
        LinearLayout.LayoutParams linePrams = ((LinearLayout.LayoutParams) holder.line.getLayoutParams());
        linePrams.width = linePix;
        holder.line.setLayoutParams(linePrams);

        String detail = TextUtils.isEmpty(item.getDetail()) ? "暂无相关的介绍" : item.getDetail();
        // The description is wrapped in curly quotes, and only the first and last characters, the
        // quotes, get the tv_dot_23dp appearance.
        SpannableString spannableString = new SpannableString("\u201c" + detail + "\u201d");
        spannableString.setSpan(new TextAppearanceSpan(activity, R.style.tv_dot_23dp), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(activity, R.style.tv_dot_23dp), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvContent.setText(spannableString, TextView.BufferType.SPANNABLE);
        holder.tvCurrentPrice.setText(PriceUtil.formatPrice(item.getPrice()));
        holder.tvOldPrice.setTextMoneyFlags(item.getRegularPrice());
        // A status of exactly 3 shows the sold-out label; every other status hides it.
        if (item.getStatus() == 3) {
            holder.tvSoldOut.setVisibility(View.VISIBLE);
        } else {
            holder.tvSoldOut.setVisibility(View.GONE);
        }
    }

    /**
     * Counts only ASCII letters and digits. Null or empty input gives 0, and CJK characters are
     * not counted.
     */
    private int countAlphanumericChars(String input) {
        int count = 0;
        if (!TextUtils.isEmpty(input)) {
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                if (isAlphanumeric(c)) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean isAlphanumeric(char ch) {
        return (ch >= 'a' && ch <= 'z') ||
                (ch >= 'A' && ch <= 'Z') ||
                (ch >= '0' && ch <= '9');
    }

    /**
     * Only the first image URL is used. Selling rows use sellingHeight and hide the end badge,
     * ended rows show the badge, and others use defaultHeight. The height is written into the
     * container's layout params and also passed as the requested image height. With no images, the
     * image becomes INVISIBLE, so it keeps its space, and the badge is hidden.
     */
    private void bindMallImage(MallHolder holder, MallHomeItem item) {
        // 设置默认view 样式
        holder.mallImgView.setImageMode(ImageLoaderUtil.LoadMode.DEFAULT);
        List<String> imgList = item.getImgList();
        if (imgList != null && imgList.size() > 0) {
            String imgUrl = imgList.get(0);
            holder.mallImgView.setVisibility(View.VISIBLE);

            int height = defaultHeight;
            if (item.getMallItemStyle() == MallItemStyle.SELLING) {
                height = sellingHeight;
                holder.endSignView.setVisibility(View.GONE);
            } else if (item.getMallItemStyle() == MallItemStyle.END) {
                holder.endSignView.setVisibility(View.VISIBLE);
            } else {
                holder.endSignView.setVisibility(View.GONE);
            }
            holder.mallImgContainerView.getLayoutParams().height = height;
            ImageLoaderUtil.loadImage(holder.mallImgView, imgUrl, imageSize,
                    height, ImageLoaderUtil.LoadMode.MALL_CROP);
        } else {
            holder.endSignView.setVisibility(View.GONE);
            holder.mallImgView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The annotation covers the API 16 call reached through setTimeDescBackground, which checks
     * the version at runtime.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindMallTime(MallHolder holder, MallHomeItem item) {
        String durringTimeToStart = item.getDuringTimeToStart();
        String durringTimeToEnd = item.getDuringTimeToEnd();
        // Both views are made visible first so a row whose holder hid them earlier shows again
        // when its item has time text.
        holder.timeView.setVisibility(View.VISIBLE);
        holder.timeDescView.setVisibility(View.VISIBLE);

        //时间前的图标
        if (item.getMallItemStyle() == MallItemStyle.SELLING) {//出售中
            holder.timeView.setCompoundDrawables(sellingDrawable, null, null, null);
            setTimeDescBackground(holder, sellingBackground);

        } else if (item.getMallItemStyle() == MallItemStyle.READY) {//即将开始
            holder.timeView.setCompoundDrawables(readyDrawable, null, null, null);
            setTimeDescBackground(holder, readyBackground);

        } else {//已结束
            holder.timeView.setCompoundDrawables(null, null, null, null);
        }

        // Time-to-start takes priority over time-to-end. If both are empty, the time and its
        // description are hidden entirely.
        if (!TextUtils.isEmpty(durringTimeToStart)) {
            holder.timeView.setText(durringTimeToStart);
            holder.timeDescView.setText(activity.getString(R.string._act_ready_start_));
        } else if (!TextUtils.isEmpty(durringTimeToEnd)) {
            holder.timeView.setText(durringTimeToEnd);
            holder.timeDescView.setText(activity.getString(R.string._act_over));
        } else {
            holder.timeView.setVisibility(View.GONE);
            holder.timeDescView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses setBackground from API 16 on, and the older setBackgroundDrawable below that.
     */
    private void setTimeDescBackground(MallHolder holder, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//修改背景
            holder.timeDescView.setBackground(drawable);
        } else {
            holder.timeDescView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The view references for a plain mall row, filled once when the row is inflated in getView.
     */
    public static class MallHolder extends MyObject {

        public LinearLayout titleView;
        public TextView titleDescView;
        
        public FrameLayout mallImgContainerView;
        public MyImageView mallImgView;
        public TextView endSignView;
        
        public TextView timeView;
        public TextView timeDescView;
        
    }

    /**
     * The view references for a stylist-review row, including the carousel pager, the dot
     * container and the underline view whose width bindStylistInfo sets.
     */
    public static class StylistMallHolder extends MyObject {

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

}
