/*
 * Shows the wishes of one user. load asks the user model for the casket of userId, and the answer
 * comes back through onUserCasketSuc or onUserCasketFail, which show the rows or the failed state.
 * setUserId must be called before the first load, because load and both callbacks use that id.
 * setUserName only feeds the empty-list text. A tapped row opens the product detail of that wish's
 * product.
 */
package cn.net.normezo.activity.otheruser;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.JewelryWishNote;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.user.UserCasketCallBack;

import java.util.List;

/** A user's casket (NewProfileActivity's second tab): the jewellery the user wished for; a row opens the commodity. */
public class UserCasketFragment extends BaseDataListFragment<JewelryWishNote> implements UserCasketCallBack {
    /**
     * Stays 0 until setUserId is called; answers are matched against it, so an answer for another
     * user is dropped.
     */
    private int userId;
    private String userName = "";

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected ListDataAdapter<JewelryWishNote> createAdapter() {
        return new ListDataAdapter<JewelryWishNote>() {
            @Override
            protected String label(JewelryWishNote item) {
                return item.getProduct().getName() + "  ¥" + item.getProduct().getPrice();
            }
        };
    }

    @Override
    protected String emptyText() {
        return userName + "的匣子还是空的";
    }

    @Override
    protected void load() {
        AppModel.INSTANCE.userModel().requestUserCasket(userId);
    }

    @Override
    protected void onItemClick(JewelryWishNote item) {
        Navigator.toProductDetail(getActivity(), item.getProduct().getProductId());
    }

    @Override
    public void onUserCasketSuc(int userId, List<JewelryWishNote> wishes) {
        if (userId == this.userId) {
            showData(wishes);
        }
    }

    @Override
    public void onUserCasketFail(int userId, String msg) {
        if (userId == this.userId) {
            showFailed();
        }
    }
}
