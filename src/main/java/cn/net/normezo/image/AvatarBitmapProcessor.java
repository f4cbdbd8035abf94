/*
 * Crops a loaded bitmap to its centred square, so an avatar keeps its middle.
 */
package cn.net.normezo.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/** Avatars: the centre square of the picture (shown round by the displayer). */
public class AvatarBitmapProcessor implements BitmapProcessor {

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
        // A square input comes back as the same object; a 300x200 bitmap gives side 200 taken from
        // x 50, y 0.
        return w == h ? bitmap : Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }
}
