package cn.net.normezo.notificationframe.callback.share;

/**
 * Result of sharing to another platform.
 */
public interface ShareResultCallback {
}
