/*
 * Fills a BaseDataListFragment with a user's posts. load asks the user model for page 1, a result
 * is shown only when its uid matches the argument, and each row shows the post's title.
 */
package cn.net.normezo.activity.otheruser;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.user.ProfileListCallBack;

import java.util.List;

/** A user's posts (argument "userId"), newest first; a post opens its detail. */
public class OtherUserFragment extends BaseDataListFragment<JewelryData> implements ProfileListCallBack {

    private int userId() {
        // Without arguments, or without userId in them, the id is 0.
        return getArguments() == null ? 0 : getArguments().getInt("userId");
    }

    @Override
    protected ListDataAdapter<JewelryData> createAdapter() {
        return new ListDataAdapter<JewelryData>() {
            @Override
            protected String label(JewelryData item) {
                return item.getTitle();
            }
        };
    }

    @Override
    protected void load() {
        // Only page 1 is ever asked for here.
        AppModel.INSTANCE.userModel().getProfileList(userId(), 1);
    }

    @Override
    protected void onItemClick(JewelryData item) {
        Navigator.openPostDetail(getActivity(), item.getId(), item.getPostType());
    }

    @Override
    public void onProfileListSuc(List<JewelryData> list, int currentPage, int totalPage, int uid) {
        // Results for other users are ignored, so a failure for another uid leaves this list as it
        // is.
        if (uid == userId()) {
            showData(list);
        }
    }

    @Override
    public void onProfileListFail(int uid, String msg) {
        if (uid == userId()) {
            showFailed();
        }
    }
}
