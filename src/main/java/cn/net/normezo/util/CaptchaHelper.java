/*
 * Draws a random four-character code onto a new bitmap and keeps the text, so a later check can
 * compare it with what the user typed. One shared instance holds only the last code: createBitmap
 * must run before getCode returns anything but the empty string, and each new bitmap replaces the
 * previous code.
 */
package cn.net.normezo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The local picture captcha of the phone-entry screens: each createBitmap draws a new random
 * code, which getCode then returns.
 */
public class CaptchaHelper {
    /**
     * The alphabet omits 0, 1, I, O, i, l and o.
     */
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
    private static final int WIDTH = 200, HEIGHT = 80, LENGTH = 4;
    private static CaptchaHelper instance;

    private final Random random = new Random();
    private String code = "";

    /**
     * synchronized makes sure that two threads calling at once on first use still get a single
     * shared instance.
     */
    public static synchronized CaptchaHelper getInstance() {
        if (instance == null) {
            instance = new CaptchaHelper();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        // The code is stored before any drawing, so getCode already matches this call's text when
        // the bitmap is returned.
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 230, 230));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            // Text colours stay below 150 per channel, so they are darker than the grey background
            // of 230.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Letters are spaced evenly: (200 - 20) / 4 steps by 45, so they start at x = 15, 60,
            // 105 and 150.
            float x = 15 + i * (WIDTH - 20) / LENGTH;
            // The baseline is 52 plus 0 to 15 (HEIGHT / 5 is 16, an exclusive bound), so each
            // letter sits somewhere between 52 and 67.
            float y = HEIGHT * 0.65f + random.nextInt(HEIGHT / 5);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        // The six noise lines are drawn after the text, so they cross over the letters.
        for (int i = 0; i < 6; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /** The code drawn by the last createBitmap. */
    public String getCode() {
        return code;
    }
}
