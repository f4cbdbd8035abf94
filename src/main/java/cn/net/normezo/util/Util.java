/*
 * Each method stands alone; the only state they share is the preferences file and the image
 * folder. The JSON helpers work in two layers: getList and getMap(String) parse the text, and the
 * private getMap and toList walk nested objects and arrays. compressImage hands decoding to
 * ScreenUtil and writing to saveImage, which names each file by the current time.
 */
package cn.net.normezo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers of the first-generation screens: the stored login (the "nectar" preferences that
 * UserInfoCacheManager writes), screen sizes, network state, JSON to maps and lists, dates and
 * image files.
 */
public class Util {

    /**
     * parseDate and formatDate share one pattern, so a text from formatDate parses back. A new
     * SimpleDateFormat is built on every call because that class is not thread-safe.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getUserId(Context context) {
        // Returns "" when nobody is logged in. The key read is "userName", so this id is the user
        // name, not the numeric id that LoginChecker.getUserId reads.
        return context.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("userName", "");
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences("nectar", Context.MODE_PRIVATE).getString("token", "");
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, which halves memory but drops the
        // alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }

    public static Bitmap readBitMap(Context context, String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // Returns null when the file is missing or cannot be decoded, as BitmapFactory does.
        return BitmapFactory.decodeFile(path, opt);
    }

    public static int getWinWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWinHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.75 is 17.5,
        // plus 0.5 gives 18 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the absence of an active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSdCardUsable() {
        // Only the fully mounted state counts; media mounted read-only is reported as not usable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** A JSON array text as a list of maps (nested objects and arrays become maps and lists). */
    public static List<Map<String, Object>> getList(String json) {
        // On a parse error the list holds the elements converted so far, so bad input gives a
        // shorter or empty list instead of an exception. An element that is not an object ends the
        // loop the same way.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(getMap(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            android.util.Log.e("Util", e.getMessage(), e);
        }
        return list;
    }

    public static Map<String, Object> getMap(String json) {
        try {
            return getMap(new JSONObject(json));
        } catch (JSONException e) {
            android.util.Log.e("Util", e.getMessage(), e);
            // Malformed text gives an empty map, never null.
            return new HashMap<String, Object>();
        }
    }

    /**
     * Copies every key. Nested objects and arrays recurse through getMap and toList, so the result
     * holds only maps, lists and JSON scalars, and a JSON null stays JSONObject.NULL.
     */
    private static Map<String, Object> getMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                value = getMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Works like getMap but for arrays, keeping the order of the elements.
     */
    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            if (item instanceof JSONObject) {
                item = getMap((JSONObject) item);
            } else if (item instanceof JSONArray) {
                item = toList((JSONArray) item);
            }
            list.add(item);
        }
        return list;
    }

    public static Date parseDate(String time) {
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // Text that cannot be parsed gives the current time, so callers cannot tell bad input
            // from a time of now.
            return new Date();
        }
    }

    public static String formatDate() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date());
    }

    /** "刚刚", minutes, hours or days ago, else the date. */
    public static String getNectarTimeString(Date date) {
        // Elapsed whole seconds. A date in the future makes this negative, which lands in the
        // first case. Example: 7200 s gives "2小时前", and 8 days (691200 s, past 604800) gives the
        // plain date.
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 86400 * 7) {
            return diff / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static boolean isMobileNum(String phone) {
        // Accepts exactly 11 digits starting with 1; null gives false.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    public static boolean isAppRunning(Context context) {
        // True whenever getRunningTasks reports a task that has a top activity.
        return getRunningActivityClassName(context) != null;
    }

    /** The class name of the activity in front of this app's task, or null when none runs. */
    public static String getRunningActivityClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for the most recent task only.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getClassName();
    }

    private static File imageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "nectar/images");
        // The result of mkdirs is ignored. An existing folder is fine, and a failure only shows
        // when a file is written.
        dir.mkdirs();
        return dir;
    }

    public static String getImageCaptureFilePath() {
        // Builds the path only; no file is created here.
        return new File(imageDir(), "capture_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public static String saveImage(Bitmap bitmap) {
        // Files are named by the current millisecond, so two saves in the same millisecond get the
        // same name and the later one overwrites the earlier.
        File file = new File(imageDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 of 100. Returns null on an IO error, otherwise the new file's absolute
            // path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** A copy of the image scaled to at most 1280 px and saved as JPEG (about 1 MB at most). */
    public static String compressImage(File file) {
        Bitmap bitmap = ScreenUtil.decodeAtMost(file.getAbsolutePath(), 1280);
        // When decoding fails, the original path is returned unchanged. Otherwise the result is
        // saveImage's, which is null if writing fails.
        if (bitmap == null) {
            return file.getAbsolutePath();
        }
        return saveImage(bitmap);
    }
}
