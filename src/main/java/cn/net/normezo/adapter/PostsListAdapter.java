/*
 * Binds a list of post records, each a string-keyed map, to recycled rows of the post_circle_item
 * layout. getView inflates a row once, caches its child views in a ViewHolder stored as the row's
 * tag, and then fills the text fields from map keys, using an empty string for any absent key. The
 * avatar and post images are loaded through ImgLoaderUtil only when the image name differs from
 * the name last stored on that ImageView's tag, so a recycled row that already targets the same
 * image is not reloaded. Only avatars go through the shared listener, which frames each loaded
 * bitmap before showing it.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.ImageAddFrame;
import cn.net.normezo.util.ImgLoaderUtil;
import cn.net.normezo.util.Util;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

public class PostsListAdapter extends BaseAdapter {
	private static final String TAG = PostsListAdapter.class.getSimpleName();
	/**
	 * Held by reference, not copied, so a caller that changes the list must call
	 * notifyDataSetChanged for the list view to pick up the change.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;
	private Context ctx;
	
	
	private ImageLoadingListener userImgLoadingListener;
	/**
	 * Built from the cove_frame drawable and sizes of 40dp and 44dp converted to pixels, and
	 * applied only to avatars through userImgLoadingListener.
	 */
	private ImageAddFrame imageAddFrame;

	public PostsListAdapter(List<Map<String, Object>> list, Context context) {
		this.ctx = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		int roundWidth = Util.dp2px(context, 40);
		int buttonHeight = Util.dp2px(context, 44);
		this.imageAddFrame = new ImageAddFrame(context,R.drawable.cove_frame,roundWidth ,buttonHeight);
		// One listener instance serves every row and takes its target from the callback's view
		// argument, so it holds no per-row state; on completion it swaps in the framed bitmap,
		// which assumes the view is an ImageView.
		this.userImgLoadingListener = new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Log.e(TAG,imageUri+"加载失败。"+failReason.toString());
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				bitmap = imageAddFrame.getImg(bitmap);
				((ImageView) view).setImageBitmap(bitmap);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		};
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied against the list view.
			convertView = mInflater.inflate(R.layout.post_circle_item, null);
			holder = new ViewHolder();

			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.userImg = (ImageView) convertView.findViewById(R.id.userImg);
			holder.essence = (ImageView) convertView.findViewById(R.id.essence);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.love = (Button) convertView.findViewById(R.id.love);
			holder.reply = (Button) convertView.findViewById(R.id.reply);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);

		holder.userName.setText(map.get("username") == null ? "" : map.get(
				"username").toString());
		String time = map.get("time") == null ? "" : map.get("time").toString();
		// The raw time string is parsed and reformatted by the Util helpers, and an absent time is
		// passed on as an empty string.
		holder.time.setText(Util.getNectarTimeString(Util.parseDate(time)));
		holder.title.setText(map.get("title") == null ? "" : map.get("title")
				.toString());
		holder.love.setText(map.get("upsCount") == null ? "" : map.get(
				"upsCount").toString());
		holder.reply.setText(map.get("replysCount") == null ? "" : map
				.get("replysCount").toString());
		String status = map.get("status") == null ? "" : map.get("status")
				.toString();
		// Only a status of exactly "2" shows the essence marker. Visibility is set in both
		// branches, so a recycled row never keeps the marker from its previous item.
		if ("2".equals(status)) {
			holder.essence.setVisibility(View.VISIBLE);
		} else {
			holder.essence.setVisibility(View.GONE);
		}
		String userImgName = map.get("userImg") == null ? "" : map
				.get("userImg").toString();
		// The tag holds the image name last requested for this view, and a recycled row aimed at
		// the same name skips the load. A fresh view has a null tag, which no string equals, so
		// its first bind always starts a load, even for "".
		if(!userImgName.equals(holder.userImg.getTag())){
			if("".equals(userImgName)){
				// An empty name loads a fixed drawable URI in place of a named image, and the
				// avatar listener still frames it.
				ImgLoaderUtil.load("drawable://2130837588", holder.userImg,userImgLoadingListener);
			}else{
				ImgLoaderUtil.loadByImgName(null,ctx,userImgName,holder.userImg,userImgLoadingListener);
			}
			// The tag is updated as soon as the request is issued, before the image arrives.
			holder.userImg.setTag(userImgName);
		}
		String imgName = map.get("img") == null ? "" : map.get("img").toString();
		if(!imgName.equals(holder.img.getTag())){
			if("".equals(imgName)){
				// No listener is passed, so the post image is shown without the frame.
				ImgLoaderUtil.load("drawable://2130837588", holder.img, null);
			}else{
				ImgLoaderUtil.loadByImgName(null,ctx,imgName,holder.img,null);
			}
			holder.img.setTag(imgName);
		}

		return convertView;
	}

	public final class ViewHolder {
		public ImageView userImg;
		public ImageView img;
		public TextView userName;
		public TextView title;
		public TextView time;
		public TextView love;
		public TextView reply;

		public ImageView essence;
	}

}
