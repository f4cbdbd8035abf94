package cn.net.normezo.image;

import android.graphics.Bitmap;

/**
 * The enum exists only as a holder. Loading the class pulls in the native library, and that fails
 * with UnsatisfiedLinkError if the library is absent.
 */
public enum BitmapProcessUtil {
	INSTANCE;
	static {
		System.loadLibrary("BitmapProcessUtil");
	}

	public static Bitmap processBlur(Bitmap bitmap, int radius) {
		return processBlur(bitmap, radius, false);
	}

	/**
	 * Blurs a mutable copy of sentBitmap, or sentBitmap itself when canReuse is set.
	 *
	 * @return the blurred bitmap, or null when radius is below 1
	 */
	private static Bitmap processBlur(Bitmap sentBitmap, int radius, boolean canReuse) {
		Bitmap bitmap = null;
		if (canReuse) {
			bitmap = sentBitmap;
		} else {
			// A mutable copy is needed because setPixels fails on an immutable bitmap.
			bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
		}
		// This check comes after the copy, so a radius below 1 still allocates a copy before
		// returning null.
		if (radius < 1) {
			return (null);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// One int per pixel, so a 1080x1920 bitmap takes about 2 million ints, roughly 8 MB.
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] result = blurring(pix, w, h, radius);
		bitmap.setPixels(result, 0, w, 0, 0, w, h);
		return bitmap;
	}

	public static native int[] blurring(int[] pix, int w, int h, int radius);
}
