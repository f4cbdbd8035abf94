/*
 * Shows the designers held by a DesignerType without making a request. load takes the type from
 * the "designer_type" argument the first time and shows its list. updateDesignerType replaces the
 * type and shows its list at once. A tapped designer opens the home page for its uid.
 */
package cn.net.normezo.activity.plaza.designer;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.Designer;
import cn.net.normezo.eng.DesignerType;
import cn.net.normezo.navigation.Navigator;

/** The designers of one tab of the plaza's designer section (argument "designer_type"); a designer opens the designer's home. */
public class DesignerItemFragment extends BaseDataListFragment<Designer> {
    private DesignerType designerType;

    @Override
    protected ListDataAdapter<Designer> createAdapter() {
        return new ListDataAdapter<Designer>() {
            @Override
            protected String label(Designer item) {
                return item.getName() + "  " + item.getExpertType();
            }
        };
    }

    @Override
    protected void load() {
        // The argument is read only while no type is held, so a later load does not replace a type
        // given through updateDesignerType with the argument.
        if (designerType == null) {
            designerType = (DesignerType) getArguments().getSerializable("designer_type");
        }
        showData(designerType.getDesignerList());
    }

    /** The tab's type again, with its designers as last loaded. */
    public void updateDesignerType(DesignerType designerType) {
        this.designerType = designerType;
        load();
    }

    @Override
    protected void onItemClick(Designer item) {
        Navigator.openUserHome(getActivity(), item.getUid());
    }
}
