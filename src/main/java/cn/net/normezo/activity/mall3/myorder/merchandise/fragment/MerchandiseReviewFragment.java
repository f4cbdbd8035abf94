/*
 * Requests the first page of a commodity's reviews when its view is created and shows each review
 * as one plain text row. Each answer replaces all rows. The empty text shows when there are no
 * reviews or the request fails.
 */
package cn.net.normezo.activity.mall3.myorder.merchandise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.CommodityComment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.CommodityCommentListCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import java.util.List;

/**
 * The "评价" tab of a commodity: the first reviews of its buyers (who, rating, text, when).
 */
public class MerchandiseReviewFragment extends MerchandiseTabFragment implements CommodityCommentListCallBack {
    /**
     * Only page 0 of this size is requested; no further pages are loaded.
     */
    private static final int PAGE_SIZE = 10;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_merchandise_review, container, false);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ((ListView) root.findViewById(R.id.lv_merchandise_review)).setAdapter(adapter);
        emptyView = (TextView) root.findViewById(R.id.tv_merchandise_review_empty);
        NotificationCenter.INSTANCE.addObserver(this);
        AppModel.INSTANCE.mallModel().requestCommodityComments(commodityId(),
                0, PAGE_SIZE, true);
        return root;
    }

    @Override
    public void commodityCommentSuc(List<CommodityComment> comments) {
        adapter.clear();
        for (CommodityComment c : comments) {
            // The rating is truncated, not rounded: name A with rating 4.7 gives the first line "A
            // 4★", followed by the comment and the time on their own lines.
            adapter.add(c.getName() + "  " + (int) c.getRating() + "★\n" + c.getComment() + "\n" + c.getTimeDesc());
        }
        // Shown only for an empty answer; any rows hide it.
        emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void commodityCommentFail(int commodityId, String reason) {
        // Rows already shown stay, and the empty text is made visible as well.
        emptyView.setVisibility(View.VISIBLE);
    }
}
