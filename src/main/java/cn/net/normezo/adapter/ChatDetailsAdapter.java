/*
 * Binds chat message maps to rows and shows them in reverse list order, so the last element
 * appears at position 0. getCount caches the list size in count, and both getItemViewType and
 * getView use it to turn a position into the index count - position - 1. getCount must therefore
 * have run since the list last changed before any row is bound. A row's layout depends on whether
 * the message's fromUserName equals the value from Util.getUserId, read once at construction. A
 * shared listener frames each loaded avatar, and the avatar view's tag records the image name so a
 * recycled row reloads only when that name changes.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * @Description: 聊天详情适配器
 */

public class ChatDetailsAdapter extends BaseAdapter {

	private final static String TAG = ChatDetailsAdapter.class.getSimpleName();
	private static final int LAYOUT_CONTENT_MY = 0; 		//myMsg内容item
	private static final int LAYOUT_IMG_MY = 1; 			//myMsg图片item
	private static final int LAYOUT_CONTENT_OTHER = 2;		//otherMsg内容item
	private static final int LAYOUT_IMG_OTHER = 3;			//otherMsg图片item

	private List<Map<String, Object>> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Refreshed only by getCount; getView and getItemViewType read it to map positions to indices.
	 */
	private int count;
	private String userName;
	private ImageAddFrame imageAddFrame;
	private ImageLoadingListener imageLoadingListener;
	
	public ChatDetailsAdapter(List<Map<String, Object>> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
        // Compared with each message's fromUserName to tell the user's own messages from others'.
        userName = Util.getUserId(context);

		int w = Util.dp2px(context, 40);
		int h = Util.dp2px(context, 44);
		// The frame is 40 by 44 dp converted to pixels, so avatars come out at that size on every
		// screen density.
		imageAddFrame = new ImageAddFrame(context, R.drawable.cove_frame, w, h);
		imageLoadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failure is only logged; the view is not touched here.
				Log.e(TAG, imageUri+"加载失败。"+failReason.toString());
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// The decoded bitmap is replaced by the framed copy; the cast holds because this
				// listener is only passed with ImageView targets.
				Bitmap b = imageAddFrame.getImg(bitmap);
				((ImageView)view).setImageBitmap(b);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		};
	}

	@Override
	public int getCount() {
		count = list.size();
		return count;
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
		int viewType = getItemViewType(position);
		
        // 列表按倒序显示
        Map<String, Object> data = list.get(count - position-1);
        
        // "time", "content" and "fromUserName" must be present, since toString on a missing value
        // throws; "fromUserImg" is optional and becomes "".
        final String timeCon = data.get("time").toString();
        final String imgName = data.get("fromUserImg") == null ? "" : data.get("fromUserImg").toString();
        
		if (convertView == null) {
			Holder holder = new Holder();
			// Storing the type lets a recycled row be checked against the type the item needs.
			holder.type = viewType;
			
			switch (viewType) {
			case LAYOUT_CONTENT_MY:
			case LAYOUT_CONTENT_OTHER:
				int layoutIdContent = viewType == LAYOUT_CONTENT_MY ? R.layout.my_chat_item : R.layout.other_chat_item;
				convertView = mInflater.inflate(layoutIdContent, null);
				holder.userImg = (ImageView) convertView.findViewById(R.id.chatUserImg);
				holder.time = (TextView) convertView.findViewById(R.id.chatTime);
				holder.content = (TextView) convertView.findViewById(R.id.chatContent);
				holder.tips = (ImageView) convertView.findViewById(R.id.modeTips);
				convertView.setTag(holder);
				break;
			}
		}else{
			Holder holder1 = (Holder) convertView.getTag();
			// When a reused row was built for the other sender, the matching layout is inflated
			// and the existing holder's view fields are pointed at the new views.
			if (holder1.type != viewType) {
				Log.d(TAG, "holder.type="+holder1.type+",item.type="+viewType);
				int layoutId = viewType == LAYOUT_CONTENT_MY ? R.layout.my_chat_item : R.layout.other_chat_item;
				convertView = mInflater.inflate(layoutId, null);
				holder1.userImg = (ImageView) convertView.findViewById(R.id.chatUserImg);
				holder1.time = (TextView) convertView.findViewById(R.id.chatTime);
				holder1.content = (TextView) convertView.findViewById(R.id.chatContent);
				holder1.tips = (ImageView) convertView.findViewById(R.id.modeTips);
				convertView.setTag(holder1);
			}
		}

		Holder holder = (Holder) convertView.getTag();
		holder.time.setText(timeCon);
		holder.content.setText(data.get("content").toString());

		// A newly inflated view has no tag, so its first bind always starts a load.
		if (!imgName.equals(holder.userImg.getTag())) {
			if ("".equals(imgName)) {
				// With no image name, a fixed drawable URI is loaded through the same listener, so
				// the default avatar is framed too.
				ImgLoaderUtil.load("drawable://2130837588", holder.userImg, imageLoadingListener);
			}else {
				ImgLoaderUtil.loadByImgName(null, context, imgName, holder.userImg, imageLoadingListener);
			}
			// The tag is set as soon as the load starts, so binding the same name again before it
			// finishes does not start a second load.
			holder.userImg.setTag(imgName);
		}
		
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		String fromUserName = list.get(count- position-1 ).get("fromUserName").toString();


		// Only the two content types are ever returned, and both are below the count of 4 from
		// getViewTypeCount, as ListView requires.
		return fromUserName.equals(userName) ? LAYOUT_CONTENT_MY : LAYOUT_CONTENT_OTHER;
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	public final class Holder{
		public ImageView userImg;
		public TextView time;
		public TextView content;
		public ImageView tips;
		public int type;
	}
}
