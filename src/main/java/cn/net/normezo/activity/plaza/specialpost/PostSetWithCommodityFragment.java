/*
 * Makes the post set list also ask for the set's detail through the commodity variant of the
 * detail query. That answer is routed into the base class's detail handling.
 */
package cn.net.normezo.activity.plaza.specialpost;

import cn.net.normezo.activity.otheruser.entity.PostSetDetail;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.QueryPostSetWithCommodityDetailCallback;

/**
 * The post set of PostSetWithCommodityActivity (the screen's postId): it asks for the set's detail
 * too, which the screen and its reply bar hear as well.
 */
public class PostSetWithCommodityFragment extends PostSetFragment implements QueryPostSetWithCommodityDetailCallback {

    @Override
    protected void requestData() {
        super.requestData();
        // Sent after the posts request, and keyed by the same postId.
        AppModel.INSTANCE.plazaModel().queryPostSetWithCommodityDetail(postId);
    }

    @Override
    public void onQueryPostSetWithCommodityDetailSuc(int setId, PostSetDetail detail) {
        // Reuses the base check, so the detail is shown only when setId matches postId and the
        // header exists.
        onGetPostSetDetailSuc(setId, detail);
    }

    @Override
    public void onQueryPostSetWithCommodityDetailFail(int setId, int code, String msg) {
    }
}
