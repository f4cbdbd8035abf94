/*
 * An immutable value that pairs an emoticon's token with its drawable; both text getters return
 * the same token.
 */
package cn.net.normezo.emo.emoticon;

import cn.net.normezo.R;

/**
 * One emoticon: its token text (e.g. "[face_exp_small_1]") and its drawable.
 */
public class Emoticon2 {
    public final String text;
    public final int resId;

    public Emoticon2(String text, int resId) {
        this.text = text;
        this.resId = resId;
    }

    /**
     * Returns the same value as getDisplayText and the public field.
     */
    public CharSequence getText() {
        return text;
    }

    /** What the token reads as in plain text (notifications, share texts). */
    public int getStringResId() {
        // Returns the same resource for every emoticon.
        return R.string.emoticon_text;
    }

    public CharSequence getDisplayText() {
        return text;
    }
}
