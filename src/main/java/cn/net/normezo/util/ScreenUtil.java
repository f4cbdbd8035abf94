package cn.net.normezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.net.normezo.activity.reg.PreViewInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen, number and text helpers of the second-generation screens.
 */
public class ScreenUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return Util.isMobileNum(phone);
    }

    /** The server's flags: "true" or "1". */
    public static boolean parseBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The server's times, "yyyy-MM-dd HH:mm:ss"; null when empty or not a time. */
    public static Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A list the server sends as text: a JSON array ("[\"a\",\"b\"]") or "a,b". Never null. */
    public static List<String> parseStringList(String text) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        if (text.trim().startsWith("[")) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
                return list;
            } catch (JSONException e) {
                return list;
            }
        }
        list.addAll(Arrays.asList(text.split(",")));
        return list;
    }

    public static ArrayList<PreViewInfo> toPreViewInfoList(List<String> imgs) {
        ArrayList<PreViewInfo> list = new ArrayList<PreViewInfo>();
        if (imgs != null) {
            for (String img : imgs) {
                list.add(new PreViewInfo(img));
            }
        }
        return list;
    }

    /** A money amount for display: 12.5 gives "12.50". */
    public static String formatFee(double fee) {
        return formatDoubleTwo(fee);
    }

    public static String formatDoubleTwo(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static float roundTwo(float value) {
        return Math.round(value * 100) / 100f;
    }

    /**
     * A smaller JPEG copy (longest side at most 1280 px) of a big picture, in the temporary files
     * directory (the app's cache directory on Android),
     * for uploading; the picture's own path when it cannot be made.
     */
    public static String compressFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file.getPath();
        }
        File out = new File(System.getProperty("java.io.tmpdir"), "compressed_" + file.getName() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (IOException e) {
            return file.getPath();
        } finally {
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
