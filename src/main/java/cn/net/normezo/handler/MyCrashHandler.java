/*
 * Collects crash details when an uncaught throwable reaches this handler and posts them to a
 * server before the app is closed. One shared instance comes from getInstance, and init must run
 * before any crash so that the context and the report URL are set. The report holds the stack
 * trace, the declared fields of Build and the package's version code and name, plus heap figures
 * when the throwable is an OutOfMemoryError. The post is synchronous, and the app exits once it
 * returns.
 */
package cn.net.normezo.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import cn.net.normezo.R;
import cn.net.normezo.util.SysApplication;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONObject;

/*
 * 程序崩溃监听器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = MyCrashHandler.class.getSimpleName();

	/**
	 * Created lazily by getInstance; because that method is synchronized, two threads cannot each
	 * create their own instance.
	 */
	private static MyCrashHandler myCrashHandler;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/**
	 * Built in init by putting the domain resource into the format pattern of the URL resource.
	 */
	private String url_addAppCrashInfo;
	/**
	 * Set by init; getVersionInfo reads the package manager through it, so init has to be called
	 * first.
	 */
	private Context context;

	private MyCrashHandler() {
	}

	/**
	 * 单例模式
	 * 静态方法 获取单例对象
	 */
	public static synchronized MyCrashHandler getInstance() {
		if (myCrashHandler != null) {
			return myCrashHandler;
		} else {
			myCrashHandler = new MyCrashHandler();
			return myCrashHandler;
		}
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		this.context = context;
		this.url_addAppCrashInfo = String.format(context.getString(R.string.url_addAppCrashInfo),
				context.getString(R.string.domain));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Log.d(TAG, "程序挂掉了 ");
		String versionInfo = getVersionInfo();
		String mobileInfo = getMobileInfo();
		String errorInfo = getErrorInfo(throwable);
		// For out-of-memory crashes the trace also gets the runtime's total, free and max heap in
		// bytes and the image loader's memory cache.
		if (throwable instanceof OutOfMemoryError){
			errorInfo = errorInfo+"\r\n totalMemory="+Runtime.getRuntime().totalMemory()
					+",freeMemory="+Runtime.getRuntime().freeMemory()
					+",maxMemory="+Runtime.getRuntime().maxMemory()
					+ ImageLoader.getInstance().getMemoryCache();
		}
		RequestParams params = new RequestParams();
		params.put("errorInfo",errorInfo);
		params.put("mobileInfo",mobileInfo);
		params.put("versionInfo",versionInfo);
		params.put("crashTime", DateUtils.formatDate(new Date(),"yyyyMMdd MM-dd HH:mm"));
		// The report is posted on this thread and waited for, since a crashed main thread runs no
		// more callbacks; the app shuts down after the post, whatever the reply.
		new SyncHttpClient().post(url_addAppCrashInfo, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				SysApplication.getInstance().exitApp();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				Log.e(TAG, e.getMessage(), e);
				SysApplication.getInstance().exitApp();
			}
		});
		SysApplication.getInstance().exitApp();
	}

	/**
	 * 获取错误信息
	 */
	private String getErrorInfo(Throwable throwable) {
		// Prints the full stack trace, including any cause chain, into an in-memory writer and
		// returns it as one string.
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		throwable.printStackTrace(pw);
		pw.close();
		String error = writer.toString();
		return error;
	}

	/**
	 * 获取手机信息
	 */
	private String getMobileInfo() {
		StringBuffer sb = new StringBuffer();
		try {
			// Each declared field of Build is read reflectively with get(null), giving one
			// name=value line per field; any exception, such as a null value, ends the loop, but
			// the lines already appended are still returned.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				String value = field.get(null).toString();
				sb.append(name + "=" + value);
				sb.append("\n");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return sb.toString();
	}

	private String getVersionInfo(){
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Example: versionCode 12 and versionName 1.2 give "vCode:12vName:1.2", with no
			// separator between the two parts.
			return "vCode:" + pi.versionCode + "vName:" + pi.versionName;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		// Returned when the package lookup throws.
		return "版本号未知";
	}
}
