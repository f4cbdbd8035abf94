/*
 * Crops each loaded picture to its centred square for the grid. Square pictures are handed back
 * unchanged.
 */
package cn.net.normezo.casket;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Shapes a picture for the casket grid: the centre square of the image.
 */
public class CasketBitmapProcessor implements BitmapProcessor {

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == h) {
            return bitmap;
        }
        int side = Math.min(w, h);
        // The offsets centre the square. A 400x300 picture gives side 300 and origin (50, 0); odd
        // margins round down.
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }
}
