/*
 * Row view for one product comment. onFinishInflate binds the child views, makes the rating bar
 * read-only and attaches a three-column image grid backed by the inner ImageAdapter. updateView
 * fills the portrait, texts, divider, rating and images from a CommodityComment. setImages resizes
 * the grid so all image rows fit. Tapping an image opens the preview at that index, but only after
 * setActivity has supplied an Activity. The view must be inflated from XML so onFinishInflate runs
 * before updateView.
 */
package cn.net.normezo.activity.mall2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.CommodityComment;
import cn.net.normezo.activity.reg.PreViewInfo;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.MyImageView;
import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论Item View
 */
public class CommentItemView extends RelativeLayout {
    private View dividerView;
    private ImageView portraitView, levelView;
    private TextView nameView, detailView, commentView, timeView;
    private GridView imagesGrid;
    /**
     * Null until setActivity is called; image taps are ignored while it is null.
     */
    private Activity activity;
    private RatingBar ratingBar;
    /**
     * Used for both the grid column count and the adapter's image width, so changing it affects
     * both; it must not be zero because both divide by it.
     */
    private int columns = 3;
    private ImageAdapter imageAdapter;

    public CommentItemView(Context context) {
        super(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dividerView = findViewById(R.id.view_divide_line);
        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        levelView = (ImageView) findViewById(R.id.iv_level);
        nameView = (TextView) findViewById(R.id.tv_name);
        detailView = (TextView) findViewById(R.id.tv_detail_desc_view);
        commentView = (TextView) findViewById(R.id.tv_comment_);
        timeView = (TextView) findViewById(R.id.tv_time_desc);
        imagesGrid = (GridView) findViewById(R.id.gv_imgs);
        ratingBar = (RatingBar) findViewById(R.id.commodity_evaluate_roomRatingBar);
        // As an indicator the rating bar only displays the value and ignores touches.
        ratingBar.setIsIndicator(true);
        imagesGrid.setNumColumns(columns);
        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                List<String> imgList = imageAdapter.getImages();
                if (imgList != null && imgList.size() > 0 && activity != null) {
                    ArrayList<PreViewInfo> infoList = ScreenUtil.toPreViewInfoList(imgList);
                    // The image URLs are converted to PreViewInfo entries, and the tapped grid
                    // index is passed as the starting image.
                    Navigator.toImagePreview(activity, -1, infoList, index);
                }
            }
        });
        // The click listener reads imageAdapter only when a tap happens, so creating the adapter
        // after attaching the listener is fine.
        imageAdapter = new ImageAdapter();
        imagesGrid.setAdapter(imageAdapter);
    }

    /**
     * 设置所在的Activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void updateView(CommodityComment comment, boolean showDivide) {
        ImageLoaderUtil.displayPortraitWithMode(this.portraitView, comment.getPortrait(), ImageLoaderUtil.LoadMode.PORTRAIT);
        nameView.setText(comment.getName());
        detailView.setText(comment.getDetailDesc());
        commentView.setText(comment.getComment());
        timeView.setText(comment.getTimeDesc());

        if (showDivide) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        ratingBar.setRating(comment.getRating());
        setImages(comment.getImages());

    }

    /**
     * 设置图片
     *
     * @param images
     */
    private void setImages(List<String> images) {
        // A null list leaves the grid height unchanged, but the adapter still receives null, so
        // its count becomes 0.
        if (images != null) {
            int imgSize = images.size();
            int rowCount = 0;
            // Ceiling division: 4 images in 3 columns give 4 / 3 + 1 = 2 rows, 6 give exactly 2,
            // and 3 give 1.
            if (imgSize <= 0) {
                rowCount = 0;
            } else if (imgSize % columns == 0) {
                rowCount = imgSize / columns;
            } else {
                rowCount = imgSize / columns + 1;
            }
            ViewGroup.LayoutParams lp = imagesGrid.getLayoutParams();
            // Each row is 60 dp with 10 dp gaps between rows, plus 1 dp. For 2 rows that is 121 +
            // 10 = 131 dp, converted to pixels.
            lp.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, (rowCount * 60 + 1) + (rowCount - 1) * 10,
                    getContext().getResources().getDisplayMetrics());
        }

        // The adapter keeps the given list reference, and notifyDataSetChanged makes the grid
        // rebuild its cells.
        imageAdapter.setImages(images);
        imageAdapter.notifyDataSetChanged();
    }

    public void setHeadViewClickListener(OnClickListener listener) {
        // The null check allows calls made before onFinishInflate has found the portrait view.
        if (portraitView != null) {
            portraitView.setOnClickListener(listener);
        }
    }

    /**
     * An inner class, not static, so it can read columns and the view's resources and context.
     */
    private class ImageAdapter extends BaseAdapter {

        private List<String> images;
        private int imageWidth;
        private int imageHeight;

        public ImageAdapter() {
            int horizonX = 10;
            horizonX = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, horizonX, getResources().getDisplayMetrics());
            // Cell width is screen width divided by columns, minus 10 dp. At 1080 px and density 3
            // that is 360 − 30 = 330 px. Height is a fixed 60 dp, matching the per-row height used
            // in setImages.
            imageWidth = ScreenUtil.getScreenWidth() / columns - horizonX;
            imageHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            images = new ArrayList<>();
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public List<String> getImages() {
            return images;
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return images != null && i >= 0 && i < getCount() ? images.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageHolder holder;
            // Views with a tag are reused as holders. Otherwise a cell is inflated against the
            // grid without attaching it, and its holder is stored as the tag.
            if (view != null && view.getTag() != null) {
                holder = (ImageHolder) view.getTag();
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.
                        view_cmmodity_comment_item, viewGroup, false);
                holder = new ImageHolder();
                holder.image = (MyImageView) view.findViewById(R.id.iv_img);
                view.setTag(holder);
            }

            String img = (String) getItem(i);
            if (img != null) {
                ImageLoaderUtil.displayResized(holder.image, img, imageWidth, imageHeight, ImageLoaderUtil.LoadMode.DEFAULT);
            }
            return view;
        }
    }

    public static class ImageHolder {
        public MyImageView image;
    }
}
