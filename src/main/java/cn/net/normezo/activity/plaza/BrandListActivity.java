/*
 * Shows every brand in a list with a letter index bar and a header grid of up to nine brands, and
 * a tap in either opens that brand's page. initData starts the brand request and binds the list
 * adapter, then loadData wires the listeners, the index bar and the header. Results arrive in
 * onGetBrandListSuc, which fills both adapters. The scroll listener and the index bar share
 * touchState and firstVisibleItem: scrolling sets the bar's letter and visibility while the bar is
 * not held, and picking a letter scrolls the list.
 */
package cn.net.normezo.activity.plaza;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.net.normezo.R;
import cn.net.normezo.activity.accessories.BrandHouseAdapter;
import cn.net.normezo.adapter.BrandListAdapter;
import cn.net.normezo.base.list.BaseFinFragmentActivity;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.GetBrandListCallBack;
import cn.net.normezo.ui.SlideIWordIndexBar;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;

import com.view.XListView;

import java.util.List;

public class BrandListActivity extends BaseFinFragmentActivity implements GetBrandListCallBack, XListView.IXListViewListener {

    protected Title title;
    protected XListView listView;
    protected NectarListView nectarListView;

    //brand list index bar
    protected SlideIWordIndexBar indexBar;
    // adapter of the brand list
    private BrandListAdapter brandAdapter;
    private View headerView;
    private BrandHouseAdapter headerAdapter;
    private boolean hasLoaded = false;
    protected int pageIndex = 0;

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        AppModel.INSTANCE.casketModel().loadBrandList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_brand_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // The result is delivered to onGetBrandListSuc, which fills brandAdapter and
        // headerAdapter.
        AppModel.INSTANCE.casketModel().loadBrandList();
        title = (Title) findViewById(R.id.view_title);
        nectarListView = (NectarListView) this.findViewById(R.id.view_listview);
        listView = nectarListView.getListView();
        //init brand list adapter
        brandAdapter = new BrandListAdapter(this);
        listView.setAdapter(brandAdapter);
        indexBar = (SlideIWordIndexBar) this.findViewById(R.id.bar);
    }

    @Override
    public void loadData() {
        title.initTitle(this, getString(R.string.brand_));
        title.setBottomLineGone();
        nectarListView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload tap shows the loading view and repeats the brand request through
                // onRefresh.
                nectarListView.showLoadingView();
                onRefresh();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts header rows, so with the one header added in initHeaderView the
                // first brand is position 1, giving index 0, and a tap on the header gives -1.
                int realPosition = position - listView.getHeaderViewsCount();
                LabelItem label = brandAdapter.getLabelItem(realPosition);
                if (null != label) {
                    Navigator.openBrand(BrandListActivity.this, label.getId());
                }
            }
        });
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        // Both pull gestures are off, so the list never calls onLoadMore or onRefresh itself and
        // shows what one brand request returns.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        nectarListView.showLoadingView();

        //index bar
        initIndexBar();
        //when scroll
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored on every scroll so updateIndexBarVisibility can tell when the header row
                // is first.
                BrandListActivity.this.firstVisibleItem = firstVisibleItem;
                // While the bar is held (touchState 2), the bar's letter drives the list, so
                // scrolling must not overwrite the bar's letter or visibility.
                if (touchState == 0) {
                    updateIndexBarVisibility();
                    // firstVisibleItem counts the header rows, so they are taken off (while a header
                    // shows, the first brand); an empty English name would throw on charAt(0).
                    LabelItem label = brandAdapter.getLabelItem(Math.max(0, firstVisibleItem - listView.getHeaderViewsCount()));
                    if (null != label) {
                        String name = label.getEnName();
                        indexBar.setTouchIndex("" + name.charAt(0));
                    }
                }
            }
        });
        initHeaderView();
    }

    private void initHeaderView() {
        // Inflated with no parent and added as the list's header at the end of this method.
        headerView = getLayoutInflater().inflate(R.layout.view_heade_brand, null);
        RecyclerView recyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerViewBrandHouse);
        // Three rows laid out horizontally, so the nine featured brands fill three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false));
        headerAdapter = new BrandHouseAdapter(this);
        headerAdapter.setOnBrandHouseClickListener(new BrandHouseAdapter.OnBrandHouseClickListener() {
            @Override
            public void onItemClick(View mView, int position) {
                // position comes from the grid's own adapter, so no header offset is taken off
                // here.
                LabelItem labelItem = headerAdapter.getLabelItem(position);
                if (null != labelItem) {
                    Navigator.openBrand(BrandListActivity.this, labelItem.getId());
                }
            }
        });
        recyclerView.setAdapter(headerAdapter);
        listView.addHeaderView(headerView);
    }

    //touch state of the index bar: 0 when released, 2 while touched
    private int touchState = 0;
    //first visible item index
    private int firstVisibleItem;

    private void initIndexBar() {
        //touch listener
        indexBar.setOnTouchUpClickListener(new SlideIWordIndexBar.OnTouchUpListener() {
            @Override
            public void onTouchUp() {
                // Releasing the bar returns control to scrolling and rechecks visibility at once,
                // since no scroll event may follow.
                touchState = 0;
                updateIndexBarVisibility();
            }

            @Override
            public void onTouchDown() {
                touchState = 2;
            }
        });

        //value change listener
        indexBar.setListener(new SlideIWordIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Linear search for the first brand whose English name starts with the chosen
                // letter; if none matches, the list stays put. The comparison is exact, so "a"
                // does not match a name starting with "A".
                for (int index = 0; index < brandAdapter.getDataSize(); index++) {
                    if (TextUtils.equals(letter, "" + brandAdapter.getLabelItem(index).getEnName().charAt(0))) {
                        // setSelection takes a list position, which counts the header rows.
                        listView.setSelection(index + listView.getHeaderViewsCount());
                        return;
                    }
                }
            }
        });
    }

    private void updateIndexBarVisibility() {
        // The bar appears once the header has scrolled up by at least half its height: for
        // example, a height of 300 and a top of -160 give 160 >= 150. Below that, the bar is
        // hidden only while the header row is first visible; otherwise it keeps its state.
        if (Math.abs(headerView.getTop()) >= headerView.getHeight() / 2) {
            indexBar.setVisibility(View.VISIBLE);
        } else {
            if (firstVisibleItem == 0) {
                indexBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetBrandListSuc(List<LabelItem> brandList) {
        // Both adapters get the same list, and the header takes at most its first nine: 25 brands
        // give items 0 to 8, and 5 brands give all 5.
        brandAdapter.setData(brandList);
        nectarListView.clearExtView();
        headerAdapter.setData(brandList.subList(0, Math.min(9, brandList.size())));
    }

    @Override
    public void onGetBrandListFail(int errCode, String desc) {
    }
}
