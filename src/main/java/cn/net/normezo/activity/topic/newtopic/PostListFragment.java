/*
 * Pages the posts of the host category screen through PagedPostFragment. requestPage sends the
 * host's mode and category title to discoveryModel. Results count only when their action equals
 * that title, and they go to onPage. The parent's view is wrapped in a FrameLayout with an empty
 * tip on top, which is shown when the server's total is 0.
 */
package cn.net.normezo.activity.topic.newtopic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.net.normezo.activity.zone2.PagedPostFragment;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.discovery.GetJewelryPostListCallBack;

import java.util.List;

/**
 * The posts of ActivityJewelryPostListByCategory's category, as a list, a page at a time; the
 * screen's empty tip when the category has none.
 */
public class PostListFragment extends PagedPostFragment implements GetJewelryPostListCallBack {
    private TextView emptyTip;

    /**
     * The cast requires the host activity to be an ActivityJewelryPostListByCategory.
     */
    private ActivityJewelryPostListByCategory category() {
        return (ActivityJewelryPostListByCategory) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // The FrameLayout lets the tip sit over the parent's list view.
        root.addView(super.onCreateView(inflater, container, savedInstanceState));
        emptyTip = new TextView(getActivity());
        emptyTip.setText(category().getEmptyTip());
        emptyTip.setVisibility(View.GONE);
        root.addView(emptyTip);
        return root;
    }

    @Override
    protected boolean isOwnPosts() {
        return false;
    }

    @Override
    protected void requestPage(int page) {
        AppModel.INSTANCE.discoveryModel().loadJewelryPostList(category().getMode(), category().getCategoryTitle(), page);
    }

    @Override
    public void onGetJewelryPostListSuc(int page, int total, int totalpage, String action, List<JewelryData> result) {
        // The null check drops callbacks that arrive after the fragment has left its activity. The
        // title check drops results for other categories.
        if (getActivity() != null && action.equals(category().getCategoryTitle())) {
            onPage(page, totalpage, result);
            // The tip depends on the total count, not on the size of this page.
            emptyTip.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onGetJewelryPostListFail(int errcode, String errmsg) {
        // Failures are not filtered by category, so any failed post-list request marks this
        // fragment's page as failed.
        onPageFail();
    }
}
