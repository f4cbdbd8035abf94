/*
 * Adapts a list of recommended-user maps to rows of the item_recommon_user layout, reusing row
 * views through a ViewHolder stored as the row's tag. For each row it first shows a shared default
 * bitmap in the avatar and then asks CacheUtil for a 100 by 100 image. The result goes to a
 * ShowUserImgHandler bound to that avatar view and to a frame built from 54dp and 58dp. Nothing
 * records what a view last showed, so every bind starts a new image request.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.handler.ShowUserImgHandler;
import cn.net.normezo.util.ImageAddFrame;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;

import java.util.List;
import java.util.Map;

public class RecommonAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;
	private Context ctx;
	
	private ImageAddFrame imageAddFrame;
	/**
	 * Decoded once in the constructor and used for every row as the placeholder until the cached
	 * image arrives.
	 */
	public Bitmap bmDefault;
	

	public RecommonAdapter(List<Map<String, Object>> list, Context context) {
		this.ctx = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		int roundWidth = Util.dp2px(context, 54);
		int buttonHeight = Util.dp2px(context, 58);
		this.imageAddFrame = new ImageAddFrame(context,R.drawable.cove_frame,roundWidth ,buttonHeight);
		this.bmDefault = Util.readBitMap(ctx, R.drawable.ic_default_img);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_recommon_user, null);
			holder = new ViewHolder();

			holder.userImg = (ImageView) convertView.findViewById(R.id.userImg);
			holder.experterMark = (ImageView) convertView.findViewById(R.id.experterMark);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.fansCount = (TextView) convertView.findViewById(R.id.fansCount);
			holder.fansMark = (TextView) convertView.findViewById(R.id.fansMark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);

		String userImgName = map.get("img")!=null?map.get("img").toString():"";
		// Unlike the other keys, isExpert has no fallback, so every item map must contain it. Only
		// "Y" shows the expert marker.
		String isExpert = map.get("isExpert").toString();
		String userName = map.get("nickname")!=null?map.get("nickname").toString():"";
		String fansCount = map.get("fansesCount")!=null?map.get("fansesCount").toString():"0";
		// The placeholder is set before the request, so a recycled row does not keep showing the
		// previous user's avatar while this one loads.
		holder.userImg.setImageBitmap(bmDefault);
		CacheUtil.getCachedImg(ctx,userImgName,100,100,new ShowUserImgHandler(ctx, holder.userImg, imageAddFrame));
		// Only the first row shows the fans mark: position 0 shows it and position 1 hides it.
		// Both branches set visibility so that recycled rows are reset.
		if(position == 0){
			holder.fansMark.setVisibility(View.VISIBLE);
		}else{
			holder.fansMark.setVisibility(View.GONE);
		}
		if(isExpert.equals("Y")){
			holder.experterMark.setVisibility(View.VISIBLE);
		}else{
			holder.experterMark.setVisibility(View.GONE);
		}
		holder.userName.setText(userName);
		holder.fansCount.setText(fansCount);
		
		return convertView;
	}

	public final class ViewHolder {
		public ImageView userImg;
		public ImageView experterMark;
		public TextView userName;
		public TextView fansCount;
		public TextView fansMark;
	}

}
