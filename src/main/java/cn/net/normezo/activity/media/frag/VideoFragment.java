package cn.net.normezo.activity.media.frag;

import cn.net.normezo.base.BaseFragment;

/**
 * The video player part of the video post pages. What the built video page (VideoPostActivity,
 * whose player is its list header, VideoHeaderView) shares with it: being told that the video
 * would play without Wi-Fi.
 */
public class VideoFragment extends BaseFragment {

    /** The video is about to play on a mobile (not Wi-Fi) network: the page asks first. */
    public interface OnNoWifiListener {
        void onNoWifi();
    }
}
