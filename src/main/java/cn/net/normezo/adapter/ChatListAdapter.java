/*
 * Binds conversation summary maps to chat_list_item rows, one map per position in list order. The
 * constructor reads the user's numeric id from the SharedPreferences file named by Util.getUserId.
 * Each row compares the map's fromUserId with that id and shows the other party: the recipient
 * when the user sent the message, otherwise the sender. Missing values are shown as empty text,
 * and the unread badge is shown only when its value parses to a positive integer. Avatars load
 * through a shared listener that frames each bitmap, and the view's tag holds the last image name
 * so recycled rows skip needless reloads.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
 * @Description: 私信列表适配器
 */

public class ChatListAdapter extends BaseAdapter {

	private final static String TAG = ChatListAdapter.class.getSimpleName();

	private List<Map<String, Object>> list;
	private Context ctx;
	private int currentUserId;
	private LayoutInflater mInflater;

	private ImageAddFrame imageAddFrame;
	private ImageLoadingListener imageLoadingListener;

	public ChatListAdapter(List<Map<String, Object>> list, Context context) {
		this.list = list;
		this.ctx = context;
		SharedPreferences spf = context.getSharedPreferences(Util.getUserId(context), Context.MODE_PRIVATE);
		// Defaults to 0 when no "id" is stored.
		currentUserId = spf.getInt("id", 0);
		mInflater = LayoutInflater.from(context);

		int w = Util.dp2px(context, 40);
		int h = Util.dp2px(context, 44);
		imageAddFrame = new ImageAddFrame(context, R.drawable.cove_frame, w,h);
		imageLoadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
				Log.e(TAG, imageUri+"加载失败。"+failReason.toString());
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				Bitmap b = imageAddFrame.getImg(bitmap);
				((ImageView)view).setImageBitmap(b);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		};
	}

	public final class ViewHolder {
		public ImageView chatUserImg;  // 用户头像
		public TextView username; //用户昵称
		public TextView content;  //私信内容
		public TextView time;   //私信发送时间
		public TextView unreadCount;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null){
			convertView = mInflater.inflate(R.layout.chat_list_item, null);

			holder = new ViewHolder();
			holder.chatUserImg = (ImageView) convertView.findViewById(R.id.chatUserImg);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.unreadCount = (TextView) convertView.findViewById(R.id.unreadCount);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		Map<String, Object> map = list.get(position);

		// Both sides are compared as strings, so an Integer 12 and the id 12 both become "12" and
		// match; a missing fromUserId becomes "null" and never matches.
		boolean isFromCurrentUser = TextUtils.equals("" + map.get("fromUserId"), "" + currentUserId);

		if (isFromCurrentUser) {
			holder.username.setText(map.get("toUserName") == null ? "": map.get("toUserName").toString());
		}else {
			holder.username.setText(map.get("fromUserName") == null ? "": map.get("fromUserName").toString());
		}
		
		holder.time.setText(map.get("time") == null ? "": map.get("time").toString());
		holder.content.setText(map.get("content") == null ? "": map.get("content").toString());
		// The raw text is displayed even when it is not a number; the parse below only decides
		// whether the badge is shown.
		String n = map.get("unreadCount") == null ? "" : map.get("unreadCount").toString();
		holder.unreadCount.setText(n);
		int count = 0;
		// Empty or non-numeric text leaves count at 0; for example "3" shows the badge, while "0"
		// or "" hides it.
		try {
			count = Integer.parseInt(n);
		} catch (Exception e) {
		}
		holder.unreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

		String imgName = "";
		if (isFromCurrentUser) {
			// The avatar follows the same sender rule as the name, so name and picture always
			// belong to the same person.
			imgName = map.get("toUserImg") == null ? "" : map.get("toUserImg").toString();
		}else {
			imgName = map.get("fromUserImg") == null ? "" : map.get("fromUserImg").toString();
		}

		// Newly inflated rows have a null tag, so they always load; reused rows load only when the
		// name differs.
		if (!imgName.equals(holder.chatUserImg.getTag())) {
			if ("".equals(imgName)) {
				// An empty name loads a fixed drawable URI through the framing listener.
				ImgLoaderUtil.load("drawable://2130837588", holder.chatUserImg, imageLoadingListener);
			}else {
				ImgLoaderUtil.loadByImgName(null, ctx, imgName, holder.chatUserImg, imageLoadingListener);
			}

			holder.chatUserImg.setTag(imgName);
		}

		return convertView;
	}
}
