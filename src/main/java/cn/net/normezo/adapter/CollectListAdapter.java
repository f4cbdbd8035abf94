/*
 * Binds favorite maps, each with a title and an img name, to collect_list_item rows. Images are
 * loaded by name; once one row's ImageView has been measured, its size is kept in imgWidth and
 * imgHeight, which all rows share, and is passed as a size map to later loads. Until that size is
 * known, each bind registers a one-shot layout listener that measures the view and asks for a
 * sized load if nothing has been drawn yet. The view's tag records the image name so recycled rows
 * reload only on change.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.ImgLoaderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 收藏列表适配器
 */

public class CollectListAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Zero until a layout pass has measured an image view; set by the listener in getView.
	 */
	private int imgWidth;
	private int imgHeight;

	public CollectListAdapter(List<Map<String, Object>> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.collect_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> data = list.get(position);
		holder.title.setText(data.get("title") == null ? "" : data.get("title").toString());

		final String imgName = data.get("img") == null ? "" : data.get("img").toString();
		if (!imgName.equals(holder.img.getTag())) {
			if ("".equals(imgName)) {
				ImgLoaderUtil.load("drawable://2130837588", holder.img, null);
			}else {
				// Every non-empty name first gets a load with no size, and a sized load follows at
				// once when the size is known.
				ImgLoaderUtil.loadByImgName(null, context, imgName, holder.img, null);
			
				if (imgWidth != 0 && imgHeight != 0) {
					HashMap<String, Integer> imgSize = new HashMap<String, Integer>();
					imgSize.put("width", imgWidth);
					imgSize.put("height", imgHeight);
					ImgLoaderUtil.loadByImgName(imgSize, context, imgName, holder.img, null);
				}else {
					// 尺寸未知时，等布局完成后取控件尺寸再加载
					final ViewHolder holder1 = holder;
					ViewTreeObserver vto = holder1.img.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				        @Override
				        public void onGlobalLayout() {
				        	// The listener removes itself first, so it runs only once per
				        	// registration.
				        	holder1.img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				        	// Stored in the adapter, so rows bound after this skip measuring and
				        	// go straight to the sized load.
				        	imgWidth = holder1.img.getWidth();
				        	imgHeight = holder1.img.getHeight();

				        	HashMap<String, Integer> imgSize = new HashMap<String, Integer>();
							imgSize.put("width", imgWidth);
							imgSize.put("height", imgHeight);
							
							// If the unsized load has already set a drawable, no second request is
							// made.
							if (holder1.img.getDrawable() == null) {
								ImgLoaderUtil.loadByImgName(imgSize, context, imgName, holder1.img, null);
							}
				        }
				    });
				}
			}
			// The tag is set right away while loads finish later, so rebinding the same name
			// starts nothing new.
			holder.img.setTag(imgName);
		}
		return convertView;
	}

	public final class ViewHolder{
		public ImageView img;
		public TextView title;
	}
}
