/*
 * Adapts the keyboard's shown and hidden events to the page's own callbacks, which carry an
 * emoticon flag.
 */
package cn.net.normezo.activity.media;

import cn.net.normezo.emo.view.ImeAwareRelativeLayout;

/**
 * The keyboard's comings and goings as the pure video page hears them: shown, hidden, or switched
 * to the emoticon board (emojiShown: whether the emoticon board is up meanwhile).
 */
public abstract class ImeListener extends ImeAwareRelativeLayout.ImeListener {
    public abstract void onShown(boolean emojiShown);

    public abstract void onHidden(boolean emojiShown);

    public abstract void onSwitch(boolean isEmojiShowed);

    /**
     * Plain keyboard events always report the emoticon board as down (false).
     */
    @Override
    public void onImeShown() {
        onShown(false);
    }

    @Override
    public void onImeHidden() {
        onHidden(false);
    }
}
