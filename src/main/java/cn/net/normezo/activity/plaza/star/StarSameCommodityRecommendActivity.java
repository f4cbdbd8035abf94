/*
 * Paged commodity list under a title bar with a shopping cart button, filled in two phases. It
 * first pages through special offer categories by pageIndex. Once a page returns fewer than 20
 * categories, hasMoreData turns false and later loads fetch same-style commodity recommendations
 * by offset instead. An empty category page starts that second phase at once, and pull to refresh
 * resets both phases.
 */
package cn.net.normezo.activity.plaza.star;

import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.adapter.CommodityRecommendAdapter;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.activity.mall2.newmall.endity.RecommendCategory;
import cn.net.normezo.base.list.BaseXListActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.GetSpecialOfferListCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetSameCommodityRecommendCallBack;
import cn.net.normezo.util.login.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星同款推荐界面
 */

public class StarSameCommodityRecommendActivity extends BaseXListActivity implements GetSpecialOfferListCallBack, GetSameCommodityRecommendCallBack {

    /**
     * True while special offer pages are being fetched; false switches loadData to the
     * recommendation request.
     */
    private Boolean hasMoreData = true;
    private CommodityRecommendAdapter commodityAdapter;

    /**
     * Offset for the next recommendation request; it is taken from the adapter after each accepted
     * page and reset to 0 when the recommendation phase starts.
     */
    private int pageOffset = 0;//页面偏移量

    @Override
    protected void initData() {
        getTitleView().setTitleText(getString(R.string.star_same_commodity_recommend));
        getTitleView().initShoppingCartImg(R.drawable.ic_title_shopping, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart needs a signed-in user, so logged-out users are sent to login instead.
                if (!LoginChecker.isLoggedIn()) {
                    Navigator.openLogin(StarSameCommodityRecommendActivity.this);
                } else {
                    Navigator.openShoppingCart(StarSameCommodityRecommendActivity.this);
                }
            }
        });
        View view = titleView.getBottomLineView();
        view.setBackgroundResource(R.color.default_bg);
        view.setVisibility(View.VISIBLE);
        commodityAdapter = new CommodityRecommendAdapter(this);
        setAdapter(commodityAdapter);
    }

    @Override
    protected void loadData() {
        if (hasMoreData) {
            AppModel.INSTANCE.mallModel().getSpecialOfferList(pageIndex, 2);
        } else {
            AppModel.INSTANCE.plazaModel().getSameCommodityRecommend("明星同款", pageOffset);
        }
    }

    @Override
    public void onRefresh() {
        hasMoreData = true;
        pageOffset = 0;
        super.onRefresh();
    }


    @Override
    public void onGetSpecialOfferListSuc(int pageIndexTag, List<RecommendCategory> list, int sourceAppSize, int finalPageSize) {
        if (this.pageIndex == pageIndexTag && list != null) {

            if (this.pageIndex == 0) {
                commodityAdapter.setCategories(list);
            } else {
                commodityAdapter.addCategories(list);
            }

            this.pageIndex = commodityAdapter.getNextPageIndex();
            if (list.size() < 20) {
                hasMoreData = false;
                pageOffset = 0;
                if (list.size() == 0) {
                    loadData();
                }
            }
            hideLoading();
            xListView.setPullLoadEnable(true);
        }
        // Runs for every response, matched or not, so the list's refresh or load indicator always
        // stops.
        stopRefreshOrLoad();
    }

    @Override
    public void onGetSpecialOfferListFail(int pageIndexTag, String s) {
        stopRefreshOrLoad();
    }

    @Override
    public void onGetSameCommodityRecommendSuc(int offset, List<MallSpecialItemInfo> mallSpecialItemInfos) {
        if (pageOffset == offset && mallSpecialItemInfos.size() > 0) {
            if (pageOffset == 0) {
                List<RecommendCategory> recommendCategories = new ArrayList<>();
                RecommendCategory category = new RecommendCategory();
                recommendCategories.add(category);
                commodityAdapter.setCommodities(mallSpecialItemInfos);
                commodityAdapter.addCategories(recommendCategories);
            } else {
                commodityAdapter.addCommodities(mallSpecialItemInfos);
            }
            pageOffset = commodityAdapter.getNextOffset();
            if (mallSpecialItemInfos.size() < 20) {
                xListView.setNomore();
                xListView.setPullLoadEnable(false);
            } else {
                xListView.setPullLoadEnable(true);
            }
        }
        onDataLoaded(mallSpecialItemInfos.size());
    }

    @Override
    public void onGetSameCommodityRecommendFail(int offset, String message) {
        stopRefreshOrLoad();
    }
}
