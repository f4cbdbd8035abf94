/*
 * Static helpers for later screens. They convert dp and sp to pixels from display metrics, turn
 * server text (flags, times, lists) into values, format money, and shrink or capture pictures.
 * Decoding mostly reads the bounds first, picks a power-of-2 inSampleSize, then decodes. Writers
 * put results in the cache or temp folders and fall back to the source path, null or "" instead of
 * throwing.
 */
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
        // Unlike isChecked and CommonUtil.isTrue, "Y" is not accepted here; null gives false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The server's times, "yyyy-MM-dd HH:mm:ss"; null when empty or not a time. */
    public static Date parseDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            // parse reads only the leading part of the text, so anything after the seconds is
            // ignored.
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
        // Leading spaces are ignored when the method checks whether the text is an array.
        if (text.trim().startsWith("[")) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    // Elements that are not strings become their text, so 3 gives "3".
                    list.add(array.optString(i));
                }
                return list;
            } catch (JSONException e) {
                // Malformed array text gives an empty list instead of being split on commas.
                return list;
            }
        }
        // split drops trailing empty parts but keeps inner ones and spaces: "a,,b " gives ["a",
        // "", "b "]. Text without a comma gives one item, so a single URL becomes a one-item list.
        list.addAll(Arrays.asList(text.split(",")));
        return list;
    }

    /** A picture field (one url, or a JSON array / comma list of urls) as a preview list. */
    public static ArrayList<PreViewInfo> parsePreviewList(String imgs) {
        return toPreViewInfoList(parseStringList(imgs));
    }

    /** One local picture as a preview list. */
    public static ArrayList<PreViewInfo> toPreViewInfoList(String img) {
        // A null img gives a one-item list that holds null.
        return toPreViewInfoList(Arrays.asList(img));
    }

    /**
     * A null list gives an empty result; every string, null included, becomes one PreViewInfo.
     */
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
        // Locale.US keeps a dot as the decimal mark whatever the device language.
        return String.format(Locale.US, "%.2f", value);
    }

    /** A price for display, two decimals: 5 gives "5.00". */
    public static String formatPrice(double price) {
        return formatDoubleTwo(price);
    }

    public static float roundTwo(float value) {
        // Rounds value times 100 to a whole number and divides back: 3.14159 gives 314, then 3.14.
        return Math.round(value * 100) / 100f;
    }

    /**
     * A smaller JPEG copy (longest side at most 1280 px) of a big picture, in the temporary files
     * directory (the app's cache directory on Android),
     * for uploading; the picture's own path when it cannot be made.
     */
    public static String compressFile(File file) {
        // When the file cannot be decoded as a picture, the original path is returned unchanged.
        Bitmap bitmap = decodeAtMost(file.getPath(), 1280);
        if (bitmap == null) {
            return file.getPath();
        }
        // The name is built from the source name, so compressing the same file again overwrites
        // the earlier copy.
        File out = new File(System.getProperty("java.io.tmpdir"), "compressed_" + file.getName() + ".jpg");
        try {
            return writeJpeg(bitmap, out) ? out.getPath() : file.getPath();
        } finally {
            // recycle runs in finally, so the pixel memory is freed whether or not the write
            // worked.
            bitmap.recycle();
        }
    }

    /** The picture at path, decoded with the smallest power-of-2 sampling that keeps its longest side within maxSide (null: no picture). */
    static Bitmap decodeAtMost(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixels are
        // loaded.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles until the longest side divided by sample is within maxSide. For example,
        // 4000x3000 with 1280 tries 4000, then 2000, then 1000, so sample is 4 and the result is
        // about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A bitmap (a cropped avatar) as a JPEG in the temporary files directory, to upload; "" when it cannot be written. */
    public static String saveBitmap(Bitmap bitmap) {
        // The millisecond timestamp in the name gives each saved bitmap its own file.
        File out = new File(System.getProperty("java.io.tmpdir"), "bitmap_" + System.currentTimeMillis() + ".jpg");
        return bitmap != null && writeJpeg(bitmap, out) ? out.getPath() : "";
    }

    private static boolean writeJpeg(Bitmap bitmap, File out) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // JPEG quality 80; when compress returns false, the callers fall back to the source
            // path or "".
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            // A FileNotFoundException from opening the stream is also caught here.
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /** A date in the given SimpleDateFormat pattern. */
    public static String formatDate(Date date, String pattern) {
        // The device's default locale is used, unlike CommonUtil.formatDate's Locale.CHINA, so
        // month names follow the device language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** dp to pixels on this device. */
    public static int dip2px(android.content.Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 15 dp at density 1.5 is 22.5, plus 0.5 is
        // 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        // No context is needed because the metrics come from the system resources.
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** dp to pixels (rounded), as dip2px. */
    public static int dpToPx(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height of a full-screen-wide view whose width:height is widthPart:heightPart. */
    public static int getHeightByRatio(int widthPart, int heightPart) {
        // Multiplies before dividing so integer division loses less: 1080 at 16:9 gives 1080 * 9 /
        // 16 = 607. widthPart must not be 0.
        return getScreenWidth() * heightPart / widthPart;
    }

    /** A drawable resource as a bitmap. */
    public static Bitmap decodeBitmap(android.content.Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The time now as the server writes times, yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentTime() {
        // Uses the default locale and time zone of the device.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static int getScreenHeight() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Where a short label is broken in two under its icon: after 4 characters when longer than 5, else -1. */
    public static int getLineBreakIndex(String text) {
        // "ABCDEF" (6 characters) gives 4, so the label is shown as "ABCD" and "EF"; "ABCDE" and
        // null give -1.
        return text == null || text.length() <= 5 ? -1 : 4;
    }

    /** A copy of the picture at most 720 px wide (JPEG, in the cache folder), or null when it cannot be read. */
    public static String scaleImage(String path) {
        if (path == null) {
            return null;
        }
        // The whole picture is decoded at full size before any scaling.
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > 720) {
            // The height keeps the aspect ratio: 1440x1080 becomes 720x540.
            bitmap = Bitmap.createScaledBitmap(bitmap, 720, bitmap.getHeight() * 720 / bitmap.getWidth(), true);
        }
        // The name comes from the source file name, so the same source always maps to the same
        // cached file and a later call overwrites it.
        File out = new File(cn.net.normezo.NectarApplication.getInstance().getCacheDir(), "scaled_" + new File(path).getName());
        try {
            java.io.FileOutputStream stream = new java.io.FileOutputStream(out);
            try {
                // The result of compress is not checked; the path is returned whenever no
                // IOException occurs.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            } finally {
                stream.close();
            }
            return out.getAbsolutePath();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** A list of image URLs sent as a JSON array text (empty when not a list). */
    public static List<String> parseImgList(String text) {
        // Comma-separated text is split as well, because this is parseStringList.
        return parseStringList(text);
    }

    /** The status bar's height in pixels (0 when the system does not say). */
    public static int getStatusBarHeight(android.content.Context context) {
        // Looks up the platform's own dimen by name; getIdentifier returns 0 when there is none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The int fraction of the way from start to end (an IntEvaluator). */
    public static Integer evaluateInt(float fraction, int start, int end) {
        // 0.5 between 10 and 30 gives 20; the cast cuts off the fraction, so 0.33 between 0 and 10
        // gives 3.
        return (int) (start + fraction * (end - start));
    }

    /** The badge of a level: "LV" and the level on a rounded pink label. */
    public static android.graphics.drawable.Drawable getLevelDrawable(android.content.Context context, int level) {
        final String text = "LV" + level;
        final float density = context.getResources().getDisplayMetrics().density;
        final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(10 * density);
        // The width is the text width plus 4 dp on each side, which matches the 4 dp text inset in
        // draw; the height is 14 dp.
        final int width = (int) (paint.measureText(text) + 8 * density), height = (int) (14 * density);
        android.graphics.drawable.Drawable d = new android.graphics.drawable.Drawable() {
            @Override
            public void draw(android.graphics.Canvas canvas) {
                // The colour is set on every draw because the same Paint fills the label and draws
                // the text.
                paint.setColor(0xffea5a75);
                // A corner radius of half the height gives fully round ends.
                canvas.drawRoundRect(new android.graphics.RectF(getBounds()), height / 2f, height / 2f, paint);
                paint.setColor(0xffffffff);
                // The text baseline sits 3 dp above the bottom edge.
                canvas.drawText(text, getBounds().left + 4 * density, getBounds().bottom - 3 * density, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(android.graphics.ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return android.graphics.PixelFormat.TRANSLUCENT;
            }

            @Override
            public int getIntrinsicWidth() {
                return width;
            }

            @Override
            public int getIntrinsicHeight() {
                return height;
            }
        };
        // Bounds are preset to the intrinsic size, so callers need not call setBounds.
        d.setBounds(0, 0, width, height);
        return d;
    }

    /** Whether a server flag is set ("Y", "y", "true" or "1"). */
    public static boolean isChecked(String flag) {
        // Accepts the same flags as CommonUtil.isTrue; null gives false.
        return "Y".equalsIgnoreCase(flag) || "true".equalsIgnoreCase(flag) || "1".equals(flag);
    }

    /** dp to pixels (rounded), as dpToPx. */
    /** A text size in sp as pixels of this screen. */
    public static float spToPx(android.content.Context context, float sp) {
        // applyDimension scales by the user's font-size setting as well as density, and the result
        // is not rounded.
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int dipToPx(android.content.Context context, float dp) {
        // Gives the same result as dpToPx and dip2px.
        return dpToPx(context, dp);
    }

    /**
     * A JPEG copy of the picture of at most maxBytes (quality lowered, then size halved), made on a
     * worker thread and handed to the callback there (the picture's own path when it cannot be read).
     */
    public static void compressImage(final File file, final long maxBytes,
                                     final cn.net.normezo.notificationframe.callback.update.CompressImgCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the new worker thread, so any UI work must be posted from
                // there.
                callBack.onCompressImgFinish(compressImage(file, maxBytes));
            }
        }).start();
    }

    /** Reports a screen event (event id, label) to the analytics service. */
    public static void logEvent(android.content.Context context, String eventId, String label) {
        // The event id and label are passed straight to the analytics agent with no checks.
        com.umeng.analytics.MobclickAgent.onEvent(context, eventId, label);
    }

    /** compressImage(file, 300 KB) on this thread: the path of the compressed copy (or of the picture). */
    public static String compressImage(File file) {
        // 300 * 1024 is 307200 bytes.
        return compressImage(file, 300 * 1024);
    }

    /** The same compression on this thread. */
    public static String compressImage(File file, long maxBytes) {
        String out = file.getPath();
        // A file already within maxBytes is returned as it is, and no copy is made.
        if (file.length() > maxBytes) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                try {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    // Starting at quality 90, each pass over the limit lowers quality by 10 down
                    // to 50. After that, each pass halves the width and height at quality 50,
                    // until the bytes fit or the width is 64 or less.
                    int quality = 90;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                    while (bytes.size() > maxBytes && bitmap.getWidth() > 64) {
                        if (quality > 50) {
                            quality -= 10;
                        } else {
                            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                        }
                        bytes.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                    }
                    // The name is "c_" plus the source name, so the same source maps to the same
                    // copy in the image folder.
                    File dest = new File(cn.net.normezo.util.FileUtil.getImageDir(), "c_" + file.getName());
                    FileOutputStream stream = new FileOutputStream(dest);
                    // Writes the last encoding, which can still exceed maxBytes when the loop
                    // stopped at the width limit.
                    stream.write(bytes.toByteArray());
                    stream.close();
                    out = dest.getPath();
                } catch (IOException e) {
                    // A write error falls back to the original path.
                    out = file.getPath();
                }
            }
        }
        return out;
    }

    /** The picture at path, scaled down (by powers of 2) to no more than the screen width. */
    public static Bitmap decodeBitmap(String path) {
        // The minimum asked for is screen width by twice the screen width. On a 1080-wide screen,
        // a 4000x3000 picture keeps sample 1, because 1500 is below 2160.
        return getScaledBitmap(path, getScreenWidth(), getScreenWidth() * 2);
    }

    /** The picture at path decoded with the largest power-of-2 sampling that keeps it at least w x h. */
    public static Bitmap getScaledBitmap(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // sample doubles only while both halved sizes still reach w and h. For example, 4000x4000
        // with 1000x1000 goes to 2, then to 4 (1000 >= 1000), and stops at 8 (500), so sample is
        // 4. A non-positive w or h keeps sample 1.
        while (w > 0 && h > 0 && options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The view drawn into a width x height bitmap; when crop, only the part inside rect (the
     * picture's place in the view).
     */
    public static Bitmap captureView(android.view.View view, boolean crop, int width, int height, android.graphics.RectF rect) {
        // Sizes below 1 are raised to 1 because createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        if (crop && rect != null && rect.width() >= 1 && rect.height() >= 1) {
            int left = Math.max(0, (int) rect.left);
            int top = Math.max(0, (int) rect.top);
            // The crop is clamped to the capture: rect (50, 50, 250, 250) on a 200x200 bitmap
            // gives a 150x150 crop at (50, 50).
            int w = Math.min(bitmap.getWidth() - left, (int) rect.width());
            int h = Math.min(bitmap.getHeight() - top, (int) rect.height());
            if (w > 0 && h > 0) {
                // The cropped bitmap replaces the full capture as the return value.
                bitmap = Bitmap.createBitmap(bitmap, left, top, w, h);
            }
        }
        return bitmap;
    }
}
