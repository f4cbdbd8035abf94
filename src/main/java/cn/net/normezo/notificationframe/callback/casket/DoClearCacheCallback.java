/*
 * Callback for performing a cache clear; both hooks take no arguments, so no error detail reaches
 * the listener.
 */
package cn.net.normezo.notificationframe.callback.casket;

public interface DoClearCacheCallback {
    /**
     * 清空成功
     */
    void onDoClearCacheSuc();


    /**
     * 清空失败
     */
    void onDoClearCacheException();
}
