/*
 * Shows an image in an ImageView when a message with what 1006 arrives, with msg.obj holding a
 * local file path. The path becomes a URI and goes to the Universal Image Loader singleton, with
 * the loading listener if one is still alive. Context, view and listener are held as weak
 * references, so a handler that outlives its screen keeps none of them alive and drops the message
 * once the view is gone.
 */
package cn.net.normezo.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

public class ShowImgHandler extends Handler {
	WeakReference<Context> ctx;
	WeakReference<ImageView> imageView;
	WeakReference<ImageLoadingListener> imageLoadingListener;

	public ShowImgHandler(Context ctx, ImageView imageView, ImageLoadingListener imageLoadingListener) {
		this.ctx = new WeakReference<Context>(ctx);
		this.imageView = new WeakReference<ImageView>(imageView);
		this.imageLoadingListener = new WeakReference<ImageLoadingListener>(imageLoadingListener);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 图片已准备好，msg.obj 为本地图片路径
		case 1006: {
			String imgPath = (String) (msg.obj);
			String realImgPath;
			if (TextUtils.isEmpty(imgPath)) {
				realImgPath = "drawable://2130837607";
			} else {
				realImgPath = "file://" + imgPath;
			}
			ImageView view = imageView.get();
			if (view != null) {
				if (imageLoadingListener.get() != null) {
					ImageLoader.getInstance().displayImage(realImgPath, view, imageLoadingListener.get());
				} else {
					ImageLoader.getInstance().displayImage(realImgPath, view);
				}
			}
			break;
		}
		}
		super.handleMessage(msg);
	}
}
