/*
 * Runs a pixel filter off the main thread. process copies the bitmap's pixels on the calling
 * thread. A new thread then runs the subclass's apply, builds an ARGB_8888 bitmap from the result
 * and passes it to the callback on that same thread. Subclasses work only on the int array,
 * through the channel helpers.
 */
package cn.net.normezo.casket.filter;

import android.graphics.Bitmap;

import cn.net.normezo.casket.filter.callback.ProcessCallback;
import cn.net.normezo.casket.filter.result.FilterResult;

/**
 * A filter working on a picture's pixels (ARGB ints) on a worker thread; the source bitmap is not
 * changed, the callback gets a new one.
 */
public abstract class ImageProcess {

    /**
     * Filters bm; saturation (0..100, 50 = unchanged) is the strength the adjusting filters use.
     */
    public void process(final Bitmap bm, final int saturation, final ProcessCallback callback) {
        final int w = bm.getWidth();
        final int h = bm.getHeight();
        // The pixels are read before the thread starts, so later changes to bm do not reach the
        // filter.
        final int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each call starts its own thread. Nothing orders or cancels these threads, so two calls
        // can finish in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] out = apply(pixels, w, h, saturation);
                Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                result.setPixels(out, 0, w, 0, 0, w, h);
                callback.onProcess(new FilterResult(result));
            }
        }).start();
    }

    /** The filtered pixels (in may be changed and returned). */
    protected abstract int[] apply(int[] in, int w, int h, int saturation);

    protected static int clamp(double v) {
        // Rounds half up into 0..255: 127.5 becomes 128, -3 becomes 0 and 300 becomes 255.
        return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5);
    }

    protected static int argb(int a, double r, double g, double b) {
        // Alpha is not clamped; a value taken from a() is always in 0..255.
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    protected static int r(int c) {
        return (c >> 16) & 0xff;
    }

    protected static int g(int c) {
        return (c >> 8) & 0xff;
    }

    protected static int b(int c) {
        return c & 0xff;
    }

    protected static int a(int c) {
        // The unsigned shift makes alpha 255 come out as 255 rather than -1.
        return c >>> 24;
    }

    protected static double luma(int c) {
        return 0.299 * r(c) + 0.587 * g(c) + 0.114 * b(c);
    }
}
