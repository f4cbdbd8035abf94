/*
 * Shows the user's commodity wish list as a paged pull-to-refresh list under a title bar and a
 * header row. Pages are requested from the user model by pageIndex: onStart, refresh and retry
 * restart at page 0, while load-more asks for the current pageIndex. Results arrive in
 * onGetMyCommodityWishNoteSuc, which ignores pages that no longer match pageIndex, replaces or
 * appends adapter data and takes the next page number from the adapter. Tapping a row opens a
 * product or jewelry detail screen, and a successful delete removes the row locally without
 * reloading.
 */
package cn.net.normezo.activity.zone2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.WishNoteAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.WishNoteItem;
import cn.net.normezo.navigation.ActivityNavigator;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.DeleteWishCallBack;
import cn.net.normezo.notificationframe.callback.user.GetMyCommodityWishNoteCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.CommonUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.Date;
import java.util.List;

/**
 * 我的心愿单
 */
public class ActivityWishNoteForCommodity extends BaseActivity implements DeleteWishCallBack, GetMyCommodityWishNoteCallBack, XListView.IXListViewListener {
    private final String TAG = ActivityWishNoteForCommodity.class.getSimpleName();
    private Title titleBar;
    private NectarListView listContainer;
    private XListView listView;
    private WishNoteAdapter adapter;
    private int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wish_note_for_comodity);
        // The adapter is created before initAll because setupListView attaches it to the list.
        adapter = new WishNoteAdapter(this);
        initAll();
    }

    /**
     * 初始化所有界面组建
     */
    private void initAll() {
        findViews();
        initTitle();
        setupListView();
    }

    /**
     * 标题栏初始化
     */
    private void initTitle() {
        titleBar = (Title) findViewById(R.id.view_title);
        titleBar.initTitle(this, getString(R.string.commodity_wish_note));
    }

    /**
     * 绑定控件
     */
    private void findViews() {
        // titleBar is looked up here and again in initTitle, and both lookups use the same view
        // id.
        titleBar = (Title) findViewById(R.id.view_title);
        listContainer = (NectarListView) findViewById(R.id.view_listview);
        listView = listContainer.getListView();
    }

    /**
     * 初始化ListView
     */
    private void setupListView() {
        listContainer.showLoadingView();//首先显示加载中的视图
        listContainer.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listContainer.showLoadingView();
                pageIndex = 0;
                requestWishNotes();//执行刷新数据的方法，因为此时没有数据
            }
        });
        listView.setDividerHeight(0);
        View view = LayoutInflater.from(this).inflate(R.layout.header_title_content_divider, null);
        // The header is added before setAdapter, so it takes position 0 in the list.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setHeaderAndFooterBackground(R.color.default_bg_gray);
        listView.setBackgroundResource(R.color.white);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The item comes from the list's own adapter, which counts the header row, so pos
                // needs no shift; the header has no WishNoteItem and is skipped by the null check.
                WishNoteItem info = (WishNoteItem) parent.getAdapter().getItem(pos);
                if (info != null) {
                    if (info.isProduct()) {
                        ActivityNavigator.openProductDetail(ActivityWishNoteForCommodity.this, info.getTargetId());
                    } else if (info.isJewelry3()) {
                        ActivityNavigator.openJewelryDetail(ActivityWishNoteForCommodity.this, info.getTargetId());
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen reloads from the first page.
        pageIndex = 0;
        requestWishNotes();
    }

    /**
     * 请求数据
     */
    private void requestWishNotes() {
        AppModel.INSTANCE.userModel().loadCommodityWishNotes(pageIndex);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        requestWishNotes();
    }

    @Override
    public void onLoadMore() {
        requestWishNotes();
    }

    @Override
    public void onGetMyCommodityWishNoteSuc(int tag, List<WishNoteItem> infos) {
        // tag echoes the requested page, so a stale response is dropped; for example, page 1
        // arriving after a refresh has reset pageIndex to 0.
        if (tag == pageIndex) {
            if (pageIndex == 0) {
                listView.setRefreshTime(CommonUtil.formatDate(new Date(), "MM-dd HH:mm"));
                adapter.setData(infos);
            } else {
                adapter.addData(infos);
            }
            // The next page number comes from the adapter rather than from incrementing pageIndex.
            pageIndex = adapter.getNextPageIndex();
            listContainer.clearExtView();
            // A page of at least 12 items enables load-more; for example, 12 items enables it,
            // while 7 items marks the list as having no more.
            if (infos.size() >= 12 && (pageIndex == 0 || infos.size() != 0)) {
                listView.setPullLoadEnable(true);
            } else {
                listContainer.setNoMore();
            }
            if (adapter.getCount() == 0) {//如果列表为空
                listContainer.showEmptyView(getString(R.string.empty_commodity_in_wish), "");
            } else {
                listView.setVisibility(View.VISIBLE);
            }
            // Both spinners are stopped, whichever action started the request.
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void onGetMyCommodityWishNoteFail(int requestPage, String errorMsg) {
        // When rows are already shown, a failure keeps them and only clears the status view;
        // pageIndex is unchanged, so load-more retries the same page.
        if (adapter.getCount() == 0) {//如果加载不成功，且没数据
            listContainer.showFailView();
        } else {
            //其他情况，清除视图
            listContainer.clearExtView();
        }
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onDeleteWishSuc(int position) {
        DialogUtil.INSTANCE.dismissDialog();
        // The row is removed locally at that position; nothing is reloaded and pageIndex is not
        // adjusted.
        adapter.removeItem(position);
        //如果列表为空
        if (adapter.getCount() == 0) {
            listContainer.showEmptyView(getString(R.string.empty_commodity_in_wish), "");
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteWishFail(String errorMsg) {
        DialogUtil.INSTANCE.dismissDialog();
        // The error message from the callback is shown unchanged.
        ToastUtil.show(getApplicationContext(), errorMsg);
    }
}
