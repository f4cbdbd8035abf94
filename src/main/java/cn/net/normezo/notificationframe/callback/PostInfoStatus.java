/*
 * Integer post-status codes: POST is 1 and REOLY is 2.
 */
package cn.net.normezo.notificationframe.callback;

public interface PostInfoStatus {

    int POST=1;
    int REOLY=2;

}
