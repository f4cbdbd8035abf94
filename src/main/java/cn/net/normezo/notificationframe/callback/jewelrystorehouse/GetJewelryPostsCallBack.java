/*
 * Both outcomes carry jewelryId, so a listener can tell which library piece the answer belongs to.
 */
package cn.net.normezo.notificationframe.callback.jewelrystorehouse;

import java.util.List;

/** The posts about a library piece: titles and ids, newest first. */
public interface GetJewelryPostsCallBack {
    void onGetJewelryPostsSuc(int jewelryId, List<Integer> postIds, List<String> titles);

    void onGetJewelryPostsFail(int jewelryId, String errmsg);
}
