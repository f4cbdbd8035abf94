/*
 * Shows one brand's page: a brand header, a sort bar and a paged list of that brand's jewelry.
 * onCreate looks up the views, reads the brand id, builds the list with two header views and
 * requests brand info; onResume requests the first page while the adapter is empty. Each list
 * request carries pageOffset, headerSortTitle's order and selectedTypeId, and a reply is used only
 * if its offset still equals pageOffset. Two sort bars share one click listener and are kept in
 * step: one scrolls with the list, and the other is pinned and shown once the header slides under
 * the title. Brand info supplies the share data and the type list for the filter dialog.
 */
package cn.net.normezo.activity.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.JewelryItemAdapter;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.discover.header.BrandHeaderView;
import cn.net.normezo.activity.discover.entity.BrandInfo;
import cn.net.normezo.activity.discover.entity.JewelryTypes;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.dialog.JewelryTypeDialogFragment;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.brand.GetBrandInfoCallBack;
import cn.net.normezo.notificationframe.callback.discovery.GetJewelryListByBrandCallBack;
import cn.net.normezo.ui.SortTitleView;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.io.Serializable;
import java.util.List;

public class BrandDetailActivity extends BaseActivity implements GetBrandInfoCallBack, GetJewelryListByBrandCallBack, XListView.IXListViewListener
{
    private View titleBar;
    private Title titleView;
    private XListView listView;
    private NectarListView pullListView;
    private JewelryItemAdapter adapter;

    private int brandId;
    /**
     * Root view of BrandHeaderView. Its top offset decides which sort bar is visible, and the
     * empty-state view is attached to it through the helper.
     */
    private View brandHeaderView;

    /**
     * This bar scrolls as a list header, while floatingSortTitle lives in the activity layout
     * above the list. Only this bar's order is read when loading, so both bars must show the same
     * checked item.
     */
    private SortTitleView headerSortTitle;
    private SortTitleView floatingSortTitle;

    private View emptyView;

    private BrandHeaderView brandHeaderHelper;

    private BrandInfo brandInfo;
    /**
     * Comes from brand info and stays null until onGetBrandInfSuc delivers a non-null BrandInfo;
     * the type dialog gets no list before then.
     */
    private List<JewelryTypes> jewelryTypes;

    /**
     * Offset of the next page to request. It also drops replies whose offset no longer matches,
     * such as a load-more reply arriving after a re-sort has reset this to 0.
     */
    private int pageOffset = 0;
    /**
     * Starts at -1 and is sent with every list request until a type is picked in the dialog.
     */
    private int selectedTypeId = -1;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand_detail);
        init();
    }

    private void init()
    {
        findViews();
        setupViews();

        // setupViews has already read brandId from the intent, so this request uses it.
        AppModel.INSTANCE.discoveryModel().getBrandInfo(brandId);
    }

    private void findViews()
    {
        titleBar = findViewById(R.id.viewTitleBar);
        titleView = (Title) findViewById(R.id.view_title);
        pullListView = (NectarListView) findViewById(R.id.view_listview);
        // The wrapper owns the loading, fail and no-more states, while the inner XListView gets
        // the adapter, the headers and the scroll listener.
        listView = pullListView.getListView();
        floatingSortTitle = (SortTitleView) findViewById(R.id.viewTopSortTitle);
        floatingSortTitle.setOnSelectItemClickListener(new SortTitleView.OnSelectItemClickListener()
        {
            @Override public void onSelect(View view)
            {
                showJewelryTypeDialog();
            }
        });
        floatingSortTitle.isShowSelectView(true);
    }

    private void setupViews()
    {
        // Read before addHeaders, which passes brandId into BrandHeaderView. It is -1 when the
        // extra is missing, and loadJewelryList then sends nothing.
        brandId = getIntent().getIntExtra("brand_id", -1);

        if (setFlags())
        {
            titleBar.setBackgroundResource(R.color.black_222222);
            titleBar.setVisibility(View.VISIBLE);
        }
        else
        {
            titleBar.setVisibility(View.GONE);
        }

        titleView.initTitle(this, "", R.drawable.ic_share_orange, new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                shareBrand();
            }
        });
        titleView.setbackground(R.color.color_222222);
        titleView.setBottomLineGone();

        addHeaders();

        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setToTopView(findViewById(R.id.top_btn));

        adapter = new JewelryItemAdapter(BrandDetailActivity.this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            // Shows the pinned sort bar once the brand header has scrolled under the title
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // With no items, both sort bars are hidden whatever the scroll position.
                if (adapter != null && adapter.getCount() == 0)
                {
                    headerSortTitle.setVisibility(View.GONE);
                    floatingSortTitle.setVisibility(View.GONE);
                }
                else if (brandHeaderView.getTop() < 0 &&
                        Math.abs(brandHeaderView.getTop()) > brandHeaderView.getMeasuredHeight() - titleView.getMeasuredHeight())
                {
                    // Example with a 600 px header and a 100 px title: at top -550, 550 > 500, so
                    // the pinned bar shows; at top -400 the scrolling bar stays.
                    headerSortTitle.setVisibility(View.GONE);
                    floatingSortTitle.setVisibility(View.VISIBLE);
                }
                else
                {
                    headerSortTitle.setVisibility(View.VISIBLE);
                    floatingSortTitle.setVisibility(View.GONE);
                }
            }
        });

        pullListView.setReloadListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // Reloading from the fail view shows the spinner and restarts from offset 0
                // through onRefresh.
                pullListView.showLoadingView();
                onRefresh();
            }
        });

        pullListView.setBackgroundResource(android.R.color.white);
        pullListView.showLoadingView();

        floatingSortTitle.setItemsOnClickListener(sortItemListener);
        // Hidden at start; onScroll sets its visibility once the list scrolls.
        floatingSortTitle.setVisibility(View.GONE);
    }

    @Override protected void onResume()
    {
        super.onResume();

        if (adapter == null || adapter.getDataCount() == 0)
        {
            // Loads only while the list is empty, so coming back to this screen keeps the loaded
            // pages and the offset.
            loadJewelryList();
        }
    }

    private void loadJewelryList()
    {
        // A brand id of 0 or less sends no request.
        if (brandId > 0)
        {
            AppModel.INSTANCE.discoveryModel().getJewelryListByBrand(pageOffset, brandId, headerSortTitle.getOrder(), selectedTypeId);
        }
    }

    private void addHeaders()
    {
        brandHeaderHelper = new BrandHeaderView(this, brandId);
        brandHeaderView = brandHeaderHelper.getView();
        listView.addHeaderView(brandHeaderView);

        headerSortTitle = new SortTitleView(getApplicationContext());
        headerSortTitle.setOnSelectItemClickListener(new SortTitleView.OnSelectItemClickListener()
        {
            @Override public void onSelect(View view)
            {
                showJewelryTypeDialog();
            }
        });
        headerSortTitle.setItemsOnClickListener(sortItemListener);
        headerSortTitle.isShowSelectView(true);
        listView.addHeaderView(headerSortTitle);
        // Stays hidden until a non-empty page arrives and shows it.
        headerSortTitle.setVisibility(View.GONE);
    }

    public void shareBrand()
    {
        // Does nothing until brand info has arrived, because the icon and link come from it.
        if (brandInfo != null)
        {
            String iconUrl = brandInfo.getIconUrl();
            String url = brandInfo.getUrl();
            ShareIntentData shareIntentData = new ShareIntentData(brandId, false, false, iconUrl, url, "brand");
            shareIntentData.setSubTitle("");
            shareIntentData.setShowDelete(false);
            ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_intent_info", shareIntentData);
            shareDialogFragment.setArguments(bundle);
            shareDialogFragment.show(getSupportFragmentManager(), shareDialogFragment.toString());
        }
    }

    /**
     * The clicked bar is the visible one, so the hidden bar is given the same checked item and
     * headerSortTitle.getOrder matches the click. The reload then starts from offset 0.
     */
    SortTitleView.OnItemClickListener sortItemListener = new SortTitleView.OnItemClickListener()
    {
        @Override public void onItemClick(int position)
        {
            if (floatingSortTitle.getVisibility() == View.GONE)
            {
                floatingSortTitle.setItemChecked(position);
            }

            if (headerSortTitle.getVisibility() == View.GONE)
            {
                headerSortTitle.setItemChecked(position);
            }

            onRefresh();
        }
    };

    private void showJewelryTypeDialog()
    {
        JewelryTypeDialogFragment dialogFragment = new JewelryTypeDialogFragment();
        dialogFragment.setOnTypeSelectedListener(new JewelryTypeDialogFragment.OnTypeSelectedListener()
        {
            @Override public void onTypeSelected(JewelryTypes items)
            {
                if (items != null)
                {
                    // A new type restarts paging at offset 0, so the reply replaces the list
                    // instead of appending to it.
                    selectedTypeId = items.getId();
                    pageOffset = 0;
                    loadJewelryList();
                }
            }
        });

        // Arguments are set only when the brand's type list is known; otherwise the dialog is
        // shown without them.
        if (jewelryTypes != null && jewelryTypes.size() > 0)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("jewelryTypeList", (Serializable) jewelryTypes);
            bundle.putInt("jewelryTypeId", selectedTypeId);
            dialogFragment.setArguments(bundle);
        }
        dialogFragment.show(getSupportFragmentManager(), getSupportFragmentManager().toString());
    }

    @Override public void onGetJewelryListByBrandSuc(int offset, LabelItem items, List<JewelryItem> itemList)
    {
        // Replies for an offset that is no longer wanted are ignored completely.
        if (pageOffset == offset)
        {
            if (offset == 0)
            {
                pullListView.refreshFinish();
                adapter.setData(itemList);
            }
            else
            {
                adapter.addData(itemList);
            }

            // The adapter derives the next offset from its own data, and the next load-more
            // continues from there.
            pageOffset = adapter.getNextOffset();

            // A page shorter than 20 items is treated as the last one: 12 items marks no more,
            // while 20 leaves loading open.
            if (itemList.size() < 20)
            {
                pullListView.setNoMore();
            }
            else
            {
                pullListView.stopLoadMore();
            }

            if (itemList.size() == 0)
            {
                // The empty view is inflated once and attached through the header helper; after
                // that it is only shown or hidden.
                if (emptyView == null)
                {
                    emptyView = LayoutInflater.from(this).inflate(R.layout.empty_follow, null);
                    emptyView.setBackgroundResource(R.color.white);
                    TextView emptyTitle = (TextView) emptyView.findViewById(R.id.tips_title);
                    TextView emptyContent = (TextView) emptyView.findViewById(R.id.tips_subTitle);
                    emptyContent.setText("");

                    brandHeaderHelper.addEmptyView(emptyView);
                }
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Any non-empty page reveals the scrolling sort bar.
                headerSortTitle.setVisibility(View.VISIBLE);

                if (emptyView != null)
                {
                    emptyView.setVisibility(View.GONE);
                }
            }

            pullListView.clearExtView();
        }
    }

    @Override public void onGetJewelryListByBrandFail(int errorCode, String errorMsg)
    {
        // With nothing loaded, the full fail view with reload is shown; with data already on
        // screen, the list stays and only the extra state view is cleared.
        if (adapter.getDataCount() == 0)
        {
            pullListView.showFailView();
        }
        else
        {
            pullListView.clearExtView();
        }

        pullListView.stopLoadData();

        ToastUtil.show(BrandDetailActivity.this, String.valueOf(errorCode) + " " + errorMsg);
    }

    @Override public void onRefresh()
    {
        // Used by the reload button and by sort clicks. Resetting the offset makes the reply
        // replace the list.
        pageOffset = 0;
        loadJewelryList();
    }

    @Override public void onLoadMore()
    {
        // Continues from pageOffset, which the last accepted reply advanced.
        loadJewelryList();
    }

    @Override public void onGetBrandInfSuc(int brandId, BrandInfo brandInfo)
    {
        // Stored even when null, in which case shareBrand does nothing.
        this.brandInfo = brandInfo;
        if (brandInfo != null)
        {
            jewelryTypes = brandInfo.getJewelryTypes();
        }
    }

    @Override public void onGetBrandInfFail(int errorCode, String errorMsg)
    {
    }
}
