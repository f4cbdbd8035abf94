/*
 * Pages the current user's collected posts through PagedPostFragment. It requests each page from
 * userModel and hands the result to onPage, or calls onPageFail on failure, without filtering the
 * callbacks.
 */
package cn.net.normezo.activity.zone2;

import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.user.UserCollectionPostListCallBack;

import java.util.List;

/**
 * The posts I collected, a page at a time as the list is scrolled to its end; a row opens the
 * post.
 */
public class CollectionPostFragment extends PagedPostFragment implements UserCollectionPostListCallBack {

    @Override
    protected boolean isOwnPosts() {
        return false;
    }

    @Override
    protected void requestPage(int page) {
        AppModel.INSTANCE.userModel().requestCollectionPosts(page);
    }

    @Override
    public void onUserCollectionPostListSuc(int page, int pageCount, List<JewelryData> posts) {
        onPage(page, pageCount, posts);
    }

    @Override
    public void onUserCollectionPostListFail(String msg) {
        onPageFail();
    }
}
