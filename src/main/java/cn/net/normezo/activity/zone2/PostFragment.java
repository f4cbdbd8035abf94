/*
 * Feeds PagedPostFragment with one user's posts from the shared user model: pages are requested by
 * user id, and the model's profile-list answers are passed on only when their uid is this
 * fragment's user. setUserId must come before the view is created, since both the own-posts check
 * and every request read userId.
 */
package cn.net.normezo.activity.zone2;

import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.user.ProfileListCallBack;

import java.util.List;

/**
 * A user's posts, a page at a time as the list is scrolled to its end; a row opens the post.
 */
public class PostFragment extends PagedPostFragment implements ProfileListCallBack {
    private int userId;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    protected boolean isOwnPosts() {
        return AppModel.INSTANCE.userModel().isCurrentUser(userId);
    }

    @Override
    protected void requestPage(int page) {
        AppModel.INSTANCE.userModel().getProfileList(userId, page);
    }

    @Override
    public void onProfileListSuc(List<JewelryData> posts, int currentPage, int totalPage, int uid) {
        // Answers for other user ids are dropped, so another list's pages never reach this one.
        if (uid == userId) {
            onPage(currentPage, totalPage, posts);
        }
    }

    @Override
    public void onProfileListFail(int uid, String msg) {
        if (uid == userId) {
            onPageFail();
        }
    }
}
