package cn.net.normezo.image;

import android.graphics.Bitmap;

import cn.net.normezo.util.ScreenUtil;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/** Mark pictures: never wider than the screen (scaled down, keeping the ratio). */
public class MarkBitmapProcessor implements BitmapProcessor {

    @Override
    public Bitmap process(Bitmap bitmap) {
        int max = ScreenUtil.getScreenWidth();
        if (max <= 0 || bitmap.getWidth() <= max) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, max, bitmap.getHeight() * max / bitmap.getWidth(), true);
    }
}
