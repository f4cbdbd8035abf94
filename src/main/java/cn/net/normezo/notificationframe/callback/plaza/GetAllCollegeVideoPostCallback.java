/*
 * Paged listener that gets a page number plus a CollegeVideoPost list, or a code and message that
 * carries no page number.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.CollegeVideoPost;

import java.util.List;

public interface GetAllCollegeVideoPostCallback {

    void onGetAllCollegeVideoPostSuc(int page, List<CollegeVideoPost> videoPost);

    void onGetAllCollegeVideoPostFail(int code,String msg);
}
