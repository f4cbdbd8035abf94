/*
 * Binds post maps to rows that show a square thumbnail, a title, like and reply counts and a
 * collect toggle, and it sends collect or cancel requests to the server. getView fills a cached
 * PostViewHolder, requests the thumbnail on every bind and wires the toggle to collectPost with
 * the row position. collectPost reads the row's "collected" flag and posts to the add or cancel
 * URL, which is formatted from string resources, the domain, the post id, the user id and the
 * token. On a 200 code it writes the new flag back into the row map so the next bind shows the
 * matching icon. When adding, a frame animation plays, and xhrResult and modeTips make the success
 * toast appear once, only after both the animation has ended and a 200 code has arrived, whichever
 * comes second.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.topic.ActivityTopicDetail;
import cn.net.normezo.handler.ShowImgHandler2;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PlazaIndexAdapter extends BaseAdapter {
    private static final String TAG = PlazaIndexAdapter.class.getSimpleName();
    /**
     * Domain from R.string.domain, used as the first argument of both URL templates.
     */
    private String domain;

    // 获取token验证的凭据
    private String token;

    /**
     * Holds the value of Util.getUserId and is passed as the user argument in both URLs.
     */
    private String userName;

    /**
     * Each row must contain "collected", because getView and collectPost call toString on it
     * directly.
     */
    private List<Map<String, Object>> list;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Shown while a post is not collected, and restored whenever a collect fails or a cancel
     * succeeds.
     */
    private Bitmap bmCollectPlaza;
    /**
     * Shown while a post is collected.
     */
    private Bitmap bmCancelCollect;
    public Bitmap bmDefault;

    /**
     * Format templates that take, in order, the domain, 1, the post id, the user id and the token.
     */
    private String url_addCollectList;
    private String url_cancelCollectList;

    // 接口请求时的返回状况
    private boolean xhrResult;

    // 判断有无提示
    private boolean modeTips;

    /**
     * Animation started by the most recent add click.
     */
    private AnimationDrawable animCollect;

    public PlazaIndexAdapter(List<Map<String, Object>> list, Context context) {
        super();
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // 获取token验证的凭据
        domain = context.getString(R.string.domain);
        token = Util.getToken(context);
        userName = Util.getUserId(context);
        url_addCollectList = context.getString(R.string.url_addCollectList);
        url_cancelCollectList = context.getString(R.string.url_cancelCollectList);

        bmDefault = Util.readBitMap(context, R.drawable.ic_default_img);
        bmCollectPlaza = Util.readBitMap(context, R.drawable.ic_collect_plazz);
        bmCancelCollect = Util.readBitMap(context, R.drawable.ic_cancel_collect);

        Log.d(TAG, "传递的数据" + list);
        // Two fifths of the window width, computed with integer division first. For a width of
        // 1081 this gives 1081 / 5 = 216, then 216 * 2 = 432.
        imgWidth = Util.getWinWidth(context) / 5 * 2;
        imgHeight = imgWidth;
    }
    
    private int imgWidth;
    private int imgHeight;

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
        Map<String, Object> data = list.get(position);
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_plazz_index, null);

            holder = new PostViewHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.img);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.love = (TextView) convertView.findViewById(R.id.love);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            holder.collectMark = (ImageView) convertView
                    .findViewById(R.id.collectMark);

            // The holder is stored on the row view so a recycled row skips the lookups.
            convertView.setTag(holder);

        } else {

            holder = (PostViewHolder) convertView.getTag();

        }

        // Missing keys show an empty string.
        holder.title
                .setText(data.get("title") == null ? "" : data.get("title")
                        .toString());
        holder.love.setText(data.get("upsCount") == null ? "" : data.get(
                "upsCount").toString());
        holder.reply.setText(data.get("replysCount") == null ? "" : data.get(
                "replysCount").toString());

        // 1、缓存帖子图片
        final String imgName = data.get("img") == null ? "" : data.get("img")
                .toString();
        holder.img.setImageBitmap(bmDefault);


        // The image is requested on every bind. The default bitmap is set just before, so the
        // previous row's image is not shown while the load runs, and the view is tagged with the
        // image it now waits for, so a load that ends after the row was bound again is dropped.
        final ImageView img = holder.img;
        img.setTag(imgName);
        CacheUtil.getCachedImg(context, imgName, imgWidth, imgHeight, new ShowImgHandler2(context,
                img) {
            @Override
            public void handleMessage(Message msg) {
                // The captured name is compared with the tag at delivery time, because the same
                // view may have been retagged by a later bind.
                if (imgName.equals(img.getTag())) {
                    super.handleMessage(msg);
                }
            }
        });

        // 收藏与取消收藏的标签
        if (list.get(position).get("collected").toString().equals("N")) {
            holder.collectMark.setImageBitmap(bmCollectPlaza);
        } else {
            holder.collectMark.setImageBitmap(bmCancelCollect);
        }

        // A new listener is set on each bind, which replaces the old one, so a recycled toggle
        // acts on its current position.
        holder.collectMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectPost(v, position);
            }
        });

        return convertView;
    }

    /**
     * 收藏或取消收藏
     * 
     * @param v
     * @param position
     */
    private void collectPost(final View v, final int position) {

        // The clicked view is always the toggle ImageView set up in getView.
        final ImageView collectMark = (ImageView) v;
        final Map<String, Object> data = list.get(position);
        // Both flags are reset on every click, before the animation and the request start.
        xhrResult = false;
        modeTips = false;
        // The action is chosen from the row's stored flag, not from the icon shown.
        if (data.get("collected").toString().equals("N")) {

            collectMark.setImageResource(R.drawable.anim_collect);
            animCollect = (AnimationDrawable) collectMark.getDrawable();
            animCollect.start();

            // 计算动画时长
            int duration = 0;
            // The animation's length is the sum of its frame durations. For example, three frames
            // of 100 ms give a delay of 300 ms.
            for (int index = 0; index < animCollect.getNumberOfFrames(); index++) {
                duration += animCollect.getDuration(index);
            }

            // The runnable fires when the animation ends. If the response has already succeeded it
            // shows the toast, and if not it leaves the toast to the response.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (xhrResult) {
                        ToastUtil.showMessage(context, "收藏成功");
                    } else {
                        modeTips = true;
                    }

                }
            }, duration);

            // Arguments follow the template order: domain, 1, post id, user id, token.
            String url = String.format(url_addCollectList, domain, new Integer(
                    1), data.get("id").toString(), userName, token);
            HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    try {
                        int code = response.getInt("code");
                        
                        if (code == 200) {// 收藏成功
                            // Writing "Y" into the map makes later binds show the cancel icon.
                            list.get(position).put("collected",
                                    "Y");
                            xhrResult = true;
                            if (modeTips) {
                                ToastUtil.showMessage(context, "收藏成功");
                            }
                        } else {
                            // Both non-200 branches restore the collect icon and leave the flag at
                            // "N". Only the message differs: code 502 gets its own message, and
                            // every other code gets a retry prompt.
                            if (code == 502) {
                                collectMark.setImageBitmap(bmCollectPlaza);
                                ToastUtil.showMessage(context, "已取消收藏");
                            } else {
                                collectMark.setImageBitmap(bmCollectPlaza);
                                ToastUtil
                                        .showMessage(context, "收藏失败，请重试！");
                            }
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            });

        } else {

            // Cancelling has no animation and does not use xhrResult or modeTips.
            String url = String.format(url_cancelCollectList, domain,
                    new Integer(1), data.get("id").toString(), userName, token);

            // 取消收藏
            HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONObject response) {

                    super.onSuccess(statusCode, headers, response);

                    try {
                        int code = response.getInt("code");
                        // Only a 200 code changes the flag and the icon. Any other code leaves
                        // both as they were and shows a retry message.
                        if (code == 200) {// 取消收藏成功
                            list.get(position).put("collected",
                                    "N");
                            collectMark.setImageBitmap(bmCollectPlaza);
                            ToastUtil.showMessage(context, "已成功取消收藏！");
                        } else {

                            ToastUtil.showMessage(context, "取消失败，请重试！");
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                }
            });
        }
    }

    /**
     * Opens ActivityTopicDetail for a row's circle. It needs circleId as an integer string and a
     * circleName.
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

    /**
     * View references found once per inflated row.
     */
    public final class PostViewHolder {
        // 帖子标题
        public TextView title;

        // 帖子点赞数
        public TextView love;

        // 帖子回复数
        public TextView reply;

        // 帖子收藏
        public ImageView collectMark;

        // 帖子的小图片
        public ImageView img;

    }

}
