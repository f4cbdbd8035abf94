/*
 * Shows one theme's jewelry as a paged list, with a title header, a label-header fragment
 * (ThemeLabelFragment) and a share button in the title bar. setupViews reads the theme id and
 * title from the intent, adds both list headers and the fragment, then requests page `page` (0 at
 * start) from the discovery model. onGetJewelryListByTagSuc and onGetJewelryListByTagFail take the
 * responses: they fill or extend the adapter, set the footer state and take the next page number
 * from adapter.getNextPage(). The fragment passes the share url and enabled flag back through
 * ThemeHeaderCallback, and the share click reads them. Scrolling the title header out of view
 * shows the title text in the bar.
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
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.GetJewelryListByTagCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.List;
import java.util.Map;

public class ThemeDetailActivity extends BaseActivity implements GetJewelryListByTagCallBack,
        XListView.IXListViewListener {
    /**
     * Holds -1 when the intent carries no "id" extra.
     */
    private int themeId;
    /**
     * shareUrl stays empty until the label fragment calls setShareInfo.
     */
    private String themeTitle, shareUrl = "";
    private View titleBarView, headerView, labelHeaderView;
    private Title titleBar;
    private NectarListView listContainer;
    private XListView listView;
    private JewelryItemAdapter adapter;
    private ThemeLabelFragment jewelryFragment;
    /**
     * Gates the share click; stays false until the label fragment reports otherwise.
     */
    private boolean shareEnabled = false;

    /**
     * Lets ThemeLabelFragment reach back into this activity to clear the list overlay and pass
     * share data.
     */
    interface ThemeHeaderCallback {
        void clearExtView();
        void setShareInfo(String url, boolean enabled);
    }

    /**
     * Page number the next request asks for: 0 at first, then set from adapter.getNextPage() after
     * each matching success, and reset to 0 by onRefresh.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        initView();
    }

    private void initView() {
        findViews();
        setupViews();
    }

    private void findViews() {
        titleBarView = findViewById(R.id.viewTitleBar);
        titleBar = (Title) findViewById(R.id.view_title);
        listContainer = (NectarListView) findViewById(R.id.view_listview);
        listView = listContainer.getListView();
    }

    private void setupViews() {

        // themeTitle must be set here, before addHeaders, which reads its length.
        themeId = this.getIntent().getIntExtra("id", -1);
        themeTitle = this.getIntent().getStringExtra("title");

        // The setFlags() result decides whether the title bar is shown at all.
        if(setFlags()) {
            titleBarView.setVisibility(View.VISIBLE);
        } else {
            titleBarView.setVisibility(View.GONE);
        }
        titleBarView.setBackgroundResource(R.color.color_222222);
        titleBar.initTitle(this, themeTitle, R.drawable.ic_share_orange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the fragment enables sharing do nothing.
                if (shareEnabled){
                    ShareIntentData shareIntentData = new ShareIntentData(themeId, false, false,
                            "主题“" + themeTitle + "”", shareUrl, "theme");
                    shareIntentData.setSubTitle("");
                    shareIntentData.setShowDelete(false);
                    ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                    Bundle shareBundle = new Bundle();
                    shareBundle.putSerializable("share_intent_info", shareIntentData);
                    shareDialogFragment.setArguments(shareBundle);
                    shareDialogFragment.show(getSupportFragmentManager(), shareDialogFragment.toString());
                }
            }
        });
        titleBar.setbackground(R.color.color_222222);
        titleBar.setBottomLineGone();
        // Title text starts hidden; the scroll listener below toggles it.
        titleBar.setTitleVisibility(View.GONE);
        titleBar.setTitleText(themeTitle,-1);

        addHeaders();

        adapter = new JewelryItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setXListViewListener(this);
        listView.setToTopView(findViewById(R.id.top_btn));
        listView.setPullRefreshEnable(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Runs on every scroll callback with a strict threshold: a header top of -16 px shows
            // the title, while -15 px or higher hides it.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // show the title in the bar once the header has scrolled out
                if (headerView.getTop() < -15) {
                    titleBar.setTitleVisibility(View.VISIBLE);
                } else {
                    titleBar.setTitleVisibility(View.GONE);

                }
            }
        });
        // The loading view stays until a response clears it or replaces it with the empty or fail
        // view.
        listContainer.showLoadingView();
        AppModel.INSTANCE.discoveryModel().getJewelryListByTag(page, themeId, "", -1);
    }

    /**
     * Reloads the list at the current page and also asks the label fragment to reload its own
     * data.
     */
    private void requestData() {
        AppModel.INSTANCE.discoveryModel().getJewelryListByTag(page, themeId, "", -1);
        if(jewelryFragment!=null){
            jewelryFragment.loadData();
        }
    }

    private void addHeaders() {
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_theme_detail, null);

        listView.addHeaderView(headerView);
        TextView tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        tvTitle.setText(themeTitle);
        // Long titles get a smaller size (setTextSize takes sp): a 5-character title gets 25, a
        // 4-character one gets 34.
        if(themeTitle.length() > 4){
            tvTitle.setTextSize(25);
        }else {
            tvTitle.setTextSize(34);
        }

        labelHeaderView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_recommend_jewelry_lable, null);
        // Added after the title header, so it sits below it; the success handler hides it while
        // the list is empty.
        listView.addHeaderView(labelHeaderView);

        jewelryFragment = new ThemeLabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", themeId);
        bundle.putString("title", themeTitle);
        jewelryFragment.setArguments(bundle);
        // The fragment calls back with share data; the click listener reads it later.
        jewelryFragment.setCallback(new ThemeHeaderCallback() {
            @Override
            public void clearExtView() {
                listContainer.clearExtView();
            }

            @Override
            public void setShareInfo(String shareUrl, boolean shareEnabled) {
                setShareUrl(shareUrl);
                setShareEnabled(shareEnabled);
            }
        });
        addFragment(jewelryFragment, R.id.containerView);
    }

    private void setShareUrl(String url){
        shareUrl = url;
    }

    private void setShareEnabled(boolean enabled) {
        this.shareEnabled = enabled;
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the success handler replace the adapter data instead of appending.
        page = 0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Asks for `page`, which the last matching success set from the adapter.
        requestData();
    }

    @Override
    public void onGetJewelryListByTagSuc(int page, List<JewelryItem> items, List<LabelItem> themes, List<String> labels, Map<String, Integer> groups) {
        // A response for any page other than the one last requested is ignored, so a stale or
        // repeated response never appends twice.
        if (this.page == page){
            if (page == 0){
                listContainer.refreshFinish();
                adapter.setData(items);
            }else {
                adapter.addData(items);
            }
            // A short page counts as the last one: 12 items calls setNoMore, while exactly 20
            // keeps load-more on.
            if (items.size() < 20){
                listContainer.setNoMore();
            }else {
                listContainer.stopLoadMore();
            }
            this.page = adapter.getNextPage();

            listContainer.clearExtView();

            // The empty view needs both this list and the fragment to be empty; the label header
            // hides whenever the list is empty.
            if (adapter.getDataCount() == 0) {

                if (jewelryFragment != null && jewelryFragment.getItemCount() == 0) {
                    listContainer.showEmptyView(getString(R.string.empty_jewelry_in_tag), "");
                }
                labelHeaderView.setVisibility(View.GONE);
            }else {
                labelHeaderView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onGetJewelryListByTagFail(int errorCode, String errorMsg) {
        // The fail view shows only when nothing is listed; otherwise the items stay and only the
        // overlay is cleared. `page` is unchanged, so the next load asks for the same page.
        if (adapter.getDataCount() == 0) {
            listContainer.showFailView();
        } else {
            listContainer.clearExtView();
        }
        listContainer.stopLoadData();
        ToastUtil.show(this, errorCode + " " + errorMsg);
    }
}
