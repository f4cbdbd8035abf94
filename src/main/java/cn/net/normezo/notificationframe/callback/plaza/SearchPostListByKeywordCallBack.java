/*
 * Listener that gets a PostPage, or a code and message from the Fail method.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.activity.otheruser.entity.PostPage;

public interface SearchPostListByKeywordCallBack {

    void onSearchPostListByKeywordSuc(PostPage postPage);

    void onSearchPostListByKeywordFail(int code,String msg);
}
