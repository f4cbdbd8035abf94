/*
 * Lists finished design contests in pages under a header and opens NewDesignActivity for a tapped
 * contest. The base list class drives initData and loadData, and results come back through the
 * activity model callbacks implemented here.
 */
package cn.net.normezo.activity.design;

import cn.net.normezo.R;
import cn.net.normezo.activity.design.adapter.ActivityListAdapter;
import cn.net.normezo.activity.design.entity.ActivityListItem;
import cn.net.normezo.activity.design.header.ActivityListHeaderView;
import cn.net.normezo.base.list.BaseNectarListViewActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.activity.GetDesignerActivityCompleteListCallBack;
import cn.net.normezo.util.ScreenUtil;

import java.util.List;

/**
 * 大赛列表页
 */
public class DesignActivityListActivity extends BaseNectarListViewActivity implements GetDesignerActivityCompleteListCallBack {

    private ActivityListHeaderView header;
    private ActivityListAdapter adapter;

    @Override
    protected void initData() {
        initTitle();
        header = new ActivityListHeaderView(this);
        adapter = new ActivityListAdapter(this);
        addHeaderView(header.getView());
        setAdapter(adapter);
        setDividerHeight(ScreenUtil.dip2px(getApplicationContext(), 5.0F));
    }

    @Override
    protected void loadData() {
        // pageIndex belongs to the base class; 0 means the first page.
        AppModel.INSTANCE.activityModel().getDesignerActivityCompleteList(pageIndex);
    }

    @Override
    protected void onListItemClick(int position) {
        // Positions outside 0..count-1 are ignored.
        if (position >= 0 && position < adapter.getCount()) {
            // isListToActivity true lets the detail screen finish back here instead of opening
            // another list.
            startActivity(new android.content.Intent(this, NewDesignActivity.class)
                    .putExtra("actId", adapter.getItem(position).getId()).putExtra("isListToActivity", true));
        }
    }

    private void initTitle() {
        titleView.initTitle(this, getString(R.string.award_activity));
    }

    @Override
    public void onGetDesignerActivityCompleteListSuc(List<ActivityListItem> list, int listSize) {
        if (list != null) {
            // Page 0 replaces the content; later pages append.
            if (pageIndex == 0) {
                //刷新时先清除原有内容
                if (adapter.getCount() > 0) {
                    adapter.clear();
                }
            }
            adapter.addAll(list);

            // Fewer than 20 items means there is no further page; 20 or more re-enables load-more.
            if (listSize < 20) {
                setNoMore();
            } else {
                enableLoadMore();
            }
            stopRefreshing(true);
        }
        clearExtView();
    }

    @Override
    public void onGetDesignerActivityCompleteListFail(int errorType, String errorMsg) {
        // Failure changes the view only when nothing is shown yet; with rows on screen the old
        // content stays.
        if (adapter.getCount() == 0) {
            stopRefreshing(false);
        }
    }

}
