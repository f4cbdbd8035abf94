/*
 * Lists designers of one type through the plaza model. load asks for that type, and the answer
 * comes back through the GetDesignerListByTypeCallBack methods. The type is read from the
 * arguments each time it is used, so load and the success filter always use the same value.
 */
package cn.net.normezo.activity.plaza.designer;

import cn.net.normezo.adapter.DesignerAdapter;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.Designer;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.plaza.GetDesignerListByTypeCallBack;

import java.util.List;

/**
 * The designers of one type (argument "designerType", 0 = all); a designer opens the designer's
 * home with the works.
 */
public class DesignerWorksFragment extends BaseDataListFragment<Designer> implements GetDesignerListByTypeCallBack {

    private int designerType() {
        return getArguments() == null ? 0 : getArguments().getInt("designerType");
    }

    @Override
    protected ListDataAdapter<Designer> createAdapter() {
        return new DesignerAdapter();
    }

    @Override
    protected void load() {
        // Asks for page 0 of the list; no other page is requested here.
        AppModel.INSTANCE.plazaModel().loadDesignerListByType(designerType(), 0);
    }

    @Override
    protected void onItemClick(Designer item) {
        Navigator.openUserHome(getActivity(), item.getUid());
    }

    @Override
    public void onGetDesignerListByTypeSuc(int type, int page, List<Designer> designers) {
        // An answer for another type is ignored, so a list asked for with a different type does
        // not replace these rows.
        if (type == designerType()) {
            showData(designers);
        }
    }

    @Override
    public void onGetDesignerListByTypeFail(int code, String msg) {
        showFailed();
    }
}
