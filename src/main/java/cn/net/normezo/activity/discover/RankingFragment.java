/*
 * Shows the star ranking from the plaza model as text rows. The whole list comes in one answer,
 * with no paging, and tapping a star opens that star's home.
 */
package cn.net.normezo.activity.discover;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.Star;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaStarRankingListCallBack;

import java.util.List;

/** The fashion ranking: stars by the praise their posts got; a star opens the star's home. */
public class RankingFragment extends BaseDataListFragment<Star> implements GetPlazaStarRankingListCallBack {

    @Override
    protected ListDataAdapter<Star> createAdapter() {
        return new ListDataAdapter<Star>() {
            @Override
            protected String label(Star item) {
                // A row is the rank, a dot and the name, then the praise count and the post count,
                // each after its label; rank 3 with 120 praise and 8 posts shows 3, 120 and 8 in
                // that order.
                return item.getOrder() + ". " + item.getName() + "  赞 " + item.getScore() + "  帖子 " + item.getPosts();
            }
        };
    }

    @Override
    protected void load() {
        AppModel.INSTANCE.plazaModel().loadStarRankingList();
    }

    @Override
    protected void onItemClick(Star item) {
        Navigator.openUserHome(getActivity(), item.getId());
    }

    @Override
    public void onGetPlazaStarRankingListSuc(List<Star> stars) {
        showData(stars);
    }

    @Override
    public void onGetPlazaStarRankingListFail(int code, String msg) {
        showFailed();
    }
}
