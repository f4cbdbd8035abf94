/*
 * Lists the experts of one type, given as the integer argument expertType, in a data-list fragment
 * whose base class drives loading and display. load asks the expert model for that type. The
 * success and failure callbacks act only when the result's type matches this fragment's, so
 * fragments for different types can coexist. Tapping a row opens that expert's user home.
 */
package cn.net.normezo.activity.expert;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.expert.ExpertInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.user.ExpertListCallBack;

import java.util.List;

/** The experts of one type (argument "expertType"); an expert opens their home page. */
public class ExpertTypeFragment extends BaseDataListFragment<ExpertInfo> implements ExpertListCallBack {

    private int expertType() {
        // With no arguments the type is 0, and getInt also yields 0 when the key is absent.
        return getArguments() == null ? 0 : getArguments().getInt("expertType");
    }

    @Override
    protected ListDataAdapter<ExpertInfo> createAdapter() {
        return new ListDataAdapter<ExpertInfo>() {
            @Override
            protected String label(ExpertInfo item) {
                // The row text is the name, two spaces, then the fan count followed by the fans
                // label; a name with 12 fans gives "name  12粉丝".
                return item.getName() + "  " + item.getFansCount() + "粉丝";
            }
        };
    }

    @Override
    protected void load() {
        AppModel.INSTANCE.expertModel().requestExpertsOfType(expertType());
    }

    @Override
    protected void onItemClick(ExpertInfo item) {
        Navigator.openUserHome(getActivity(), item.getId());
    }

    @Override
    public void onExpertListSuc(int expertType, List<ExpertInfo> experts) {
        // Results for other expert types are ignored.
        if (expertType == expertType()) {
            showData(experts);
        }
    }

    @Override
    public void onExpertListFail(int expertType, int code, String msg) {
        if (expertType == expertType()) {
            showFailed();
        }
    }
}
