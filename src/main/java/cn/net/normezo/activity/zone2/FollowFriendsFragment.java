/*
 * Fills UserListFragment with the follow list. isFans returns false, and both callbacks are
 * forwarded together with the user id they carry.
 */
package cn.net.normezo.activity.zone2;

import cn.net.normezo.activity.otheruser.UserListFragment;
import cn.net.normezo.notificationframe.callback.user.FollowListCallBack;

import org.json.JSONObject;

import java.util.List;

/** The users a user follows. */
public class FollowFriendsFragment extends UserListFragment implements FollowListCallBack {

    @Override
    protected boolean isFans() {
        return false;
    }

    @Override
    public void onFollowListSuc(int userId, int page, List<JSONObject> users) {
        onPage(userId, page, users);
    }

    @Override
    public void onFollowListFail(int userId, String msg) {
        onPageFail(userId);
    }
}
