/*
 * Shows every comment for one commodity, whose id comes from the intent extra "commodityId". Pages
 * are requested through mallModel with pageOffset and pageSize, and results arrive in
 * commodityCommentSuc or commodityCommentFail. Pull-to-refresh and the reload button both reset
 * pageOffset to 0 and request again. Pull-up loading is switched off at start and whenever a short
 * page arrives. onResume requests only when the adapter is empty.
 */
package cn.net.normezo.activity.mall2.comment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.CommodityComment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.CommodityCommentListCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;

import com.view.XListView;

import java.util.List;

/**
 * 全部评论列表
 */
public class CommodityCommentListActivity extends BaseActivity implements CommodityCommentListCallBack {

    private Title titleView;
    private NectarListView listContainer;
    private XListView listView;
    private CommodityCommentAdapter adapter;
    private int commodityId;
    /**
     * Set true when a page returns fewer than pageSize comments; a null or full page sets it
     * false.
     */
    protected boolean hasNoMore;
    protected int pageOffset = 0;
    protected int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        // Defaults to -1 when the extra is missing, and that value is still sent in requests.
        this.commodityId = getIntent().getIntExtra("commodityId", -1);
        initList();
        this.pageOffset = 0;
    }

    /**
     * 初始化
     */
    private void initList() {
        initTitle();
        listContainer = (NectarListView) findViewById(R.id.view_listview);
        listView = listContainer.getListView();
        listView.setHeaderDividersEnabled(false);
        listView.setXListViewListener(listener);
        // Pull-up loading starts disabled.
        listView.setPullLoadEnable(false);
        adapter = new CommodityCommentAdapter(this);
        listView.setAdapter(adapter);

        listContainer.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offset 0 makes commodityCommentSuc replace the list rather than append to it.
                pageOffset = 0;
                AppModel.INSTANCE.mallModel().requestCommodityComments(
                        CommodityCommentListActivity.this.commodityId, pageOffset, pageSize, false);
            }
        });
        listContainer.showLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets the list's loading states and keeps pull-up loading off. A new
        // request is made only when nothing is loaded yet, so returning to the screen keeps the
        // comments already shown.
        listContainer.stopLoadMore();
        listContainer.refreshFinish();
        listContainer.clearExtView();
        listView.setNomore();
        listView.setPullLoadEnable(false);
        if (adapter.getCount() < 1) {
            AppModel.INSTANCE.mallModel().requestCommodityComments(
                    commodityId, pageOffset, pageSize, false);
        }
    }

    private void initTitle() {
        titleView = (Title) findViewById(R.id.view_title_);
        titleView.setBackBtnRes(R.drawable.ic_backup);
        // This second call sets the back icon after the first, so the orange icon is the one set
        // last.
        titleView.setBackBtnRes(R.drawable.ic_back_orange);
        titleView.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommodityCommentListActivity.this.finish();

            }
        });
        titleView.setbackground(R.color.white);
        titleView.setNextVisible(View.INVISIBLE);
        titleView.setTitleText(getString(R.string.comment_list_), Color.BLACK);
    }

    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            pageOffset = 0;
            AppModel.INSTANCE.mallModel().requestCommodityComments(
                    CommodityCommentListActivity.this.commodityId, pageOffset, pageSize, false);
        }

        @Override
        public void onLoadMore() {

        }
    };


    @Override
    public void commodityCommentSuc(List<CommodityComment> list) {
        listContainer.stopLoadMore();
        listContainer.refreshFinish();
        listContainer.clearExtView();
        //首页替换列表数据，否则追加
        if (pageOffset <= 0) {
            adapter.setItems(list);
        } else {
            adapter.appendItems(list);
        }
        // With pageSize 15, a page of 9 marks the end and disables pull-up loading. A page of
        // exactly 15 leaves hasNoMore false.
        if (list != null && list.size() < pageSize) {
            hasNoMore = true;
            listView.setNomore();
            listView.setPullLoadEnable(false);
        } else {
            hasNoMore = false;
        }

    }

    @Override
    public void commodityCommentFail(int ret, String msg) {
        // When the list is empty, a failure shows the full fail view, whose reload button repeats
        // the first-page request. When comments are already shown, only the load-more state is
        // stopped and the comments stay.
        if (adapter.getCount() < 1) {
            listContainer.refreshFinish();
            listContainer.showFailView();
        } else {
            listContainer.stopLoadMore();
        }
    }
}
