/*
 * Shows a grid of post images, one square ImageView per row map, each decoded at a third of the
 * window width. getView reuses a cached ViewHolder and stores each image key as the view's tag, so
 * a recycled view that already shows that key is not reloaded. For a new key, it recycles the
 * shown bitmap unless it is the shared default, shows the default, and requests the image from
 * CacheUtil.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.handler.ShowImgHandler2;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;

import java.util.List;
import java.util.Map;

/**
 * 帖子中间层，历史图片界面的适配器
 * 
 * 
 */
public class PostsGridViewAdapter extends BaseAdapter {

    private String TAG = PostsGridViewAdapter.class.getSimpleName();

	/**
	 * Must not be null, because getCount calls size on it directly.
	 */
	private List<Map<String, Object>> listDatas;

	private LayoutInflater inflater;

	private Context context;

	// 需要缓存的图片的宽度
	private int cellSize;

	public PostsGridViewAdapter(List<Map<String, Object>> listDatas,
			Context context) {
		super();
		this.listDatas = listDatas;
		this.inflater = LayoutInflater.from(context);
		this.context = context;

		// 计算缓存的图片宽度
		cellSize = Util.getWinWidth(context) / 3;

        defaultImg = Util.readBitMap(context, R.drawable.ic_default_img);
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.img_album_item, null);
			// 放置图片
			holder.img = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> data = listDatas.get(position);

		// 加载图片
		String key = data.get("img") == null ? "" : data.get("img").toString();
        if (!key.equals(holder.img.getTag())) {
            // The empty catch absorbs a null drawable or one that is not a BitmapDrawable.
            try {
                Bitmap bm = ((BitmapDrawable) holder.img.getDrawable()).getBitmap();
                if (!defaultImg.equals(bm)) {
                    bm.recycle();
                }
            } catch (Exception e) {}
            
            holder.img.setImageBitmap(defaultImg);
            CacheUtil.getCachedImg(context, key, cellSize, cellSize, new ShowImgHandler2(context, holder.img));
            // The key is stored so the next bind of this view with the same key skips the recycle
            // and reload.
            holder.img.setTag(key);
        } else {
            Log.d(TAG, "tag match");
        }
		return convertView;
	}

	public final class ViewHolder {
		// 放置帖子上的图片
		public ImageView img;
	}

    /**
     * 当缓存中无原始图片缓存时，显示默认图片
     */
    public Bitmap defaultImg;
}
