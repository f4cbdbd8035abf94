/*
 * Carries a filtered image as a bitmap, given to the constructor or set later through the setter.
 */
package cn.net.normezo.casket.filter.result;

import android.graphics.Bitmap;

import java.io.Serializable;

/** The picture an image process made. */
public class FilterResult implements Serializable {
    /**
     * Transient, so a serialized FilterResult loses its bitmap and comes back with null here.
     */
    private transient Bitmap bitmap;

    public FilterResult() {
    }

    public FilterResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
