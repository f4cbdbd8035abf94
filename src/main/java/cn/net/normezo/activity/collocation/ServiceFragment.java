/*
 * Lists the stylists and opens a stylist's page, by userId, when one is tapped. Each row shows the
 * nickname, score, number of answers and resume. load and refresh both request page 0. The
 * callbacks do nothing while the adapter is still null.
 */
package cn.net.normezo.activity.collocation;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.CollocationMasters;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.collocation.CollocationMastersListCallBack;

import java.util.List;

/** The collocation service: the stylists who answer questions, with their score and answers; a stylist opens their page. */
public class ServiceFragment extends BaseDataListFragment<CollocationMasters> implements CollocationMastersListCallBack {

    @Override
    protected ListDataAdapter<CollocationMasters> createAdapter() {
        return new ListDataAdapter<CollocationMasters>() {
            @Override
            protected String label(CollocationMasters item) {
                // Example row: "A  ★4.5  12个回答", then the resume on the second line.
                return item.getNickname() + "  ★" + item.getScore() + "  " + item.getAnswerCount() + "个回答\n" + item.getResume();
            }
        };
    }

    @Override
    protected void load() {
        AppModel.INSTANCE.collocationModel().requestCollocationMasters(0);
    }

    @Override
    public void refresh() {
        // Refreshing is simply another page-0 request.
        load();
    }

    @Override
    protected void onItemClick(CollocationMasters item) {
        Navigator.toStylistDetail(getActivity(), item.getUserId());
    }

    @Override
    public void onCollocationMastersListSuc(int code, int type, List<CollocationMasters> list) {
        // Results that arrive before the adapter exists are dropped.
        if (adapter != null) {
            showData(list);
        }
    }

    @Override
    public void onCollocationMastersListFail(int code, int type, String msg) {
        if (adapter != null) {
            showFailed();
        }
    }
}
