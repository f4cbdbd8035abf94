/*
 * An image-loading listener that wraps another listener and keeps the image's address. A failed
 * load is retried through ImgLoaderUtil.getImgByUrl with that stored address and the wrapped
 * listener; a completed load is passed on; start and cancel events stop here.
 */
package cn.net.normezo.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 一个用于处理图片有地址情况的监听器。
 */
public class CustomImageLoadingListener implements ImageLoadingListener {

    private static final String TAG = CustomImageLoadingListener.class.getName();
    private String url;
    private ImageLoadingListener imageLoadingListener;

    public CustomImageLoadingListener(String url, ImageLoadingListener imageLoadingListener) {
        this.url = url;
        this.imageLoadingListener = imageLoadingListener;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.d(TAG, "onLoadingFailed,url=" + url);
        // The stored url is used instead of imageUri; the view must be an ImageView for this cast,
        // and the wrapped listener is passed even if null.
        ImgLoaderUtil.getImgByUrl(null, "", url, (ImageView) view, imageLoadingListener);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageLoadingListener != null) {
            imageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Log.d(TAG, "onLoadingCancelled,url=" + url);
    }
}
