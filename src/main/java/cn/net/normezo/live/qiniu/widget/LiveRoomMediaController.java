/*
 * A frame layout that places one share icon in its top right corner and forwards taps on it to an
 * optional IconClickListener.
 */
package cn.net.normezo.live.qiniu.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.live.qiniu.play.IconClickListener;

/**
 * Controls over a live room's video: a live stream cannot be paused or sought, so only the share
 * icon (top right).
 */
public class LiveRoomMediaController extends FrameLayout {
    protected final ImageView iconView;
    private IconClickListener iconClickListener;

    public LiveRoomMediaController(Context context) {
        super(context);
        iconView = new ImageView(context);
        // Gives the icon made in code a resource id, so it can be found by id like an inflated
        // view.
        iconView.setId(R.id.iv_live_share);
        iconView.setImageResource(R.drawable.ic_live_share);
        // 40 dp turned into pixels: at density 3.0 the icon is 120 by 120.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (iconClickListener != null) {
                    iconClickListener.onIconClick(v);
                }
            }
        });
    }

    public void setIconViewClickListener(IconClickListener listener) {
        // Replaces any earlier listener; null turns forwarding off.
        this.iconClickListener = listener;
    }
}
