/*
 * Listener that gets a boolean result, or a Fail call with no arguments.
 */
package cn.net.normezo.notificationframe.callback.plaza;

public interface IsMyCollocationPostExists {

    void onIsMyCollocationPostExistsSuc(boolean success);

    void onIsMyCollocationPostExistsFail();

}
