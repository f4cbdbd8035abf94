/*
 * Asks the plaza model for the original works on load. The list comes back through the
 * past-winning-works callback, which shows it or the failed state. Each row shows the title above
 * the designer's name, and a tap opens the work's post detail with the type "post".
 */
package cn.net.normezo.activity.plaza.designer;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.Work;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.plaza.GetPastWinningWorksCallBack;

import java.util.List;

/** The designers' original works; a work opens its post. */
public class OriginalWorksFragment extends BaseDataListFragment<Work> implements GetPastWinningWorksCallBack {

    @Override
    protected ListDataAdapter<Work> createAdapter() {
        return new ListDataAdapter<Work>() {
            @Override
            protected String label(Work item) {
                return item.getTitle() + "\n" + item.getDesignerName();
            }
        };
    }

    @Override
    protected void load() {
        AppModel.INSTANCE.plazaModel().loadOriginalWorks();
    }

    @Override
    protected void onItemClick(Work item) {
        Navigator.openPostDetail(getActivity(), item.getPostId(), "post");
    }

    @Override
    public void onGetPastWinningWorksSuc(List<Work> works) {
        showData(works);
    }

    @Override
    public void onGetPastWinningWorksFail(int code, String msg) {
        showFailed();
    }
}
