/*
 * Static animation helpers that each act on a view passed in and keep no state. Tween animations
 * come from resources or are built in code; frame animations are set on an ImageView, and
 * startFrameAnimation returns the running drawable so the caller can stop it later.
 */
package cn.net.normezo.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Small animation helpers of the screens: tween animations from res/anim, a press "bounce" on a
 * button, and frame animations on an image.
 */
public class AnimUtil {

    /** A short text (a praise's "+1") shown over the anchor, rising and fading out. */
    public static void showFloatText(Context context, final android.widget.TextView textView, String text, View anchor) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        // Alpha and offset are reset first, so a second call during a running animation starts
        // again from rest.
        textView.setAlpha(1f);
        textView.setTranslationY(0f);
        // Rises by the anchor's height, e.g. 40 px for a 40 px anchor, fading over 600 ms; the end
        // action then hides the text.
        textView.animate().translationY(-anchor.getHeight()).alpha(0f).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(View.GONE);
            }
        });
    }

    /** Plays the tween animation animRes on view. */
    public static void startAnimation(Context context, View view, int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }

    /** Plays the tween animation animRes on view, reporting its start and end to listener. */
    public static void startAnimationWithListener(Context context, View view, int animRes, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /** A short shrink-and-back of a tapped button. */
    public static void animateButton(Context context, View view) {
        // Scales to 90% about the view's centre.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        // One reverse repeat plays the shrink back out, so the press takes 300 ms in all and ends
        // at full size.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Shows the frame animation drawableRes on image and starts it (a single picture becomes a
     * one-frame animation).
     */
    public static AnimationDrawable startFrameAnimation(ImageView image, int drawableRes) {
        Drawable d = image.getResources().getDrawable(drawableRes);
        AnimationDrawable frames;
        if (d instanceof AnimationDrawable) {
            frames = (AnimationDrawable) d;
        } else {
            frames = new AnimationDrawable();
            // A plain drawable becomes a single 100 ms frame, so the same start and return path
            // works for it.
            frames.addFrame(d, 100);
        }
        image.setImageDrawable(frames);
        frames.start();
        return frames;
    }

    /** Shows the frame animation on the image (started by the caller). */
    public static void setAnimation(ImageView image, AnimationDrawable animation) {
        image.setImageDrawable(animation);
    }

    /** The closing transition of a dialog-like screen (show / end animations). */
    public static void exitAnim(android.app.Activity activity) {
        // overridePendingTransition must be called right after finish() or startActivity to take
        // effect.
        activity.overridePendingTransition(cn.net.normezo.R.anim.show, cn.net.normezo.R.anim.end);
    }
}
