/*
 * Adds nothing of its own: a replay gets the same share-icon controls as a live room.
 */
package cn.net.normezo.live.qiniu.widget;

import android.content.Context;

/**
 * Controls over a live replay: the share icon, as the live room's.
 */
public class PlayBack2MediaController extends LiveRoomMediaController {

    public PlayBack2MediaController(Context context) {
        super(context);
    }
}
