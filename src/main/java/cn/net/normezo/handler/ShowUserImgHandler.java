/*
 * Sets a user picture on an ImageView when a what-1006 message carries a local image path. The
 * decoded bitmap is passed through ImageAddFrame.getImg before it is shown. The context, view and
 * frame helper are weak references, and nothing happens once the view is gone.
 */
package cn.net.normezo.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.util.ImageAddFrame;
import cn.net.normezo.util.Util;

import java.lang.ref.WeakReference;

public class ShowUserImgHandler extends Handler {
	WeakReference<Context> ctx;
	WeakReference<ImageView> imageView;
	WeakReference<ImageAddFrame> imageAddFrame;

	public ShowUserImgHandler(Context ctx, ImageView imageView,ImageAddFrame imageAddFrame) {
		this.ctx = new WeakReference<Context>(ctx);
		this.imageView = new WeakReference<ImageView>(imageView);
		this.imageAddFrame =  new WeakReference<ImageAddFrame>(imageAddFrame);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 图片已准备好，msg.obj 为本地图片路径
		case 1006: {
			String imgPath = (String) (msg.obj);
			ImageView view = imageView.get();
			if (view != null) {
				Bitmap bitmap;
				// An empty or null path uses the default user picture resource.
				if (TextUtils.isEmpty(imgPath)) {
					bitmap = Util.readBitMap(ctx.get(), R.drawable.ic_default_userimg);
				} else {
					bitmap = Util.readBitMap(ctx.get(), imgPath);
				}
				view.setImageBitmap(
						imageAddFrame.get().getImg(bitmap));
				// The source bitmap is recycled after getImg's result is set on the view; any
				// exception from this, for example on a null bitmap, is swallowed.
				try {
					bitmap.recycle();
				} catch (Exception e) {
				}
			}
			break;
		}
		}
		super.handleMessage(msg);
	}
}
