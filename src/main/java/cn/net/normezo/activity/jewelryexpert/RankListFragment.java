/*
 * Shows an expert ranking chosen by the string argument type, using the shared data-list fragment
 * base. load requests the ranking for that type, the matching callbacks show the list or a
 * failure, and a tap opens the expert's home page. The row adapter comes from a static,
 * package-visible factory, so it can be built without a fragment instance.
 */
package cn.net.normezo.activity.jewelryexpert;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.expert.ExpertInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.user.GetExpertRankListCallBack;

import java.util.List;

/** An expert ranking (argument "type": "all" or "weekly"); an expert opens their home page. */
public class RankListFragment extends BaseDataListFragment<ExpertInfo> implements GetExpertRankListCallBack {

    /** One row: "rank. name（type）  n fans". */
    static ListDataAdapter<ExpertInfo> expertAdapter() {
        return new ListDataAdapter<ExpertInfo>() {
            @Override
            protected String label(ExpertInfo item) {
                // The rank is the item's index in the adapter's data plus one, so the first expert
                // shows "1.". indexOf compares with equals, so equal items all get the first one's
                // rank.
                return (data.indexOf(item) + 1) + ". " + item.getName() + "（" + item.getExpertType() + "）  "
                        + item.getFansCount() + "粉丝";
            }
        };
    }

    private String type() {
        // Defaults to "all" when there are no arguments or no type key.
        return getArguments() == null ? "all" : getArguments().getString("type", "all");
    }

    @Override
    protected ListDataAdapter<ExpertInfo> createAdapter() {
        return expertAdapter();
    }

    @Override
    protected void load() {
        AppModel.INSTANCE.expertModel().requestRankList(type());
    }

    @Override
    protected void onItemClick(ExpertInfo item) {
        Navigator.openUserHome(getActivity(), item.getId());
    }

    @Override
    public void onGetExpertRankListSuc(String type, List<ExpertInfo> experts) {
        // Results for other rankings are ignored. The callback's type is dereferenced, so it must
        // not be null.
        if (type.equals(type())) {
            showData(experts);
        }
    }

    @Override
    public void onGetExpertRankListFail(String type, int code, String msg) {
        if (type.equals(type())) {
            showFailed();
        }
    }
}
