/*
 * Binds a list of post maps to rows that show an avatar, name, title, time, like and reply counts,
 * two status marks and up to three thumbnail images, and it holds back image loads while the list
 * scrolls. getView fills each row through a PostViewHolder kept on the row view. It tags the
 * avatar and the thumbnail container with "userImg" or "gridImg" plus the position and the image
 * value, and it starts cache loads only while isScrolling is false. onScrollStateChanged keeps
 * isScrolling current. When the list goes idle, it uses those tags to find rows from one before
 * the first visible through the last visible and loads any image still showing the default bitmap.
 * isScrolling changes only in onScrollStateChanged, so unless the adapter is also the list's
 * scroll listener, getView loads every image at bind time.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.topic.ActivityTopicDetail;
import cn.net.normezo.handler.ShowImgHandler2;
import cn.net.normezo.handler.ShowUserImgHandler;
import cn.net.normezo.util.ImageAddFrame;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 微友瀑布流adapter
 *
 *
 */
public class PlazaFollowAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private static final String TAG = PlazaFollowAdapter.class.getSimpleName();
    /**
     * Rows as maps, read by the keys title, username, upsCount, replysCount, time, status,
     * userIsExpert, userImg and imgs. getCount treats a null list as empty, but getItem, getView
     * and onScrollStateChanged index it directly.
     */
    private List<Map<String, Object>> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Shared placeholder bitmap. It is compared with equals against each view's current bitmap,
     * both to decide whether an old bitmap may be recycled and to decide whether a view still
     * needs loading, so it is never itself recycled here.
     */
    public Bitmap bmDefault;
    /**
     * Frame sized 52 by 54 dp, handed to every ShowUserImgHandler so avatars are framed when they
     * arrive.
     */
    private ImageAddFrame imageAddFrame;
    /**
     * One quarter of the window width, used as the width, the height and the requested decode size
     * of each thumbnail.
     */
    private int cellSize;// 宫格图片的宽度

    public PlazaFollowAdapter(List<Map<String, Object>> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.bmDefault = Util.readBitMap(context, R.drawable.ic_default_img);

        // 用户头像加框
        int width = Util.dp2px(context, 52.0F);
        int height = Util.dp2px(context, 54.0F);
        imageAddFrame = new ImageAddFrame(context, R.drawable.cove_frame, width, height);

        // 宫格图片的大小
        cellSize = Util.getWinWidth(context) / 4;
    }

    @Override
    public int getCount() {

        // A null list yields zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PostViewHolder holder;

        // The row's data is read before the recycle check because both branches use it.
        final Map<String, Object> data = list.get(position);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_plazz_friend, null);

            holder = new PostViewHolder();

            holder.userImg = (ImageView) convertView.findViewById(R.id.userImg);
            holder.userName = (TextView) convertView
                    .findViewById(R.id.userName);

            holder.gridImg = (LinearLayout) convertView
                    .findViewById(R.id.gridImg);

            holder.experterMark = (ImageView) convertView
                    .findViewById(R.id.experterMark);
            holder.mark = (TextView) convertView.findViewById(R.id.mark);

            holder.title = (TextView) convertView.findViewById(R.id.title);

            holder.time = (TextView) convertView.findViewById(R.id.time);

            holder.praise = (TextView) convertView.findViewById(R.id.praise);
            holder.leaveMsg = (TextView) convertView
                    .findViewById(R.id.leaveMsg);

            // The holder is stored on the row view so a recycled row skips all findViewById
            // lookups.
            convertView.setTag(holder);

        } else {

            holder = (PostViewHolder) convertView.getTag();

        }

        // Each text field shows an empty string when its key is absent. The values are shown as
        // given, except for time.
        holder.title.setText(data.get("title") == null ? "" : data.get("title")
                .toString());

        holder.userName.setText(data.get("username") == null ? "" : data.get(
                "username").toString());

        holder.praise.setText(data.get("upsCount") == null ? "" : data.get(
                "upsCount").toString());

        holder.leaveMsg.setText(data.get("replysCount") == null ? "" : data.get(
                "replysCount").toString());

        // A missing time is passed on as an empty string, and the shown text then depends on
        // Util.parseDate and Util.getNectarTimeString.
        String timeStr = data.get("time") == null ? "" : data.get("time")
                .toString();
        holder.time.setText(Util.getNectarTimeString(Util.parseDate(timeStr)));

        // When status is present it must parse as an integer, because parseInt is not guarded
        // here. Only the value 2 shows the mark. Both branches set visibility because a recycled
        // row keeps the last row's state.
        if (data.get("status") != null
                && Integer.parseInt(data.get("status").toString()) == 2) {
            holder.mark.setVisibility(View.VISIBLE);
        } else {
            holder.mark.setVisibility(View.GONE);
        }

        // Only the exact string "Y" shows the expert badge, and any other value or a missing key
        // hides it.
        if (data.get("userIsExpert") != null
                && data.get("userIsExpert").toString().equals("Y")) {
            holder.experterMark.setVisibility(View.VISIBLE);
        } else {
            holder.experterMark.setVisibility(View.GONE);
        }

        // 用户头像
        // 实现ImageView复用时,对于加载中的图片设置默认，加载成功的设置缓存中的图片
        String newTag = "userImg" + position + data.get("userImg");
        // The tag records which row and image last filled this avatar. A match means the view is
        // being rebound to the same position with the same image and already shows the right
        // bitmap, so the reload is skipped.
        if (!newTag.equals(holder.userImg.getTag())) {
            Log.d(TAG, "userImg.reuse fail,oldTag=" + holder.userImg.getTag()
                    + ",newTag=" + newTag);
            // The bitmap shown by the old row is recycled unless it is the shared default. The
            // empty catch absorbs a null drawable or one that is not a BitmapDrawable.
            try {
                Bitmap oldBm = ((BitmapDrawable) holder.userImg.getDrawable()).getBitmap();
                if (!bmDefault.equals(oldBm)) {
                    oldBm.recycle();
                }
            } catch (Exception e) {
            }
            
            // The tag is set before the load starts. This lets onScrollStateChanged find this view
            // by "userImg" + position + image once scrolling stops.
            holder.userImg.setTag(newTag);
            // The default bitmap stays until the load completes, and it is also what
            // onScrollStateChanged checks to tell that this avatar still needs loading.
            holder.userImg.setImageBitmap(bmDefault);

            // While scrolling, no request is made. The view keeps its tag and the default bitmap
            // so the idle pass can load it later.
            if (!isScrolling) {
                // A missing userImg is requested under an empty name. Avatars are decoded at 100
                // by 100.
                String imgName = data.get("userImg") == null ? "" : data.get(
                        "userImg").toString();
                // 回调中给头像加框

                CacheUtil.getCachedImg(context, imgName, 100, 100,
                        new ShowUserImgHandler(context, holder.userImg,
                                imageAddFrame));
            }
        } else {
            Log.d(TAG, "userImg.reuse success");
        }

        // 实现ImageView复用时,对于加载中的图片设置默认，加载成功的设置缓存中的图片
        newTag = "gridImg" + position + data.get("imgs");
        // The grid is rebuilt only when the row position or its images change. The same tag
        // scheme as the avatar is used, with the "gridImg" prefix.
        if (!newTag.equals(holder.gridImg.getTag())) {
            Log.d(TAG, "gridImg.reuse fail,oldTag=" + holder.gridImg.getTag()
                    + ",newTag=" + newTag);
            // 释放不用的图片资源
            ImageView img;
            // The child count is read once, before any children are removed.
            int c = holder.gridImg.getChildCount();
            for (int i = 0; i < c; i++) {
                try {
                    img = (ImageView) holder.gridImg.getChildAt(i);
                    Bitmap oldBm = ((BitmapDrawable) img.getDrawable()).getBitmap();
                    if (!bmDefault.equals(oldBm)) {
                        oldBm.recycle();
                    }
                } catch (Exception e) {
                }
            }
            
            // 清空原控件
            holder.gridImg.removeAllViews();
            // The tag is set right after clearing, so even a row with no images, or one whose JSON
            // fails to parse, is not rebuilt on its next identical bind.
            holder.gridImg.setTag(newTag);
            // 填充新的数据
            // 设置图片数据
            if (data.get("imgs") == null) {
                // With no imgs the container is hidden and left empty.
                holder.gridImg.setVisibility(View.GONE);
            } else {
                ImageView imageView;
                try {
                    // imgs must be JSON array text. A parse error is logged and leaves the
                    // container empty. An error on a later element keeps the cells already added.
                    JSONArray jsonArray = new JSONArray(data.get("imgs")
                            .toString());
                    int l = jsonArray.length();
                    // At most three images are shown. With a screen 1080 px wide, each cell is
                    // cellSize = 1080 / 4 = 270 px square, plus a 10 px right margin.
                    if (l > 3) {
                        l = 3;
                    }

                    // One LayoutParams object is shared by all cells of the row.
                    final android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                            cellSize, cellSize);
                    // 宫格图片右边加上边距
                    lp.setMargins(0, 0, 10, 0);

                    for (int i = 0; i < l; i++) {
                        imageView = new ImageView(context);
                        imageView.setLayoutParams(lp);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(bmDefault);
                        // As with the avatar, a cell created during a scroll keeps the default
                        // bitmap until the idle pass.
                        if (!isScrolling) {
                            CacheUtil.getCachedImg(context,
                                    jsonArray.getString(i), cellSize, cellSize,
                                    new ShowImgHandler2(context, imageView));
                        }
                        holder.gridImg.addView(imageView);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                // 去除listItem事件的影响
                holder.gridImg.setClickable(false);
                holder.gridImg.setPressed(false);
                holder.gridImg.setEnabled(false);
                // The container is made visible even after a JSON error, because a recycled row
                // may have hidden it.
                holder.gridImg.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d(TAG, "gridImg.reuse success");
        }

        return convertView;
    }

    // 瀑布流是否处于滚动状态
    private boolean isScrolling = false;

    /**
     * View references found once per inflated row and reused on every rebind.
     */
    public final class PostViewHolder {

        // 用户头像
        public ImageView userImg;

        // 昵称
        public TextView userName;

        // 宫格图片
        public LinearLayout gridImg;

        // 达人
        public ImageView experterMark;

        // 达人，已回复的标识符
        public TextView mark;
        public TextView title;

        public TextView time;
        public TextView praise;
        public TextView leaveMsg;
    }

    /**
     * No work happens per scroll frame. Only changes of scroll state matter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    /**
     * 
     * 是否处于滚动状态下
     * 
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {

        case SCROLL_STATE_IDLE:
            // Clearing the flag first means any getView that runs after this point loads its
            // images directly.
            isScrolling = false;
            // listSize bounds the range of indexes below.
            int listSize = list.size();
            int startIndex = view.getFirstVisiblePosition();
            int endIndex = view.getLastVisiblePosition();
            ImageView iv;
            String userImgUrl;
            Bitmap bm;
            LinearLayout gridImg;
            // The loop runs from startIndex - 1 through endIndex inclusive. For example, with
            // first visible 4 and last visible 9, i goes from 3 to 9.
            for (int i = startIndex - 1; i < endIndex + 1; i++) {
                // This skips -1 when the first visible row is 0, and any index past the end of the
                // list.
                if (i >= 0 && i <= listSize - 1) {
                    try {
                        Map<String, Object> data = list.get(i);
                        // The lookup only matches a view bound to this exact position and image.
                        // For a row that is off screen or rebound to other data, it returns null
                        // and the row is skipped.
                        iv = (ImageView) view.findViewWithTag("userImg" + i + data.get("userImg"));
                        if (iv != null) {
                            userImgUrl = data.get("userImg") == null ? ""
                                    : data.get("userImg").toString();
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) iv
                                    .getDrawable();
                            bm = bitmapDrawable == null ? null
                                    : bitmapDrawable.getBitmap();

                            // Only views still showing the default bitmap, or having no bitmap,
                            // are requested again. Images that already loaded are left alone.
                            if (bmDefault.equals(bm) || bm == null) {
                                CacheUtil.getCachedImg(context, userImgUrl,
                                        100, 100,
                                        new ShowUserImgHandler(context, iv,
                                                imageAddFrame));
                            }

                            // 处理宫格图
                            JSONArray jsonArray = new JSONArray(data.get(
                                    "imgs").toString());
                            int l = jsonArray.length();
                            if (l > 3) {
                                l = 3;
                            }
                            ImageView f;
                            gridImg = (LinearLayout) view
                                    .findViewWithTag("gridImg" + i + data.get("imgs"));
                            for (int j = 0; j < l; j++) {
                                // Cells are looked up by index up to the same three-image limit
                                // used in getView. The grid is found by its "gridImg" + i + images tag, so
                                // a row whose views were recycled is not touched.
                                f = (ImageView) gridImg.getChildAt(j);
                                BitmapDrawable bitmapDrawable2 = (BitmapDrawable) f
                                        .getDrawable();
                                bm = bitmapDrawable2 == null ? null
                                        : bitmapDrawable2.getBitmap();
                                if (bmDefault.equals(bm) || bm == null) {
                                    CacheUtil.getCachedImg(context,
                                            jsonArray.getString(j), cellSize, cellSize,
                                            new ShowImgHandler2(context, f));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
            break;

        default:
            // Touch scrolling and flinging both count as scrolling.
            isScrolling = true;
            break;
        }
    }

    /**
     * Opens ActivityTopicDetail for a row's circle. circleId must be present and parse as an
     * integer, and circleName must be present, or onClick throws.
     */
    class ShortCutOnclickListener implements View.OnClickListener {
        private Map<String, Object> data;

        public ShortCutOnclickListener(Map<String, Object> data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ActivityTopicDetail.class);
            intent.putExtra("circleId",
                    Integer.parseInt(data.get("circleId").toString()));

            intent.putExtra("circleName", data.get("circleName").toString());

            context.startActivity(intent);
        }
    }
}
