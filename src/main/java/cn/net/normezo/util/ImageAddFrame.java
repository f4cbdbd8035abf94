/*
 * Makes framed thumbnails. The constructor loads the frame drawable once and fixes the output
 * size. Each getImg call then centre-crops the source to fill that size and paints the frame over
 * it.
 */
package cn.net.normezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Fits an image into a fixed-size box and draws a frame drawable (e.g. R.drawable.cove_frame) over
 * it. getImg returns a new bitmap, so callers may recycle the source afterwards.
 */
public class ImageAddFrame {

    private final Drawable frame;
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageAddFrame(Context context, int frameResId, int width, int height) {
        this.frame = context.getResources().getDrawable(frameResId);
        // Sizes are raised to at least 1 because createBitmap rejects a zero width or height.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    /**
     * The source, centre-cropped to the box size, with the frame drawn on top.
     */
    public Bitmap getImg(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // A null, recycled or empty source is skipped, which gives a transparent image with only
        // the frame.
        if (src != null && !src.isRecycled() && src.getWidth() > 0 && src.getHeight() > 0) {
            // The larger ratio makes the source cover the whole box. For example, a 400x200 source
            // in a 100x100 box gives scale 0.5, so the 200x200 middle (left 100, top 0) is drawn.
            float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
            int cw = Math.min(src.getWidth(), Math.round(width / scale));
            int ch = Math.min(src.getHeight(), Math.round(height / scale));
            int left = (src.getWidth() - cw) / 2;
            int top = (src.getHeight() - ch) / 2;
            canvas.drawBitmap(src, new Rect(left, top, left + cw, top + ch), new Rect(0, 0, width, height), paint);
        }
        if (frame != null) {
            // Bounds are set on every call, just before drawing.
            frame.setBounds(0, 0, width, height);
            frame.draw(canvas);
        }
        return out;
    }
}
