/*
 * A single method, asked once per touch event, that answers yes or no.
 */
package cn.net.normezo.ui;

import android.view.MotionEvent;

/** Asked by StickyLayout whether its content gives up a downward drag (e.g. a list at its top), so the header opens. */
public interface GiveUpTouchListener {
    boolean giveUpTouchEvent(MotionEvent event);
}
