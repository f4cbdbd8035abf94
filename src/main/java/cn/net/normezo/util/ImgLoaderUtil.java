package cn.net.normezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.net.normezo.NectarApplication;
import cn.net.normezo.R;
import cn.net.normezo.util.cache.DataCacheUtil;
import cn.net.normezo.util.cache.DataCacheUtil.DataCacheModel;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgLoaderUtil {

	private static final String TAG = ImgLoaderUtil.class.getSimpleName();

	/**
	 * Builds a new configuration on every call. Images are cached in memory and on disk, decoded
	 * as RGB_565 (2 bytes per pixel instead of 4) and downsampled by a whole-number factor. An
	 * empty URI shows ic_launcher and a failed load shows ic_default_img.
	 */
	public static ImageLoaderConfiguration getGlobalImageLoaderConfiguration() {
		Context context = NectarApplication.getInstance();
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/nectar/cache/images/");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(null)
		        .showImageForEmptyUri(R.drawable.ic_launcher)
		        .showImageOnFail(R.drawable.ic_default_img)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .resetViewBeforeLoading(false)
		        .build();

		// The pool has one thread more than the CPU count, so a 4-core device gets 5, and they run
		// just below normal priority. LIFO serves the newest request first. The memory cache holds
		// 2 * 1024 * 1024 = 2097152 bytes, and disk files are named by the MD5 of the URI.
		// Downloads time out after 5000 ms to connect and 30000 ms to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .threadPriority(Thread.NORM_PRIORITY - 1)
		        .threadPoolSize(Runtime.getRuntime().availableProcessors() + 1)
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .denyCacheImageMultipleSizesInMemory()
		        .defaultDisplayImageOptions(options)
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .diskCacheSize(50 * 1024 * 1024) // 50 MiB
		        .diskCache(new UnlimitedDiscCache(cacheDir))
		        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
		        .defaultDisplayImageOptions(options)
		        .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
		        .writeDebugLogs()
		        .build();

		return config;
	}

	/**
	 * 本方法里的图片URL必须是URL,如果是想按图片名称获取图片，请调用本类中的loadByImgName
	 * @param imgUrl
	 * @param imageView
	 */
	public static void load(final String imgUrl, final ImageView imageView) {

		// init runs before every display, so each entry point leaves the loader configured. A null
		// imageView skips everything, and no listener is called.
		if (imageView != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(getGlobalImageLoaderConfiguration());
			imageLoader.displayImage(imgUrl, imageView);
		}
	}

	public static void load(final String imgUrl, final ImageView imageView, ImageLoadingListener imageLoadingListener) {
		if (imageView != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(getGlobalImageLoaderConfiguration());
			imageLoader.displayImage(imgUrl, imageView, imageLoadingListener);
		}
	}

	public static void loadByImgName(HashMap<String, Integer> imgSize, final Context ctx, final String imgName, final ImageView imageView,
	        final ImageLoadingListener imageLoadingListener) {
		// An empty cache name makes the six-argument overload use imgName as the cache key.
		loadByImgName(imgSize, "", ctx, imgName, imageView, imageLoadingListener);
	}

	/**
	 * The cache key is cacheName when it is non-empty, otherwise imgName. The lookup uses the MAX
	 * model, so while online a file older than seven days counts as a miss.
	 */
	public static void loadByImgName(HashMap<String, Integer> imgSize, final String cacheName, final Context ctx, final String imgName, final ImageView imageView,
	        final ImageLoadingListener imageLoadingListener) {

		// 先查找本地文件是否存在，如果存在则显示本地文件的图片，否则请求获取图片
		String imgCachePath = DataCacheUtil.getCacheFileName(imgName, DataCacheModel.DATA_CACHE_MODEL_MAX);

		if (!TextUtils.isEmpty(cacheName)) {
			imgCachePath = DataCacheUtil.getCacheFileName(cacheName, DataCacheModel.DATA_CACHE_MODEL_MAX);
		}

		if (!TextUtils.isEmpty(imgCachePath)) {
			imgCachePath = "file://" + imgCachePath;
			load(imgCachePath, imageView, new CustomImageLoadingListener(imgName, imageLoadingListener));
		} else {
			getImgByUrl(imgSize, cacheName, imgName, imageView, imageLoadingListener);
		}
	}

	/**
	 * Two steps: the POST returns JSON whose url field is the real address, then a GET downloads
	 * the bytes. imgSize may be null for the full image. When present, it must hold both width and
	 * height keys, or intValue throws.
	 */
	public static void getImgByUrl(HashMap<String, Integer> imgSize, final String cacheName, final String imgName, final ImageView view, final ImageLoadingListener imageLoadingListener) {

		Context ctx = NectarApplication.getInstance();
		String currentUserName = Util.getUserId(ctx);
		String currentUserToken = Util.getToken(ctx);
		String domain = ctx.getString(R.string.domain);
		RequestParams params = new RequestParams();
		params.put("img", imgName);
		String url_getImg = ctx.getString(R.string.url_getImg);

		if (imgSize != null) {
			url_getImg = ctx.getString(R.string.url_getImgView);
			int width = imgSize.get("width").intValue();
			int height = imgSize.get("height").intValue();
			// A zero in either value replaces both. For example, {width 0, height 300} sends the
			// window width and the window height, not 300.
			if (width == 0 || height == 0) { // 如果未指定图片大小，宽度取屏幕的宽度，高度取屏幕的高度
				params.put("width", "" + Util.getWinWidth(ctx));
				params.put("height", "" + Util.getWinHeight(ctx));
			} else {
				params.put("width", imgSize.get("width").toString());
				params.put("height", imgSize.get("height").toString());
			}
		}

		final String url = String.format(url_getImg, domain, currentUserName, currentUserToken);

		HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(ctx) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Any code other than 200 ends here without loading anything or calling the
					// listener. A missing code or url field is only logged.
					if (response.getInt("code") == 200) {
						String imgUrl = response.getString("url");

						HttpClientUtil.get(imgUrl, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] response) {
								String imgCachePath = "";
								// The bytes are stored under the same key that loadByImgName
								// looked up, so the next call for this image finds them.
								if (!TextUtils.isEmpty(cacheName)) {
									DataCacheUtil.setCache(response, cacheName);
									imgCachePath = DataCacheUtil.getCacheFileName(cacheName, DataCacheModel.DATA_CACHE_MODEL_MAX);
								} else {
									DataCacheUtil.setCache(response, imgName);
									imgCachePath = DataCacheUtil.getCacheFileName(imgName, DataCacheModel.DATA_CACHE_MODEL_MAX);
								}
								imgCachePath = "file://" + imgCachePath;
								// Without a caller listener, the load gets a
								// CustomImageLoadingListener built from the request URL. Otherwise
								// the caller's listener is passed on directly.
								if (imageLoadingListener == null) {
									load(imgCachePath, view, new CustomImageLoadingListener(url, imageLoadingListener));
								} else {
									load(imgCachePath, view, imageLoadingListener);
								}
							}

							@Override
							public void onFailure(int statusCodes, Header[] headers, byte[] response, Throwable e) {
								Log.e(TAG, e.getMessage(), e);
							}
						});
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * 根据图片名称从本地缓存获取图片
	 * @param imgName 图片名称
	 * @return BitMap
	 */
	public static Bitmap getBitMapByImgName(String imgName) {

		// 先查找本地文件是否存在，如果存在则返回本地文件的图片，否则返回默认图片
		String imgCachePath = DataCacheUtil.getCacheFileName(imgName, DataCacheModel.DATA_CACHE_MODEL_MAX);

		// This call blocks the calling thread until the bitmap is decoded. It never calls init, so
		// it needs the loader to be configured by an earlier load call. Only imgName is the key,
		// so images stored under a separate cacheName are not found.
		if (!TextUtils.isEmpty(imgCachePath)) {
			imgCachePath = "file://" + imgCachePath;
			return ImageLoader.getInstance().loadImageSync(imgCachePath);
		} else {
			return ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.wait);
		}
	}

}
