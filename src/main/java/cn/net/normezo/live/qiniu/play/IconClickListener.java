/*
 * A one-method callback that receives the tapped icon view.
 */
package cn.net.normezo.live.qiniu.play;

import android.view.View;

/**
 * Told when the share icon of a player's controls is tapped.
 */
public interface IconClickListener {
    void onIconClick(View iconView);
}
