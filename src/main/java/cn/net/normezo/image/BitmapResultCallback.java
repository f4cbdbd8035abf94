/*
 * A one-method callback that hands back a bitmap together with the index it was requested for.
 */
package cn.net.normezo.image;

import android.graphics.Bitmap;

/** Receives the bitmap ImageLoaderUtil loaded for the item at index. */
public interface BitmapResultCallback {
    void onBitmapLoaded(int index, Bitmap bitmap);
}
