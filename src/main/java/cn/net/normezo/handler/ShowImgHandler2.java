/*
 * Displays the local image whose path arrives in a what-1006 message, decoding it through
 * Util.readBitMap and setting the bitmap on the view directly, with no image-loading library.
 * Context and view are weak references, and the message is ignored once the view has been
 * collected.
 */
package cn.net.normezo.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.util.Util;

import java.lang.ref.WeakReference;

public class ShowImgHandler2 extends Handler {
	WeakReference<Context> ctx;
	WeakReference<ImageView> imageView;

	public ShowImgHandler2(Context ctx, ImageView imageView) {
		this.ctx = new WeakReference<Context>(ctx);
		this.imageView = new WeakReference<ImageView>(imageView);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 图片已准备好，msg.obj 为本地图片路径
		case 1006: {
			String imgPath = (String) (msg.obj);
			ImageView view = imageView.get();
			if (view != null) {
				// An empty or null path falls back to the launcher icon resource.
				if (TextUtils.isEmpty(imgPath)) {
					view.setImageBitmap(Util.readBitMap(ctx.get(), R.drawable.ic_launcher));
				} else {
					view.setImageBitmap(Util.readBitMap(ctx.get(), imgPath));
				}
			}
			break;
		}
		}
		super.handleMessage(msg);
	}
}
