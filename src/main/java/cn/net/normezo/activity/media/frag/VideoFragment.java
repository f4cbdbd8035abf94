/*
 * Wraps a VideoHeaderView in a FrameLayout and passes the page's calls through to it: the no Wi-Fi
 * listener, pausing along with the fragment, playing after confirmation, orientation changes and
 * release. Most of these calls check for the header first, since it exists only after
 * onCreateView.
 */
package cn.net.normezo.activity.media.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.net.normezo.activity.media.frag.view.VideoHeaderView;

/**
 * The video player part of the video post pages (argument postId): the video head of the built
 * video page (VideoHeaderView: cover, player, full screen in landscape), with the back button of
 * MediaFragment. Off Wi-Fi it asks the page before playing (OnNoWifiListener).
 */
public class VideoFragment extends MediaFragment {

    /** The video is about to play on a mobile (not Wi-Fi) network: the page asks first. */
    public interface OnNoWifiListener {
        void onNoWifi();
    }

    /**
     * Created in onCreateView and null before that, which the pass-through methods guard against.
     */
    private VideoHeaderView header;
    private OnNoWifiListener onNoWifiListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        header = new VideoHeaderView(getActivity(), getArguments().getInt("postId"));
        // A listener that was set before the view existed is handed on here.
        header.setOnNoWifiListener(onNoWifiListener);
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(header.getView());
        // getBoolean gives false when NeedBack is absent, so there is no back button then.
        if (getArguments().getBoolean("NeedBack")) {
            ImageView back = new ImageView(getActivity());
            back.setImageResource(android.R.drawable.ic_menu_revert);
            back.setContentDescription("返回");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBackListener != null) {
                        onBackListener.onBack();
                    }
                }
            });
            root.addView(back);
        }
        return root;
    }

    public void setOnNoWifiListener(OnNoWifiListener onNoWifiListener) {
        this.onNoWifiListener = onNoWifiListener;
        // Once the view exists the header gets the new listener as well; before that, onCreateView
        // hands it on.
        if (header != null) {
            header.setOnNoWifiListener(onNoWifiListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (header != null) {
            // pause keeps the play position, so a later play starts where it stopped.
            header.pause();
        }
    }

    /** Plays after the page's "play without Wi-Fi?" was answered yes. */
    public void confirmPlay() {
        // Needs onCreateView to have run, because header is not checked here.
        header.play();
    }

    public void enterLandscape() {
        if (header != null) {
            header.enterLandscape();
        }
    }

    public void enterPortrait() {
        if (header != null) {
            header.enterPortrait();
        }
    }

    public boolean isFullscreen() {
        return header != null && header.isFullscreen();
    }

    /**
     * Stops playback and unregisters the header from notifications; the page calls it when it is
     * done.
     */
    public void release() {
        if (header != null) {
            header.release();
        }
    }
}
