/*
 * Caches server images as files under the external nectar/cache/images directory. The result goes
 * back as a Handler message with what 1006, whose obj is the file path on success or null on any
 * failure. An empty name or a cache hit is answered synchronously and returns null. Otherwise a
 * POST asks for the image URL, a GET on a dedicated client downloads it, and the file is written
 * before the message is sent. The returned array holds the POST's RequestHandle and that client.
 */
package cn.net.normezo.util.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.net.normezo.NectarApplication;
import cn.net.normezo.R;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.FileUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class CacheUtil {
	private static final String TAG = CacheUtil.class.getName();

	/**
	 * 缓存图片
	 *
	 * @param ctx       上下文
	 * @param imgName   图片名称（长字符串）
	 * @param width     图片宽度
	 * @param height    图片高度
	 * @param handler   处理结果Handler
	 * @return          成功发送请求，返回请求句柄和client实例，否则为空
	 */
	public static final Object[] getCachedImg(final Context ctx, final String imgName, final int width, final int height, final Handler handler) {
		// Slashes become double underscores so the name stays one file, and different sizes of an
		// image get separate files. For example, "a/b.png" at 100 x 200 becomes
		// "a__b.png_100_200.jpg".
		final String imageNameKey = (imgName == null) ? "null" : imgName.replaceAll("/", "__");
		final String fileName = imageNameKey
				+ "_"
				+ width
				+ "_"
				+ height
				+ ".jpg";
		final String cachedFilePath = Environment.getExternalStorageDirectory() + "/nectar/cache/images/" + fileName;
		// One Message is shared by all callbacks. Each path sends it once, after setting obj to
		// null on failure.
		final Message resultMsg = new Message();
		resultMsg.what = 1006;
		resultMsg.obj = cachedFilePath;
		Object[] result = null;

		if (TextUtils.isEmpty(imgName)) {
			resultMsg.obj = null;
			handler.sendMessage(resultMsg);
			result = null;
		} else {
			File cachedFile = new File(cachedFilePath);
			if (cachedFile.exists() && cachedFile.isFile()) {
				handler.sendMessage(resultMsg);
				result = null;
			} else {

				// 读取本地图片失败后，去服务器下载图片
				String url_getImg = ctx.getString(R.string.url_getImg);
				// The sized endpoint and the width and height parameters are used only when both
				// are positive. Otherwise the full image is requested.
				if (width > 0 && height > 0) {
					url_getImg = ctx.getString(R.string.url_getImgView);
				}

				Context context = NectarApplication.getInstance();
				String currentUserName = Util.getUserId(context);
				String currentUserToken = Util.getToken(context);
				String domain = context.getString(R.string.domain);
				final String url = String.format(url_getImg, domain, currentUserName, currentUserToken);
				RequestParams params = new RequestParams();
				params.put("img", imgName);
				if (width > 0 && height > 0) {
					params.put("width", width);
					params.put("height", height);
				}

				final AsyncHttpClient httpClient = new AsyncHttpClient();
				// This 30000 ms timeout applies only to the download GET, because the POST goes
				// through HttpClientUtil.
				httpClient.setTimeout(30000);
				final RequestHandle requestHandle = HttpClientUtil.post(url, params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(final int statusCode, final Header[] header, final JSONObject responseJson) {
						try {
							if (responseJson.has("code")
									&& responseJson.getInt("code") == 200) {
								String imgUrl = responseJson.getString("url");
								httpClient.get(imgUrl, new AsyncHttpResponseHandler() {

									@Override
									public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable e) {
										Log.e(TAG, e.getMessage(), e);
										resultMsg.obj = null;
										handler.sendMessage(resultMsg);
									}

									@Override
									public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
										// A false write result clears obj, so the handler gets
										// null instead of the path.
										boolean writeResult = FileUtil.writeFile(cachedFilePath, responseBody, 0, responseBody.length);
										if (!writeResult) {
											resultMsg.obj = null;
										}
										handler.sendMessage(resultMsg);
									}
								});
							} else {
								// Throwing sends a non-200 or missing code into the catch below,
								// which reports null like the other failures.
								throw new Exception("get img url failed,response=" + responseJson.toString());
							}
						}
						catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
							resultMsg.obj = null;
							handler.sendMessage(resultMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject responseJson) {
						Log.e(TAG, e.getMessage(), e);
						resultMsg.obj = null;
						handler.sendMessage(resultMsg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
						Log.e(TAG, e.getMessage(), e);
						resultMsg.obj = null;
						handler.sendMessage(resultMsg);
					}
				});

				result = new Object[]{ requestHandle, httpClient };
			}
		}

		return result;
	}
}
