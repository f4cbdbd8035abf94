/*
 * Listener that gets a CollegeVideoPost list with no page number, or a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.CollegeVideoPost;

import java.util.List;

public interface GetSomeCollegeVideoPostCallback {
    void onGetSomeCollegeVideoPostSuc(List<CollegeVideoPost> videoPost);

    void onGetSomeCollegeVideoPostFail(int code,String msg);
}
