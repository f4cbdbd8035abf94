/*
 * Lets the user pick one circle from a grid loaded from the server and returns the pick to the
 * calling activity. onCreate wires up the grid and the release button, then calls getCircleInfo,
 * which appends the server's circles to the list that CircleListAdapter also holds and refreshes
 * the grid. The click listener, the adapter and initDefaultImg share the current, circleId and
 * circleName fields. Each cell starts with its unchecked icon and only the tapped cell switches to
 * a checked one. Release puts circleId and circleName into the result whether or not a cell is
 * selected.
 */
package cn.net.normezo.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.Util;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectCricle extends Activity {
	private static final String TAG = ActivitySelectCricle.class.getSimpleName();
	
	private Context context;
	private Button release;
	private GridView gridView;
	/**
	 * Adapter position of the selected cell, or -1 while nothing is selected; the click listener
	 * uses it to find the cell it must restore.
	 */
	private int current = -1;
	
	private ArrayList<Map<String, Object>> list;
	private CircleListAdapter adapter;
	private Resources resources;
	
	
	/**
	 * Stays 0, with circleName null, until a cell is tapped, so releasing without a selection
	 * returns those values.
	 */
	private int circleId;
	private String circleName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_circle);
		SysApplication.getInstance().addActivity(this);
		resources = getResources();
		context = this;
		CommonEventBindUtil.bindOnclickToBack(this.findViewById(R.id.backup), this);
		release = (Button) findViewById(R.id.release);
		release.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result is sent with result code 202 and the keys circleId and circleName,
				// which the caller reads back.
				Bundle bundle = new Bundle();
				bundle.putInt("circleId", circleId);
				bundle.putString("circleName", circleName);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(202, intent);
				ActivitySelectCricle.this.finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridView);
		
		// The adapter keeps a reference to this same list object, so adding to it later and
		// calling notifyDataSetChanged is enough to refresh the grid.
		list = new ArrayList<Map<String,Object>>();
		adapter = new CircleListAdapter(list);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(current != -1){
					// Restores the previously selected cell to its unchecked icon before anything
					// else. gridView.getChildAt takes an index among visible children, so the
					// adapter position is offset by the first visible position; an off-screen cell
					// gets its unchecked icon when it is bound again.
					View prevView = gridView.getChildAt(current - gridView.getFirstVisiblePosition());
					if(prevView != null){
						ImageView icoView = (ImageView) prevView.findViewById(R.id.icon);
						initDefaultImg(Integer.parseInt(list.get(current).get("id").toString()), icoView);
					}
				}
				// Tapping the selected cell again leaves current at -1, which deselects it.
				// circleId and circleName are reset, as if no cell was ever tapped.
				if(current != position){
					current = position;
					// The id is kept in the map as a generic Object and is read through toString,
					// so a value that does not parse as an int throws NumberFormatException.
					circleId = Integer.parseInt(list.get(position).get("id").toString());
					circleName = list.get(position).get("name").toString();
					ImageView icoView = (ImageView) view.findViewById(R.id.icon);
					int imgId = R.drawable.ic_circle_min_3;
					// Chooses the checked icon from the circle id; for example id 9 gives
					// ic_circle_min_4_checked, and an id not listed keeps ic_circle_min_3_checked.
					switch (circleId) {
					case 5:
						imgId = R.drawable.ic_circle_min_3_checked;
						break;
					case 6:
						imgId = R.drawable.ic_circle_min_2_checked;
						break;
					case 9:
						imgId = R.drawable.ic_circle_min_4_checked;
						break;
					case 10:
						imgId = R.drawable.ic_circle_min_6_checked;
						break;
					case 11:
						imgId = R.drawable.ic_circle_min_5_checked;
						break;
					case 13:
						imgId = R.drawable.ic_circle_min_1_checked;
						break;
					}
					icoView.setImageResource(imgId);
				}else {
					current = -1;
					circleId = 0;
					circleName = null;
				}
			}
		});
		
		getCircleInfo();
	}

	@Override
	public void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	//获取圈子信息
	private void getCircleInfo(){
		// The URL template is filled with the domain, the literal 1, and the stored user id and
		// token, in that order.
		String url = String.format(resources.getString(R.string.url_getCircleInfo)
				, resources.getString(R.string.domain), 1
				, Util.getUserId(context), Util.getToken(context));
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				Log.d(TAG, "圈子信息" + json.toString());
				super.onSuccess(statusCode, headers, json);
				if (statusCode == 200) {
					try {
						// Rows are appended, not replaced, so calling this again would show each
						// circle twice; a reply without a circles array is only logged.
						list.addAll(Util.getList(json.getJSONArray("circles").toString()));
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}
		});
	}
	
	//奶昔圈子适配器
	class CircleListAdapter extends BaseAdapter{
		
		private ArrayList<Map<String, Object>> list;

		public CircleListAdapter(ArrayList<Map<String, Object>> list) {
			this.list = list;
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
			// The position is used as the id, because the rows have no stable id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated only when there is none to recycle; its views are cached
			// in a ViewHolder tag so later binds skip findViewById.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.select_circle_item, null);
				viewHolder.ico = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every bind sets the unchecked icon, whatever the row showed before it was recycled.
			initDefaultImg(Integer.parseInt(list.get(position).get("id").toString()),  viewHolder.ico);
			viewHolder.name.setText(list.get(position).get("name").toString());
			return convertView;
		}
	}
	
	//加载默认图标
	private void initDefaultImg(int circleId, ImageView icoView){
		// Maps a circle id to its unchecked icon; for example id 11 gives ic_circle_min_5, and an
		// unlisted id gets ic_circle_min_1.
		int imgId = R.drawable.ic_circle_min_1;
		switch (circleId) {
		case 5:
			imgId = R.drawable.ic_circle_min_3;
			break;
		case 6:
			imgId = R.drawable.ic_circle_min_2;
			break;
		case 9:
			imgId = R.drawable.ic_circle_min_4;
			break;
		case 10:
			imgId = R.drawable.ic_circle_min_6;
			break;
		case 11:
			imgId = R.drawable.ic_circle_min_5;
			break;
		case 13:
			imgId = R.drawable.ic_circle_min_1;
			break;
		}
		icoView.setImageResource(imgId);
	}
	
	class ViewHolder{
		public ImageView ico;
		public TextView name;
	}
}
