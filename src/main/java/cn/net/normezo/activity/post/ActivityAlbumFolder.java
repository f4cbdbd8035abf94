/*
 * Lets the user choose an image folder, then opens ActivityAlbumList for the chosen folder.
 * getFolder queries MediaStore on a background thread for JPEG and PNG images, newest first, and
 * groups their paths by parent folder name in mGruopMap. It then posts SCAN_OK, and the handler
 * turns the groups into ImageBean rows for AlbumFolderAdapter. The adapter loads each folder's
 * cover thumbnail in an AsyncTask, keeping one task per ImageView, and stores the result in the
 * shared cache. A result code of 200 from the child is passed up before this activity finishes.
 * onDestroy recycles the cached thumbnails and the placeholder.
 */
package cn.net.normezo.activity.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 图像目录
 */
public class ActivityAlbumFolder extends Activity {
	
	private Context context;
	/**
	 * A LinkedHashMap keeps folders in the order they are first met, which is newest image first.
	 * Folders are keyed by name only, so same-named directories on different paths are merged.
	 */
	private HashMap<String, List<String>> mGruopMap = new LinkedHashMap<String, List<String>>();
	private List<ImageBean> list = new ArrayList<ImageBean>();
	/**
	 * Maps each cover ImageView to its pending load task so that a recycled row can cancel the old
	 * one; access is guarded by this map's lock.
	 */
	private HashMap<ImageView,AsyncTask<Void,Integer,Void>> taskMap = new HashMap<ImageView,AsyncTask<Void,Integer,Void>>();
	/**
	 * Thumbnails keyed by path; it is filled from AsyncTask worker threads under its own lock and
	 * emptied in onDestroy.
	 */
	private HashMap<String,Bitmap> cache = new HashMap<String,Bitmap>();
	private ListView listview;
	private AlbumFolderAdapter adapter;
	private TextView title;
	private ImageButton backup;
	/**
	 * Passed through unchanged to ActivityAlbumList.
	 */
	private int yetSelect;
	/**
	 * Passed through to ActivityAlbumList, defaulting to 1 when the caller gave none.
	 */
	private int fromType;
	
	// 扫描完成
	private static final int SCAN_OK = 1;
	// 添加默认图片
	private Bitmap bmDefault;
			
	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread even
	 * though the scan posts from a worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				DialogUtil.dismissDialog();
				list = subGroupOfImage(mGruopMap);
				// subGroupOfImage returns null when no folder was found, which shows a dialog
				// instead of the list; its button only shows a toast.
				if(null==list || list.size()<=0){
					DialogUtil.showCustomDialog(context,  "在您的手机上未检测到图片", null, "立即拍照", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ToastUtil.showMessage(context, "调用相机");
						}
					}, true ,null,null);	
					return;
				}
				adapter = new AlbumFolderAdapter(list, context);
				listview.setAdapter(adapter);
				break;
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds any content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_folder);
		SysApplication.getInstance().addActivity(this);
		this.context = this;
		// The default image is reduced to a 100x100 placeholder, and the full-size source is
		// recycled so that only the thumbnail is kept.
		Bitmap bmTmp = Util.readBitMap(this.context, R.drawable.ic_default_img);
		bmDefault = ThumbnailUtils.extractThumbnail(bmTmp, 100, 100);
		if(bmTmp!=null){
			try {
				if(!bmTmp.isRecycled()){
					bmTmp.recycle();
				}
			} catch (Exception e) {
		
			}
		}
		this.yetSelect = getIntent().getIntExtra("yetSelect", 0);
		this.fromType = getIntent().getIntExtra("fromType", 1);
		this.listview = (ListView)findViewById(R.id.albumFolder);
		this.title = (TextView)findViewById(R.id.title);
		this.title.setText(R.string.album_folderTitle);
		this.backup = (ImageButton)findViewById(R.id.backup);
		CommonEventBindUtil.bindOnclickToBack(this.backup, this);
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String folderName = list.get(position).getFolderName();
				Bundle data = new Bundle();
				data.putString("folderName", folderName);
				// The folder's path list is passed as extras keyed by the folder name picked at
				// this position.
				data.putCharSequenceArrayList("imgData", (ArrayList)mGruopMap.get(folderName));
				Intent intent = new Intent(context, ActivityAlbumList.class);
				intent.putExtras(data);
				intent.putExtra("yetSelect",yetSelect);
				intent.putExtra("fromType",fromType);
				// Request code 100 is sent, but onActivityResult checks only the result code.
				startActivityForResult(intent, 100);
			}
		});
		getFolder();
	}
	
	@Override
	public void onDestroy(){
		SysApplication.getInstance().removeActivity(this);
		// Worker tasks may still be writing to the cache, so it is read under the same lock they
		// use.
		synchronized(cache){
		for(Bitmap bm:cache.values()){
			if(bm==null){continue;}
			try {
				// The placeholder is skipped here and recycled once, below.
				if(bm!=bmDefault && !bm.isRecycled()){
					bm.recycle();
				}
			} catch (Exception e) {
		
			}
		}

		}
		if(bmDefault!=null && !bmDefault.isRecycled()){
			bmDefault.recycle();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		DialogUtil.dismissDialog();
	}
	
	private void getFolder(){
		// With unusable storage the only dialog button closes this screen.
		if (!Util.isSdCardUsable()) {
			DialogUtil.showCustomDialog(context, "未检测到存储卡或存储卡异常", null, "取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityAlbumFolder.this.finish();
				}
			}, false ,null,null);	
			return;
		}
		// This progress dialog is dismissed when the handler receives SCAN_OK, or in onStop.
		DialogUtil.showProgressDialog(context, "正在加载...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = context.getContentResolver();
				// Only image/jpg, image/jpeg and image/png rows are matched, newest modification
				// first, so each folder's first path is its latest image.
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpg",
						"image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED+" DESC");
				if(mCursor != null){
					while (mCursor.moveToNext()) {
						String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						File parentFile = new File(path).getParentFile();
						String parentName = parentFile.getName();
						if (!mGruopMap.containsKey(parentName)) {
							List<String> chileList = new ArrayList<String>();
							chileList.add(path);
							mGruopMap.put(parentName, chileList);
						}else{
							// A path already in the group is not added a second time, so repeated
							// cursor rows do not inflate the count.
							if(!mGruopMap.get(parentName).contains(path)){
								mGruopMap.get(parentName).add(path);
							}
						}
					}
					// SCAN_OK is posted only when the query returned a cursor.
					mHandler.sendEmptyMessage(SCAN_OK);
					mCursor.close();
				}
			}
		}).start();
	}
	
	/**
	 * Builds one ImageBean per folder, with its name, its path count and its first path as the
	 * cover. For example, with paths a and c in Camera and b in Screenshots, this gives Camera (2,
	 * cover a) and Screenshots (1, cover b).
	 */
	private List<ImageBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap){
        if(mGruopMap.size() == 0){
            return null;
        }
        List<ImageBean> list = new ArrayList<ImageBean>();
        Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		while(it.hasNext()){
            Map.Entry<String, List<String>> entry = it.next();
            ImageBean mImageBean = new ImageBean();
            String key = entry.getKey();
            List<String> value = entry.getValue();
            mImageBean.setFolderName(key);
            mImageBean.setImageCounts(value.size());
            mImageBean.setTopImagePath(value.get(0));
            list.add(mImageBean);
        }
        return list;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// 200 from the image list means a selection was made; it is forwarded to this activity's
		// caller with the same data.
		if(200 == resultCode){
			this.setResult(200,data);
			this.finish();
		}
	}


	
	/**
	 * 视图保持器
	 */
	public final class Holder {
		public TextView folderName;
		public TextView imgCount;
		public ImageView cover;
	}
	/**
	 * Binds folder rows, reusing views through Holder tags and loading covers off the main thread.
	 */
	public class AlbumFolderAdapter extends BaseAdapter{
		private List<ImageBean> list;
		
		public AlbumFolderAdapter(List<ImageBean> list, Context context){
			this.list = list;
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageBean imageBean = this.list.get(position);
			Holder holder = null;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.folder_album_item, null);
				
				holder = new Holder();
				holder.cover = (ImageView)convertView.findViewById(R.id.cover);
				holder.folderName = (TextView)convertView.findViewById(R.id.folderName);
				holder.imgCount = (TextView)convertView.findViewById(R.id.imgCount);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			
			holder.folderName.setText(imageBean.getFolderName());
			holder.imgCount.setText(imageBean.getImageCounts() + " 张");
			
			// The cover's tag holds the path it shows or is loading, so a row rebound to the same
			// folder does not start a new load.
			if(imageBean.getTopImagePath()!=null && !imageBean.getTopImagePath().equals(holder.cover.getTag())){
				
				holder.cover.setTag(imageBean.getTopImagePath());
				// The placeholder is shown until the task delivers the thumbnail.
				holder.cover.setImageBitmap(bmDefault);
				
				synchronized(taskMap){
					final Holder coverHolder = holder;
					AsyncTask<Void, Integer, Void> t = taskMap.get(holder.cover);
					if(t!=null){
						// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a
						// stale task cannot put an old folder's cover on this recycled view.
						t.cancel(true);
						taskMap.remove(holder.cover);
					}
					AsyncTask<Void, Integer, Void> tNew = new AsyncTask<Void, Integer, Void>(){
						private Bitmap bmNew = null;
						@Override
						protected Void doInBackground(Void... p) {
							// A path loaded before comes from the cache, with no new decode.
							synchronized(cache){
								bmNew = cache.get(imageBean.getTopImagePath());
							}
							if(bmNew==null){
								// The full image is decoded, cut down to 100x100, and cached; only
								// the source bitmap is then recycled.
								Bitmap bmTmp = Util.readBitMap(context, imageBean.getTopImagePath());
								bmNew = ThumbnailUtils.extractThumbnail(bmTmp, 100, 100); 
								synchronized(cache){
									cache.put(imageBean.getTopImagePath(), bmNew);
								}
								try {
									bmTmp.recycle();
								} catch (Exception e) {
							
								}
							}
							return null;
						}
						
						@Override
						public void onPostExecute(Void p){
							Log.d("onPostExecute", "onPostExecute,bmNew="+bmNew);
							 // A null result leaves the placeholder in place.
							 if(bmNew!=null){
								 coverHolder.cover.setImageBitmap(bmNew);
							 }
						}
					};
					taskMap.put(holder.cover, tNew);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						 // All cover loads share the platform's AsyncTask thread pool.
						 tNew.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);				
					} else {
						// Before Honeycomb, execute() gives the same pooled behaviour.
						tNew.execute(new Void[0]);						
					}
				}
				
			}
			return convertView;
		}
	}
}
