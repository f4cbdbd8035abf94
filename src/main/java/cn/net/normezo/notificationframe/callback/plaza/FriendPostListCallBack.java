/*
 * Listener that gets one PostPage object instead of a list with a page number, or a code and
 * message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.otheruser.entity.PostPage;

public interface FriendPostListCallBack {
    void onFriendPostListSuc(PostPage postPage);

    void onFriendPostListFail(int code,String msg);
}
