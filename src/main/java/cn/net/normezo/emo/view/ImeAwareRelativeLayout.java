/*
 * Compares each new height with the previous one: a drop of more than a fifth counts as the
 * keyboard opening, a rise of more than a fifth as it closing. imeOpen keeps the callbacks to one
 * set per opening and one per closing.
 */
package cn.net.normezo.emo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the screens with an emoticon input: tells when the soft keyboard opens or closes,
 * seen as the layout losing or regaining more than a fifth of its height.
 */
public class ImeAwareRelativeLayout extends RelativeLayout {

    /** Told when the keyboard opens (onImeOpened / onImeShow / onImeShown) or closes; override what is needed. */
    public abstract static class ImeListener {
        public void onImeOpened() {
        }

        public void onImeClosed() {
        }

        public void onImeShow() {
        }

        public void onImeHide() {
        }

        public void onImeShown() {
        }

        public void onImeHidden() {
        }
    }

    private ImeListener imeListener;
    private boolean imeOpen;

    public ImeAwareRelativeLayout(Context context) {
        super(context);
    }

    public ImeAwareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImeListener(ImeListener imeListener) {
        this.imeListener = imeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout has no old height to compare, and without a listener there is no one to
        // tell.
        if (oldh == 0 || imeListener == null) {
            return;
        }
        // Uses integer fifths: from 1000 px, anything below 800 px counts as open.
        if (!imeOpen && h < oldh - oldh / 5) {
            imeOpen = true;
            imeListener.onImeOpened();
            // All three names are called for each event, so a listener overrides whichever one it
            // uses.
            imeListener.onImeShow();
            imeListener.onImeShown();
        } else if (imeOpen && h > oldh + oldh / 5) {
            imeOpen = false;
            imeListener.onImeClosed();
            imeListener.onImeHide();
            imeListener.onImeHidden();
        }
    }
}
