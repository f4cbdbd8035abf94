/*
 * Uploads local image and video files to an OSS bucket with temporary credentials fetched from the
 * app server, and tracks each file's progress and resulting object key. uploadImage and
 * uploadVideo first check uploadRecords for a finished upload and report it at once; otherwise
 * they cancel the running task and start a new one on a fresh thread. The put request's progress
 * and completion callbacks update uploadRecords and notify observers through NotificationCenter.
 * The first failure clears the cached token, rebuilds the client, refetches credentials and
 * retries once with isRetry set. The worker threads and the client's callbacks share
 * uploadRecords, compressedPaths, currentFilePath and uploadTask.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.net.normezo.NectarConfig;
import cn.net.normezo.net.HmCallBack;
import cn.net.normezo.net.HmRequestParams;
import cn.net.normezo.net.HmResponse;
import cn.net.normezo.net.HmResponseHandler;
import cn.net.normezo.net.NetworkUtil;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.notificationframe.callback.casket.UploadVideoCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.login.LoginChecker;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.CoreConnectionPNames;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadModel extends BaseModel {
	/**
	 * Read once when the class loads, so a config change after that does not reach uploads.
	 */
	private static final String bucketName = NectarConfig.INSTANCE.getOssAliYunBucketName();
	/**
	 * Cached credentials handed out by the provider; null makes the provider fetch new ones
	 * synchronously.
	 */
	private OSSFederationToken federationToken;
	private OSS ossClient;
	private ClientConfiguration clientConfig;
	private OSSCredentialProvider credentialProvider;
	/**
	 * Keyed by local file path; a record with progress 100 marks a finished upload, and its
	 * remoteUrl holds the object key, not a full URL.
	 */
	private android.support.v4.util.ArrayMap<String,UploadRecord> uploadRecords = new android.support.v4.util.ArrayMap<String, UploadRecord>();
	/**
	 * Maps an original path to the file actually uploaded; both are equal when no compression was
	 * needed.
	 */
	private android.support.v4.util.ArrayMap<String, String> compressedPaths = new android.support.v4.util.ArrayMap<>();
	/**
	 * Path of the upload in flight, set when a put is built and cleared on success or final
	 * failure; a request for the same path is ignored while it is set.
	 */
	private String currentFilePath;
	/**
	 * Task of the most recently submitted put, kept so cancelUpload can stop it.
	 */
	private OSSAsyncTask uploadTask = null;

	/**
	 * Per-file upload state; lastUpdateTime starts at 0, so the first throttled progress check
	 * after creation always passes the 500 ms gap.
	 */
	public static class UploadRecord {
		public String remoteUrl;
		public String filePath;
		public int progress;
		public long lastUpdateTime = 0l;

		public UploadRecord(String filePath, String url, int progress) {
			this.filePath = filePath;
			remoteUrl = url;
			this.progress = progress;
		}
	}

	public UploadModel(Application application){
		super(application);
		initConfig();
	}

	/**
	 * Configures 15 s connect and socket timeouts, up to 6 concurrent requests and 3 client
	 * retries, then builds the client before any token exists.
	 */
	private void initConfig() {
		clientConfig = new ClientConfiguration();
		clientConfig.setConnectionTimeout(15 * 1000);
		clientConfig.setSocketTimeout(15 * 1000);
		clientConfig.setMaxConcurrentRequest(6);
		clientConfig.setMaxErrorRetry(3);
		OSSLog.enableLog();

		initOssClient();

		// The token URL needs the stored username and session token, so credentials are prefetched
		// only for a logged-in user.
		if (LoginChecker.isLoggedIn()) {
			fetchToken(null);
		}
	}

	/**
	 * The provider reads the federationToken field on every call, so setting the field to null and
	 * rebuilding the client forces the next put to request new credentials.
	 */
	private void initOssClient() {
		final String endPoint = NectarConfig.INSTANCE.getOssAliYunProxy();
		credentialProvider = new OSSFederationCredentialProvider() {
			@Override
			public OSSFederationToken getFederationToken() {
				if (federationToken != null) {
					return federationToken;
				}
				// Runs a blocking HTTP request on whatever thread asks for credentials; the
				// provider returns the field afterwards, which parseToken may have filled.
				if (!ensureToken()) {
					Log.e("UploadModel", " ossFederationToken fail ");
				}
				return federationToken;
			}
		};
		ossClient = new OSSClient(getApplication(), endPoint, credentialProvider, clientConfig);
	}

	/**
	 * Maps the type to the directory segment of the object key; every constant has a case, and a
	 * null type throws NullPointerException from the switch.
	 */
	public String getDirName(OssTypes type) {
		String ossDirname = "";
		switch (type) {

			case USER:
				ossDirname = "user";
				break;
			case CASKET:
				ossDirname = "casket";
				break;
			case CASKET2:
				ossDirname = "casket2";
				break;
			case CASKET3:
				ossDirname = "casket3";
				break;
			case POST:
				ossDirname = "post";
				break;
			case CIRCLE:
				ossDirname = "circle";
				break;
			case DAILYTREASURE:
				ossDirname = "dailytreasure";
				break;
			case COLLOCATION:
				ossDirname = "collocation";
				break;
			case JIUJIE:
				ossDirname = "jiujie";
				break;
			case DEBUG:
				ossDirname = "debug";
				break;
			case MALL_COMMENT:
				ossDirname = "mall/evaluate";
				break;
			case CHAT:
				ossDirname = "chat";
				break;
		}
		return ossDirname;
	}

	/**
	 * Deletes only files produced by compression: entries whose compressed path equals the
	 * original are skipped, so source files stay on disk.
	 */
	public void clearCompressedFiles() {
		Set<String> keys = compressedPaths.keySet();
		for (String filepath : keys) {
			String compressedFilePath = compressedPaths.get(filepath);
			if(TextUtils.equals(compressedFilePath, filepath)){
				continue;
			}
			if(!TextUtils.isEmpty(compressedFilePath)){
				File compressedImage = new File(compressedFilePath);
				if(compressedImage.exists()){
					compressedImage.delete();
				}
			}
		}
		// Emptying the map makes a later upload of the same path compress again instead of
		// pointing at a deleted file.
		compressedPaths.clear();
	}

	public static enum OssTypes {
		USER, POST, CIRCLE, DAILYTREASURE, COLLOCATION, CASKET, CASKET2, CASKET3,JIUJIE,
		MALL_COMMENT,CHAT, DEBUG
	}

	/**
	 * Receives the result of an asynchronous token fetch; exactly one method is called per fetch.
	 */
	public interface TokenCallback {
		void onTokenReady();
		void onTokenFailed();
	}

	/**
	 * Used by the retry path; unlike fetchToken, any exception from parsing or from the callback
	 * itself is turned into onTokenFailed, so an exception thrown inside onTokenReady also ends in
	 * onTokenFailed.
	 */
	private void fetchTokenGuarded(final TokenCallback callback) {
		NetworkUtil.get(buildTokenUrl(), new HmRequestParams(), new HmResponseHandler() {
			@Override
			public void onSuccess(int statusCode, HmResponse headers, JSONObject response) {
				try {
					handleTokenResponse(response, callback);
				} catch (Exception e) {
					notifyTokenFailure(callback);
				}
			}

			@Override
			public void onFailure(int statusCode, HmResponse headers, String response, Throwable error) {
				notifyTokenFailure(callback);
			}
		});
	}

	/**
	 * The callback may be null, as in the prefetch from initConfig; the parsed token is cached
	 * either way.
	 */
	private void handleTokenResponse(JSONObject response, TokenCallback callback) {
		boolean parsed = parseToken(response);
		if (callback != null) {
			if (parsed) {
				callback.onTokenReady();
			} else {
				callback.onTokenFailed();
			}
		}
	}

	/**
	 * Public asynchronous fetch; the callback runs with no try around parsing, so exceptions
	 * propagate to the network handler.
	 */
	public void fetchToken(final TokenCallback callback) {
		NetworkUtil.get(buildTokenUrl(), new HmRequestParams(), new HmCallBack() {
			@Override
			public void onSuccess(int statusCode, HmResponse headers, JSONObject response) {
				handleTokenResponse(response, callback);
			}

			@Override
			public void onFailure(int statusCode, HmResponse headers, String response, Throwable error) {
				notifyTokenFailure(callback);
			}
		});
	}

	/**
	 * The session username and token go into the query string as given; baseUrl comes from
	 * BaseModel.
	 */
	private String buildTokenUrl() {
		String user = LoginChecker.getUsername(getApplication());
		String token = LoginChecker.getToken(getApplication());
		return String.format("%s/api/getAliyunStsToken/?username=%s&token=%s", baseUrl, user, token);
	}

	private void notifyTokenFailure(TokenCallback callback) {
		if (callback != null) {
			callback.onTokenFailed();
		}
	}

	/**
	 * Returns true for any non-null response, even without a Credentials object or an Expiration,
	 * in which case the cached token is left as it was; only a null response yields false.
	 */
	private boolean parseToken(JSONObject result) {
		if (null != result) {
			JSONObject materialobj = result.optJSONObject("Credentials");
			if (null != materialobj) {
				String accessKeyId = materialobj.optString("AccessKeyId");
				String accessKeySecret = materialobj.optString("AccessKeySecret");
				String securityToken = materialobj.optString("SecurityToken");
				String expiration = materialobj.optString("Expiration");
				if (!TextUtils.isEmpty(expiration)) {
					// Turns the pattern yyyy-MM-ddTHH:mm:ssZ into yyyy-MM-dd HH:mm:ss so
					// SimpleDateFormat can read it.
					expiration = expiration.replace("T", " ").replace("Z", "");
					// These formats are read as UTC, which the removed Z suffix denoted.
					long expirationTimeMillis = parseExpiration(expiration, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
					// -1 is parseExpiration's failure value; only then is the millisecond pattern
					// tried, and if that fails too the token is built with -1.
					if (expirationTimeMillis == -1L) {
						expirationTimeMillis = parseExpiration(expiration, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
					}
					federationToken = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expirationTimeMillis);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Forces UTC before parsing, since the formats carry no zone; a ParseException is printed and
	 * leaves the result at -1.
	 */
	private long parseExpiration(String expiration, SimpleDateFormat dateFormat) {
		long expirationTimeMillis = -1l;
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			expirationTimeMillis = dateFormat.parse(expiration).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return expirationTimeMillis;
	}

	/**
	 * Fills federationToken as a side effect of requestTokenSync; the provider reads that field
	 * after this call.
	 */
	private boolean ensureToken() {
		requestTokenSync(0);
		return false;
	}

	/**
	 * retryTime bounds the attempts: a failure at 0 recurses with 1, and a failure at 1 recurses
	 * with 2, which skips the request, so at most two POSTs are made.
	 */
	private boolean requestTokenSync(int retryTime) {
		boolean successful = false;
		if (retryTime < 2) {
			String url = buildTokenUrl();
			HttpPost request = new HttpPost(url);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// 15 s read timeout and 10 s connect timeout for this blocking call.
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15* 1000);
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
				HttpResponse httpResponse = null;
				httpResponse = httpClient.execute(request);
				String content = EntityUtils.toString(httpResponse.getEntity());
				content = content.trim();
				JSONObject jo = new JSONObject(content);
				successful = parseToken(jo);
			} catch (IOException e) {
				e.printStackTrace();
				requestTokenSync(retryTime + 1);
			} catch (JSONException e) {
				e.printStackTrace();
				requestTokenSync(retryTime + 1);
			} catch (Exception e) {
				e.printStackTrace();
				requestTokenSync(retryTime + 1);
			}
		}
		return successful;
	}

	/**
	 * The order matters: a finished file is reported at once with its stored key, the path already
	 * in flight is only logged, and any other path cancels the running upload first, so one upload
	 * runs at a time.
	 */
	public void uploadImage(String filePath,final int requestCode, final OssTypes type){

		try{
			if(isUploaded(filePath)){
				String remoteUrl = getUploadedUrl(filePath);
				NotificationCenter.INSTANCE.getObserver(UploadImageCallBack.class).onUploadImgFinish(filePath, remoteUrl, requestCode);
			} else {
				boolean same = TextUtils.equals(filePath, currentFilePath);
				if(!same){
					cancelUpload();
					uploadImageAsync(filePath, requestCode, type, false);
				} else {
                    Log.e("UploadModel" , " curUploadFilePath equal to  needUploadFilePath");
				}
			}
		} catch (Exception ex){
			NotificationCenter.INSTANCE.getObserver(UploadImageCallBack.class).onUploadImgFail(filePath, requestCode);
		}
	}

	/**
	 * Same flow as uploadImage, reported through the video observer without a request code.
	 */
	public void uploadVideo(String filePath, final OssTypes type){

		try{
			if(isUploaded(filePath)){
				String remoteUrl = getUploadedUrl(filePath);
				NotificationCenter.INSTANCE.getObserver(UploadVideoCallBack.class).onUploadVideoFinish(filePath,remoteUrl);
			} else {
				boolean same = TextUtils.equals(filePath, currentFilePath);
				if(!same){
					cancelUpload();
					uploadVideoAsync(filePath, type, false);
				} else {
					Log.e("UploadModel" , " curUploadFilePath equal to  needUploadFilePath");
				}
			}
		} catch (Exception ex){
			NotificationCenter.INSTANCE.getObserver(UploadVideoCallBack.class).onUploadVideoFail(filePath);
		}
	}

	/**
	 * Each call starts a new thread, so the put is built off the caller's thread.
	 */
	private void uploadVideoAsync(final String filePath, final OssTypes type, final boolean isRetry) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				uploadVideoFile(filePath, type, isRetry);
			}
		}).start();
	}

	private void uploadImageAsync(final String filePath, final int requestCode, final OssTypes type, final boolean isRetry) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				uploadImageNow(filePath, requestCode, type, isRetry);
			}
		}).start();
	}

	/**
	 * Runs on the caller's thread, unlike the asynchronous path.
	 */
	public void uploadImageNow(String filePath, int requestCode, OssTypes type, boolean isRetry) {
		uploadImageFile(filePath, requestCode, type, isRetry);
	}

	/**
	 * Clears the cached token and rebuilds the client so the next put cannot reuse stale
	 * credentials, then fetches new ones; the retry passes isRetry true, so a second failure is
	 * reported instead of retried again.
	 */
	private void retryImageUpload(final int requestCode, final String filePath, final OssTypes type) {
		federationToken = null;
		initOssClient();
		fetchTokenGuarded(new TokenCallback() {
			@Override
			public void onTokenReady() {
				uploadImageAsync(filePath, requestCode, type, true);
			}

			@Override
			public void onTokenFailed() {
				NotificationCenter.INSTANCE.getObserver(UploadImageCallBack.class).onUploadImgFail(filePath, requestCode);
			}
		});
	}

	private void retryVideoUpload(final String filePath, final OssTypes type) {
		federationToken = null;
		initOssClient();
		fetchTokenGuarded(new TokenCallback() {
			@Override
			public void onTokenReady() {
				uploadVideoAsync(filePath, type, true);
			}

			@Override
			public void onTokenFailed() {
				NotificationCenter.INSTANCE.getObserver(UploadVideoCallBack.class).onUploadVideoFail(filePath);
			}
		});
	}

	/**
	 * Builds a key such as userimgs/<user>/post/<yyyyMMddHHmmss>_<10 digits>_640x480.png, with the
	 * size read from the file's header and the extension taken from the last dot in the path, or
	 * .jpg when there is none.
	 */
	private String buildObjectKey(String filePath, OssTypes type) {
		StringBuffer digits = randomDigits();
		String timeStamp = getTimestamp();
		String ossDirName = getDirName(type);
		String user = LoginChecker.getUsername(getApplication());
		String objectKeyPrefix = "userimgs/" + user + "/" + ossDirName + "/";
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the bounds, so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// An unreadable file reports a size of 0 or less, so 101x101 is used instead.
		int imgWidth = (options.outWidth > 0) ? options.outWidth : 101;
		int imgHeight = (options.outHeight > 0) ? options.outHeight : 101;
		String dimension = imgWidth + "x" + imgHeight;
		String extName = ".jpg";
		int p = filePath.lastIndexOf(".");
		if(p != -1){
			extName = filePath.substring(p);
		}
		String objectKey = String.format("%s%s_%s_%s%s", objectKeyPrefix, timeStamp, digits, dimension, extName);
		return objectKey;
	}

	/**
	 * Second resolution in the device's default time zone; the random digits keep keys apart
	 * within one second.
	 */
	private String getTimestamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String timeStamp = dateFormat.format(date);
		return timeStamp;
	}

	/**
	 * Ten digits each from 0 to 9, appended as characters, so leading zeros are kept and the
	 * length is always 10.
	 */
	@NonNull
	private StringBuffer randomDigits() {
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < 10; i++) {
			digits.append(new Random().nextInt(10));
		}
		return digits;
	}

	/**
	 * Removes the record of the interrupted path so a partial progress value is not reused for it.
	 */
	public void cancelUpload(){
		if(uploadTask != null){
			uploadTask.cancel();
			if(!TextUtils.isEmpty(currentFilePath)){
				uploadRecords.remove(currentFilePath);
			}
		}
	}

	/**
	 * Reuses a cached compressed path, so the retry does not compress the same file again.
	 */
	public void uploadImageFile(final String filePath, final int requestCode,final OssTypes type, final boolean isRetry) {
		final File file = new File(filePath);
		final String compressedFilePath;
		String compressedPath = compressedPaths.get(filePath);
		if(!TextUtils.isEmpty(compressedPath)) {
			compressedFilePath = compressedPaths.get(filePath);
		} else{
			// The threshold is 1.2 × 1024 × 1024 = 1,258,291.2 bytes: a 2 MB file is compressed
			// and a 1 MB file is sent as is.
			if(file.length() > 1.2 * 1024 * 1024){
				compressedFilePath = ScreenUtil.compressFile(file);
			} else {
				compressedFilePath = filePath;
			}
		}

		compressedPaths.put(filePath, compressedFilePath);
		// The key is built from the uploaded file, so its dimensions describe the compressed
		// image.
		final String objectKey = buildObjectKey(compressedFilePath, type);
		// Set before the put is submitted so a repeated request for this path is ignored while it
		// runs.
		currentFilePath = filePath;
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, compressedFilePath);
		put.setProgressCallback(new OSSProgressCallback() {
			@Override
			public void onProgress(Object request, long currentSize, long totalSize) {
				updateImageProgress((PutObjectRequest) request, currentSize, totalSize);
			}

			// Percent is integer-truncated: 512 of 2048 bytes gives 25, and a total of 0 leaves 0.
			// The first call creates the record and always notifies; later calls notify at most
			// every 500 ms unless progress reaches 99 or more, so the last values still arrive.
			public void updateImageProgress(PutObjectRequest request, long currentSize, long totalSize) {
				int progress = 0;
				if (totalSize != 0) {
					progress = (int) (currentSize * 100 / totalSize);
				}
				UploadRecord uploadRecord = uploadRecords.get(filePath);
				if(uploadRecord != null){
					long currentTimeMillis = System.currentTimeMillis();
					long sinceLastUpdate = currentTimeMillis - uploadRecord.lastUpdateTime;
					if(sinceLastUpdate >= 500 || progress >= 99) {
						uploadRecord.progress = progress;
						uploadRecord.lastUpdateTime = currentTimeMillis;
						NotificationCenter.INSTANCE.getObserver(UploadImageCallBack.class).onUploadImgProgress(filePath, requestCode, progress);
					}
				} else {
					uploadRecord = new UploadRecord(filePath, objectKey, progress);
					uploadRecords.put(filePath, uploadRecord);
					NotificationCenter.INSTANCE.getObserver(UploadImageCallBack.class).onUploadImgProgress(filePath, requestCode, progress);
				}
			}
		});

		OSSCompletedCallback completedCallback = new OSSCompletedCallback() {
			@Override
			public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
				handleImageFailure((PutObjectRequest) request, clientExcepion, serviceException);
			}

			@Override
			public void onSuccess(OSSRequest request, OSSResult result) {
				handleImageSuccess((PutObjectRequest) request, (PutObjectResult) result);
			}

			// Setting progress to 100 is what makes isUploaded true and getUploadedUrl return the
			// key.
			public void handleImageSuccess(PutObjectRequest request, PutObjectResult result) {
				UploadRecord uploadRecord = uploadRecords.get(filePath);
				if (uploadRecord != null) {
					uploadRecord.progress = 100;
				} else {
					uploadRecords.put(filePath, new UploadRecord(filePath, objectKey, 100));
				}
				currentFilePath = null;
				NotificationCenter.INSTANCE.getObserver(UploadImageCallBack.class).onUploadImgFinish(filePath, objectKey, requestCode);
			}

			// The record is dropped first so a failed file is never reported as uploaded; the
			// first failure retries, and the retry's failure notifies observers.
			public void handleImageFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				uploadRecords.remove(filePath);
				if (!isRetry) {
					retryImageUpload(requestCode, filePath, type);
				} else {
					currentFilePath = null;
					NotificationCenter.INSTANCE.getObserver(UploadImageCallBack.class).onUploadImgFail(filePath, requestCode);
				}
				if (clientExcepion != null) {
					clientExcepion.printStackTrace();
				}
			}
		};
		uploadTask = ossClient.asyncPutObject(put, completedCallback);
	}

	/**
	 * Unlike images, videos are not compressed and the key has no size, so it looks like
	 * userimgs/<user>/<dir>/<yyyyMMddHHmmss>_<10 digits>.mp4 whatever the file's own extension is.
	 */
	public void uploadVideoFile(final String filePath, final OssTypes type, final boolean isRetry) {
		StringBuffer digits = randomDigits();
		String timeStamp = getTimestamp();
		String ossDirName = getDirName(type);
		String user = LoginChecker.getUsername(getApplication());
		String objectKeyPrefix = "userimgs/" + user + "/" + ossDirName + "/";
		String extName = ".mp4";
		final String objectKey = String.format("%s%s_%s%s", objectKeyPrefix, timeStamp, digits, extName);
		currentFilePath = filePath;
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
		put.setProgressCallback(new OSSProgressCallback() {
			@Override
			public void onProgress(Object request, long currentSize, long totalSize) {
				updateVideoProgress((PutObjectRequest) request, currentSize, totalSize);
			}

			// Uses the same percentage and 500 ms throttling as the image path, notifying the
			// video observer.
			public void updateVideoProgress(PutObjectRequest request, long currentSize, long totalSize) {
				int progress = 0;
				if (totalSize != 0) {
					progress = (int) (currentSize * 100 / totalSize);
				}
				UploadRecord uploadRecord = uploadRecords.get(filePath);
				if(uploadRecord != null){
					long currentTimeMillis = System.currentTimeMillis();
					long sinceLastUpdate = currentTimeMillis - uploadRecord.lastUpdateTime;
					if(sinceLastUpdate >= 500 || progress >= 99){
						uploadRecord.progress = progress;
						uploadRecord.lastUpdateTime = currentTimeMillis;
						NotificationCenter.INSTANCE.getObserver(UploadVideoCallBack.class).onUploadVideoProgress(filePath, progress);
					}
				} else {
					uploadRecord = new UploadRecord(filePath, objectKey, progress);
					uploadRecords.put(filePath, uploadRecord);
					NotificationCenter.INSTANCE.getObserver(UploadVideoCallBack.class).onUploadVideoProgress(filePath, progress);
				}
			}
		});

		OSSCompletedCallback completedCallback = new OSSCompletedCallback() {
			@Override
			public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
				handleVideoFailure((PutObjectRequest) request, clientExcepion, serviceException);
			}

			@Override
			public void onSuccess(OSSRequest request, OSSResult result) {
				handleVideoSuccess((PutObjectRequest) request, (PutObjectResult) result);
			}

			// Marks the record complete, creating it at 100 if no progress callback ran first.
			public void handleVideoSuccess(PutObjectRequest request, PutObjectResult result) {
				UploadRecord uploadRecord = uploadRecords.get(filePath);
				if (uploadRecord != null) {
					uploadRecord.progress = 100;
				} else {
					uploadRecords.put(filePath, new UploadRecord(filePath, objectKey, 100));
				}
				currentFilePath = null;
				NotificationCenter.INSTANCE.getObserver(UploadVideoCallBack.class).onUploadVideoFinish(filePath, objectKey);
			}

			// Clears the record, then retries once with fresh credentials or, on the retry,
			// reports failure.
			public void handleVideoFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				uploadRecords.remove(filePath);
				if (!isRetry) {
					retryVideoUpload(filePath, type);
				} else {
					currentFilePath = null;
					NotificationCenter.INSTANCE.getObserver(UploadVideoCallBack.class).onUploadVideoFail(filePath);
				}
				if (clientExcepion != null) {
					clientExcepion.printStackTrace();
				}
			}
		};
		uploadTask = ossClient.asyncPutObject(put, completedCallback);
	}

	/**
	 * Returns the object key of a finished upload, or an empty string when the path is unknown or
	 * still in progress.
	 */
	public String getUploadedUrl(String filePath){
		String objectKey = "";
		UploadRecord uploadRecord = uploadRecords.get(filePath);
		if(null != uploadRecord && uploadRecord.progress >= 100){
			objectKey = uploadRecord.remoteUrl;
		}
		return objectKey;
	}

	/**
	 * Linear reverse lookup that returns the first record whose key matches, or null; records
	 * still in progress match too, since their key is set at the first progress callback.
	 */
	public String getLocalPathByUrl(String url){
		String localFilePath = null;
		Collection<UploadRecord> uploadRecordCollection = uploadRecords.values();
		for(UploadRecord uploadRecord : uploadRecordCollection){
			if(TextUtils.equals(uploadRecord.remoteUrl, url)){
				localFilePath = uploadRecord.filePath;
				return localFilePath;
			}
		}
		return localFilePath;
	}

	/**
	 * Clears only the records; compressed files stay on disk until clearCompressedFiles runs.
	 */
	public void clearUploadRecords(){
		if(uploadRecords != null){
			uploadRecords.clear();
		}
	}



	/**
	 * A file counts as uploaded only when its record reached 100, which happens in the success
	 * handlers.
	 */
	public boolean isUploaded(String filePath){
		return null != uploadRecords.get(filePath) && uploadRecords.get(filePath).progress >= 100;
	}

	/** The second-generation name of uploadImage. */
	public void upload(String filePath, int requestCode, OssTypes type) {
		uploadImage(filePath, requestCode, type);
	}
}
