/*
 * List adapter for mall home items. Each row shows an optional group title, a time text with a
 * state-dependent icon and badge, and the item's first image. getView inflates or reuses a row's
 * MallHolder, shows the title only for items flagged first, then calls bindTime and bindImage.
 * Both switch on the item's MallItemStyle: SELLING, READY and END change the icon, the badge, the
 * image height and the end sign.
 */
package cn.net.normezo.activity.mall2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.MallHomeItem;
import cn.net.normezo.activity.mall2.entity.MallItemStyle;
import cn.net.normezo.activity.mall2.entity.MyObject;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.ui.MyImageView;

import java.util.List;

/**
 * 首页数据适配器
 */
public class MallHomeAdapter extends BaseAdapter {

    /**
     * May be null; getCount and getItem then treat the list as empty.
     */
    private List<MallHomeItem> items;
    private int imageWidth;
    private int sellingImageHeight;
    private int defaultImageHeight;

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing, and getView then skips
        // binding.
        return (items != null && items.size() > position) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        MallHolder holder;
        // A recycled view is reused only when it carries a tag, which is cast to MallHolder.
        // Otherwise a fresh row is inflated and its child views are looked up.
        if (convertView == null || convertView.getTag() == null) {
            holder = new MallHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_mall_home_, null);
            holder.titleView = (LinearLayout) convertView.findViewById(R.id.ll_title);
            holder.titleDescView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mallImgContainerView = (FrameLayout) convertView.findViewById(R.id.fl_mall_view);
            holder.mallImgView = (MyImageView) convertView.findViewById(R.id.miv_mall_item);
            holder.endSignView = (TextView) convertView.findViewById(R.id.iv_end_sign);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time_);
            holder.timeDescView = (TextView) convertView.findViewById(R.id.tv_time_desc);
        } else {
            holder = (MallHolder) convertView.getTag();
        }

        MallHomeItem item = (MallHomeItem) getItem(position);
        if (item != null) {

            // Only items flagged first show the title bar with their group name; all others hide
            // it with GONE.
            if (item.isFirst()) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleDescView.setText(item.getTitleName());
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            // The item keeps a reference to the holder of the row it was last bound to.
            item.setTag(holder);

            bindTime(holder, item);

            bindImage(holder, item);
        }

        return convertView;
    }

    /**
     * 绘制商品图片
     *
     * @param holder
     * @param item
     */
    private void bindImage(MallHolder holder, MallHomeItem item) {

        // The image mode is reset before every bind because holders are reused across items.
        holder.mallImgView.setImageMode(ImageLoaderUtil.LoadMode.DEFAULT);
        List<String> imgList = item.getImgList();
        if (imgList != null && imgList.size() > 0) {
            String imgUrl = imgList.get(0);
            holder.mallImgView.setVisibility(View.VISIBLE);
            // SELLING uses sellingImageHeight and hides the end sign. END keeps defaultImageHeight
            // and shows the end sign. Any other style keeps the default height with the sign
            // hidden.
            int height = defaultImageHeight;
            if (item.getMallItemStyle() == MallItemStyle.SELLING) {
                height = sellingImageHeight;
                holder.endSignView.setVisibility(View.GONE);
            } else if (item.getMallItemStyle() == MallItemStyle.END) {
                holder.endSignView.setVisibility(View.VISIBLE);
            } else {
                holder.endSignView.setVisibility(View.GONE);
            }
            // The container's layout height is set directly so the frame matches the size
            // requested from the loader, which crops to imageWidth by height.
            holder.mallImgContainerView.getLayoutParams().height = height;
            ImageLoaderUtil.loadResizedImage(holder.mallImgView, imgUrl, imageWidth, height, ImageLoaderUtil.LoadMode.MALL_CROP);
        } else {
            // With no images, INVISIBLE keeps the image's space so rows without pictures hold
            // their layout.
            holder.endSignView.setVisibility(View.GONE);
            holder.mallImgView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绘制时间
     *
     * @param holder
     * @param item
     */
    private void bindTime(MallHolder holder, MallHomeItem item) {
        String duringTimeToStart = item.getDuringTimeToStart();
        String duringTimeToEnd = item.getDuringTimeToEnd();

        // Both time views are made visible first because a reused row may have been hidden by the
        // last branch below.
        holder.timeView.setVisibility(View.VISIBLE);
        holder.timeDescView.setVisibility(View.VISIBLE);
        Context context = AppModel.INSTANCE.getApplication();
        // SELLING gets the countdown icon and a red badge, and READY gets the waiting icon and a
        // green badge. Other styles drop the icon and leave the badge background as it was.
        if (item.getMallItemStyle() == MallItemStyle.SELLING) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.ic_countdown);
            // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.timeView.setCompoundDrawables(drawable, null, null, null);
            holder.timeDescView.setBackgroundResource(R.drawable.red_default_round);
        } else if (item.getMallItemStyle() == MallItemStyle.READY) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.ic_waiting_);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.timeView.setCompoundDrawables(drawable, null, null, null);
            holder.timeDescView.setBackgroundResource(R.drawable.green_default_round);
        } else {
            holder.timeView.setCompoundDrawables(null, null, null, null);
        }
        // Start text wins over end text. If start is "01:20" and end is "03:00", the row shows
        // "01:20" with the ready-to-start label. If both are empty, both views are hidden.
        if (!TextUtils.isEmpty(duringTimeToStart)) {
            holder.timeView.setText(duringTimeToStart);
            holder.timeDescView.setText(context.getString(R.string._act_ready_start_));
        } else if (!TextUtils.isEmpty(duringTimeToEnd)) {
            holder.timeView.setText(duringTimeToEnd);
            holder.timeDescView.setText(context.getString(R.string._act_over));
        } else {
            holder.timeView.setVisibility(View.GONE);
            holder.timeDescView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a row's child views so reused rows skip findViewById.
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
}
