/*
 * Makes the post set list also send the plain detail query. Every detail it shows is passed to a
 * second listener besides the base select listener.
 */
package cn.net.normezo.activity.plaza.specialpost;

import cn.net.normezo.activity.otheruser.entity.PostSetDetail;
import cn.net.normezo.model.AppModel;

/**
 * The post set of RecommendPostSetActivity (argument postId): it asks for the set's detail too and
 * tells the screen when it has come (SpecialPostListener).
 */
public class SpecialPostFragment extends PostSetFragment {

    public interface SpecialPostListener {
        void onPostSetLoaded(PostSetDetail detail);
    }

    private SpecialPostListener specialPostListener;

    public void setSpecialPostListener(SpecialPostListener specialPostListener) {
        this.specialPostListener = specialPostListener;
    }

    @Override
    protected void requestData() {
        super.requestData();
        // The answer arrives on the base class's detail callback, which checks setId and the
        // header before showDetail runs.
        AppModel.INSTANCE.plazaModel().queryPostSetDetail(postId);
    }

    @Override
    protected void showDetail(PostSetDetail detail) {
        // The header is filled and the select listener told before the loaded listener hears of
        // it.
        super.showDetail(detail);
        if (specialPostListener != null) {
            specialPostListener.onPostSetLoaded(detail);
        }
    }
}
