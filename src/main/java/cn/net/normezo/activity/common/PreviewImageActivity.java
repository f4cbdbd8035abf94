/*
 * Shows a full-screen, swipeable image preview. The image list and the starting index come from
 * the launching Intent, and a title reads "n/total". In mode 1 (local pick) the user can delete
 * pages, and on leaving, the edited list is returned with result code 203. The inner adapter
 * inflates one page per position. It loads local bitmaps directly, downscaling them when too
 * large, or fetches remote ones through CacheUtil behind a shared placeholder. It recycles bitmaps
 * as pages are destroyed and again when the activity is destroyed. The activity and adapter share
 * the same list instance, the current index and the measured image size.
 */
package cn.net.normezo.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.handler.ShowImgHandler2;
import cn.net.normezo.ui.ViewPgaerPreviewImage;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;

import com.uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片预览
 */
public class PreviewImageActivity extends Activity {

	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String TAG = PreviewImageActivity.class.getSimpleName();
	private ViewPgaerPreviewImage pager;
	private TextView title;
	/**
	 * current is the selected page index; imgWidth and imgHeight stay 0 until the first remote
	 * page has been laid out.
	 */
	private int current, type,winWidth,imgWidth,imgHeight;
	private ArrayList<HashMap<String,Object>> list;
	private ImagePagerAdapter adapter;
	private Context context=this;
	/**
	 * Placeholder shared by every remote page, so pages never recycle it; it is freed only in
	 * onDestroy.
	 */
	private Bitmap loadingImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise the call throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		SysApplication.getInstance().addActivity(this);
		winWidth=Util.getWinWidth(context);
		loadingImg=Util.readBitMap(context, R.drawable.ic_default_img);
		title = (TextView) findViewById(R.id.title);
        // 初始化参数
		type = getIntent().getIntExtra("type", 0); //图片模式 0 接口访问  1 本地选择
		current = getIntent().getIntExtra("current", 0);
		list = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("data");
        // 布局控制
		((RelativeLayout) findViewById(R.id.winBarLayout))
				.setVisibility(View.VISIBLE);
		// The counter is 1-based: current 0 with 5 items shows "1/5".
		title.setText(current + 1 + "/" + list.size());
        // 按键
		findViewById(R.id.backup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backUp();
			}
		});
		ImageButton deleBtn = (ImageButton) findViewById(R.id.deleBtn);
		pager = (ViewPgaerPreviewImage) findViewById(R.id.viewPager);
		adapter = new ImagePagerAdapter(list,context);
		pager.setAdapter(adapter);
		pager.setPageMargin(40);
		// The current item is set before the listener is attached, so the initial selection relies
		// on the title set above rather than on onPageSelected.
		pager.setCurrentItem(current);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				current = position;
				title.setText(current + 1 + "/" + list.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		if (type == 1) {
			deleBtn.setVisibility(View.VISIBLE);
			deleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "删除" + current);
					// The adapter holds this same list, so removing here and notifying is enough
					// to rebuild the pages.
					list.remove(current);
					adapter.notifyDataSetChanged();
					// Deleting the last remaining image closes the preview, which hands back an
					// empty list in mode 1.
					if (list.size() == 0) {
						backUp();
					} else if (type == 1) {
						title.setText(current + 1 + "/" + list.size());
					}
				}
			});
		}
	}

	public void backUp() {
		Log.d(TAG, "将要传递的数据"+type+"------"+list.toString());
		// Only mode 1 sets a result; in mode 0 the caller receives no data.
		if (type == 1) {
			Intent intent = new Intent();
			intent.putExtra("data", list);
			// 设置Intent对象传回的结果码
			setResult(203, intent);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 makes a held back key call backUp once; returning true
		// stops the default finish, which would skip setting the result.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			backUp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@Override
	public void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		// The placeholder is freed only here, after no page still needs it.
		if(loadingImg!=null&&!loadingImg.isRecycled()){
			loadingImg.recycle();
		}
		adapter.recycleImageViews();
		super.onDestroy();
	}
	
	private class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<HashMap<String,Object>> images;
		private LayoutInflater inflater;
        private Set<ImageView> imageViews=new HashSet<ImageView>();  //已创建的图片控件，销毁时回收位图

		ImagePagerAdapter(ArrayList<HashMap<String,Object>> images,Context context) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		public void recycleImageViews(){
			Log.d(TAG, "recycleImageViews");
			// Failures such as a null or non-bitmap drawable are swallowed per view, so the
			// remaining views are still recycled.
			for(ImageView iv:imageViews){
				try {
					((BitmapDrawable)iv.getDrawable()).getBitmap().recycle();
				} catch (Exception e) {}
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d(TAG, "destroyItem,position="+position);
				View view = (View) object;
				// The bitmap may be missing while a remote load is still pending; such errors are
				// ignored, and the page is removed after the try regardless.
				try {
					View img = view.findViewById(R.id.image);
					ImageView iv = (ImageView) img;
					Bitmap bm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
					// The shared placeholder is skipped so that other pages still showing it keep
					// a valid bitmap.
					if (bm != loadingImg) {
						bm.recycle();
					}
					imageViews.remove(iv);
				} catch (Exception e) {}
				((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged, which is needed after a deletion shifts positions.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			Log.d(TAG, "instantiateItem,position="+position);
				// The page is inflated without attaching it, because it is added to the pager
				// explicitly below.
				View imageLayout = inflater.inflate(R.layout.item_pager_image,view, false);
				final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
				imageViews.add(imageView);
				if (type == 1) {
					if(images.get(position).get("img")!=null){
						String imgUrl=images.get(position).get("img").toString();
						// Entries marked "addImg" leave the page blank.
						if(!imgUrl.equals("addImg")){
							Bitmap bm=Util.readBitMap(context, imgUrl);
							// Bitmaps up to three screen widths on both sides are shown as is.
							// Otherwise, on a 1080-pixel-wide screen a 4000×3000 image becomes a
							// 3240×3240 center-cropped thumbnail, and the original is recycled.
							if (bm.getHeight() <=winWidth*3&&bm.getWidth() <=winWidth*3) {
								imageView.setImageBitmap(bm);
							}else{
								Bitmap resizeBm=ThumbnailUtils
										.extractThumbnail(bm, winWidth*3, winWidth*3, 90);
								if (bm != null && !bm.isRecycled()) {
									bm.recycle();
								}
								imageView.setImageBitmap(resizeBm);
							}
						}
					}
				} else {
					if(images.get(position).get("imageAddr")!=null){
						final String imgUrl=images.get(position).get("imageAddr").toString();
						// Once any remote page has been measured, later pages start loading at
						// once instead of waiting for layout.
						if(imgWidth!=0&&imgHeight!=0){
							imageView.setImageBitmap(loadingImg); //默认加载图
							CacheUtil.getCachedImg(context, imgUrl, 0, 0, new ShowImgHandler2(context, imageView));
						}else{
							// The first remote page waits for layout. The listener removes itself
							// so it runs once, and the null-drawable check avoids starting a
							// second load.
							final ViewTreeObserver vto = imageView.getViewTreeObserver();
							vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout() {
									imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									imgWidth=imageView.getWidth();
									imgHeight=imageView.getHeight();
									if(imageView.getDrawable()==null){
										imageView.setImageBitmap(loadingImg); //默认加载图
										CacheUtil.getCachedImg(context, imgUrl, 0, 0, new ShowImgHandler2(context, imageView));
									}
								}
							});
						}
					}
				}
			((ViewPager) view).addView(imageLayout, 0);
			// The page view itself is the key object that isViewFromObject compares.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores whatever it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
