/*
 * Plugs the fans list result into UserListFragment: isFans answers true, and success and failure
 * go to the shared onPage and onPageFail along with the user id.
 */
package cn.net.normezo.activity.otheruser;

import cn.net.normezo.notificationframe.callback.user.UserFansListCallBack;

import org.json.JSONObject;

import java.util.List;

/** A user's fans. */
public class FansFragment extends UserListFragment implements UserFansListCallBack {

    @Override
    protected boolean isFans() {
        return true;
    }

    @Override
    public void onUserFansListSuc(int userId, int page, List<JSONObject> users) {
        onPage(userId, page, users);
    }

    @Override
    public void onUserFansListFail(int userId, String msg) {
        onPageFail(userId);
    }
}
