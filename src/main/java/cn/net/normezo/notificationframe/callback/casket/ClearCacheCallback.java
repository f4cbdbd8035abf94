/*
 * Callback for clearing a cache, with no-argument hooks for success and for an exception.
 */
package cn.net.normezo.notificationframe.callback.casket;

public interface ClearCacheCallback {
    /**
     * 清空成功
     */
    void onClearCacheSuc();


    /**
     * 清空失败
     */
    void onClearCacheException();
}
