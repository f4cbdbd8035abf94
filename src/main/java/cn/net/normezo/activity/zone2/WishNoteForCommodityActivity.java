/*
 * Shows the user's commodity wish list as a paged pull-to-refresh list and lets each entry be
 * opened or deleted. A page is requested through the user model with the current pageIndex. The
 * result comes back through the success and failure callbacks, which fill or extend the adapter
 * and move pageIndex to the adapter's next page. Refresh, the reload button and every onStart
 * reset pageIndex to 0 first. Deletion asks for confirmation, calls the mall model, and updates
 * the adapter when the delete callback arrives.
 */
package cn.net.normezo.activity.zone2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.WishNoteAdapter;
import cn.net.normezo.activity.zone2.listener.WishNoteItemListener;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.WishNoteItem;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.mall.DeleteWishCallBack;
import cn.net.normezo.notificationframe.callback.user.GetMyCommodityWishNoteCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.Date;
import java.util.List;

/**
 * 珠宝心愿单
 */
public class WishNoteForCommodityActivity extends BaseActivity implements DeleteWishCallBack, GetMyCommodityWishNoteCallBack, XListView.IXListViewListener {
    private final String tag = WishNoteForCommodityActivity.class.getSimpleName();
    private Title titleView;
    private NectarListView nectarListView;
    private XListView xListView;
    private WishNoteAdapter adapter;
    /**
     * Page that the next request asks for; 0 means the first page, where the adapter's data is
     * replaced rather than extended. After a successful load it takes the adapter's next page
     * index.
     */
    private int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wish_note_for_comodity);
        adapter = new WishNoteAdapter(this);
        // Item-level actions raised by the adapter: a click opens the product or jewelry detail by
        // the item's target id, and any other kind of item does nothing.
        adapter.setOnItemListener(new WishNoteItemListener() {
            @Override
            public void onItemClick(WishNoteItem item) {
                if (item.isProduct()) {
                    Navigator.toProductDetail(WishNoteForCommodityActivity.this, item.getTargetId());
                } else if (item.isJewelry3()) {
                    Navigator.openJewelryDetail(WishNoteForCommodityActivity.this, item.getTargetId());
                }
            }

            @Override
            public void onItemDelete(final WishNoteItem item) {
                // The delete request is sent only after the user confirms. The confirm dialog is
                // dismissed first so the progress dialog can replace it, and the progress dialog
                // is dismissed again in onDeleteWishSuc or onDeleteWishFail.
                DialogUtil.INSTANCE.showCustomDialog(WishNoteForCommodityActivity.this, "", getString(R.string.whether_to_del_commodity), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.INSTANCE.dismissDialog();
                        AppModel.INSTANCE.mallModel().deleteWish(item.getId());
                        DialogUtil.INSTANCE.showProgressDialog(WishNoteForCommodityActivity.this, getString(R.string.submitting));
                    }
                });
            }
        });
        // Runs after the adapter exists, because initList attaches it to the list.
        initAll();
    }


    private void initAll() {
        findViews();
        initTitle();
        initList();
    }

    private void initTitle() {
        titleView = (Title) findViewById(R.id.view_title);
        titleView.initTitle(this, getString(R.string.commodity_wish_note));
    }

    private void findViews() {
        titleView = (Title) findViewById(R.id.view_title);
        nectarListView = (NectarListView) findViewById(R.id.view_listview);
        xListView = nectarListView.getListView();
    }

    private void initList() {
        nectarListView.showLoadingView();
        // Retry button of the fail view: shows loading and restarts from the first page.
        nectarListView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nectarListView.showLoadingView();
                pageIndex = 0;
                loadData();
            }
        });

        xListView.setDividerHeight(0);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_title_content_divider, null);
        xListView.addHeaderView(headerView);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        xListView.setHeaderAndFooterBackground(R.color.default_bg_gray);
        xListView.setBackgroundResource(R.color.white);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent's adapter still counts header rows, so position is used unadjusted.
                // Positions that map to no item give null and are ignored.
                WishNoteItem item = (WishNoteItem) parent.getAdapter().getItem(position);
                if (null != item) {
                    if (item.isProduct()) {
                        Navigator.toProductDetail(WishNoteForCommodityActivity.this, item.getTargetId());
                    } else if (item.isJewelry3()) {
                        Navigator.openJewelryDetail(WishNoteForCommodityActivity.this, item.getTargetId());
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart from page 0. Returning to the page therefore reloads the list
        // from the first page.
        pageIndex = 0;
        loadData();
    }

    /*****
     * 加载数据
     *****/
    private void loadData() {
        // Only sends the request; the page arrives later in onGetMyCommodityWishNoteSuc or
        // onGetMyCommodityWishNoteFail.
        AppModel.INSTANCE.userModel().getMyCommodityWishNote(pageIndex);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Keeps pageIndex, which already points at the next page after the last successful load.
        loadData();
    }

    @Override
    public void onGetMyCommodityWishNoteSuc(int mPageIndex, List<WishNoteItem> wishNoteItems) {
        // Replies for a page other than the one last requested are dropped, so a late reply to an
        // earlier request cannot overwrite a refreshed list.
        if (mPageIndex == pageIndex) {
            if (pageIndex == 0) {
                xListView.setRefreshTime(ScreenUtil.formatDate(new Date(), "MM-dd HH:mm"));
                adapter.setData(wishNoteItems);
            } else {
                adapter.addData(wishNoteItems);
            }
            // From here on pageIndex holds the next page to ask for, so the checks below compare
            // against that value and not against the page just loaded.
            this.pageIndex = adapter.getNextPageIndex();
            nectarListView.clearExtView();
            // A page shorter than 12 items is taken as the last one. For example, 5 items shows
            // no-more, while a full 12 keeps pull-to-load enabled.
            if (wishNoteItems.size() < 12 || (pageIndex != 0 && wishNoteItems.size() == 0)) {
                nectarListView.setNoMore();
            } else {
                xListView.setPullLoadEnable(true);
            }
            //判断是非有数据,无数据显示为空
            if (adapter.getCount() == 0) {
                nectarListView.showEmptyView(getString(R.string.empty_commodity_in_wish), "");
            } else {
                xListView.setVisibility(View.VISIBLE);
            }
            xListView.stopRefresh();
            xListView.stopLoadMore();
        }

    }

    @Override
    public void onGetMyCommodityWishNoteFail(int mPageIndex, String msg) {
        // A failure keeps whatever is already listed, and the fail view with its retry button
        // appears only when nothing has been loaded. pageIndex is left unchanged, so a later load
        // asks for the same page again.
        if (adapter.getCount() == 0)
            nectarListView.showFailView();
        else
            nectarListView.clearExtView();
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onDeleteWishSuc(int position) {
        DialogUtil.INSTANCE.dismissDialog();
        // position comes from the delete callback and indexes the adapter's data.
        adapter.removeItem(position);
        if (adapter.getCount() == 0) {
            nectarListView.showEmptyView(getString(R.string.empty_commodity_in_wish), "");
        } else {
            xListView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDeleteWishFail(String msg) {
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(getApplicationContext(), msg);
    }
}
