/*
 * Swaps the frame animation shown by an ImageView.
 */
package cn.net.normezo.util;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * Small animation helpers of the shared views.
 */
public class AnimationUtil {

    /** Shows a frame animation in the image view, stopping whatever animation it showed before. */
    public static void setAnimationDrawable(ImageView view, AnimationDrawable anim) {
        // Only a different animation is stopped, so setting the one already shown leaves it
        // running.
        if (view.getDrawable() instanceof AnimationDrawable && view.getDrawable() != anim) {
            ((AnimationDrawable) view.getDrawable()).stop();
        }
        view.setImageDrawable(anim);
    }
}
