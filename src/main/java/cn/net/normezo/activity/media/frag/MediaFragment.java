/*
 * Holds the back listener that subclasses fire from their back button. It stays null until the
 * page sets it, so subclasses test it before calling.
 */
package cn.net.normezo.activity.media.frag;

import cn.net.normezo.base.BaseFragment;

/**
 * The media part of a post page (its player), with a back button when the page asks for one
 * (argument NeedBack).
 */
public class MediaFragment extends BaseFragment {

    public interface OnBackListener {
        void onBack();
    }

    protected OnBackListener onBackListener;

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }
}
