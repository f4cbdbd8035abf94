/*
 * Shows the shop home as a pull-to-refresh list. The header holds the banners, rebuilt on each
 * banner result, and the rows are recommended categories appended page by page. The fragment
 * observes NotificationCenter only while it is resumed. A refresh asks the model for banners and
 * page 0 at once; answers arrive through the callback methods, which store the reported page in
 * nextPage for the next onLoadMore. Pull-loading is switched on only while the last page came back
 * full.
 */
package cn.net.normezo.activity.mall2.newmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.view.XListView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.newmall.adapter.GoodCommodityAdapter;
import cn.net.normezo.activity.mall2.newmall.endity.RecommendCategory;
import cn.net.normezo.activity.mall2.special.MallSpecialInfoActivity;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.BannerObj;
import cn.net.normezo.eng.advert.GoalPageInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.mall.GetGoodCommodityListCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetMallIndexBannerCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.ui.mall.FavorableBannerView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.List;

/**
 * The shop home: its banners (a tap opens the special offer or commodity that one names), then its
 * categories, each a big picture over a strip of its commodities, paged by pulling. "More" on a
 * category opens all of its commodities; the title's cart opens the cart.
 * Stand-alone (MallHomeActivity) the title has a back button.
 */
public class NewMallFragment extends BaseFragment implements GetGoodCommodityListCallBack, GetMallIndexBannerCallBack,
        XListView.IXListViewListener {
    /**
     * A page with fewer categories than this is treated as the last one.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Only read in onCreateView, so setStandalone must be called before the view is created.
     */
    private boolean standalone;
    private XListView listView;
    private GoodCommodityAdapter adapter;
    private LinearLayout bannersLayout;
    /**
     * The page the next load-more asks for. It is 0 after a refresh, then whatever page the last
     * successful result reported.
     */
    private int nextPage;

    /** Marks the fragment as running on its own screen instead of inside another host. */
    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_mall, container, false);
        Title title = (Title) root.findViewById(R.id.view_title);
        // When standalone, the title gets the activity for its back button; when embedded, the
        // back button is hidden.
        if (standalone) {
            title.initTitle(getActivity(), getString(R.string.mall_home_title));
        } else {
            title.initTitle(getString(R.string.mall_home_title));
            title.setBackVisible(View.GONE);
        }
        title.initShoppingCartImg(R.drawable.ic_title_shopping, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart needs a login; without one, the tap opens the login screen instead.
                if (LoginChecker.isLogin()) {
                    Navigator.openShoppingCart(getActivity());
                } else {
                    Navigator.openLogin(getActivity());
                }
            }
        });
        listView = (XListView) root.findViewById(R.id.lv_mall_home);
        // A vertical container placed as the list header, so the banners scroll with the
        // categories.
        bannersLayout = new LinearLayout(getActivity());
        bannersLayout.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(bannersLayout);
        adapter = new GoodCommodityAdapter(getActivity(), true);
        adapter.setMoreClickListener(new GoodCommodityAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                // The position comes from the adapter, so it indexes the categories directly.
                RecommendCategory category = (RecommendCategory) adapter.getItem(position);
                Navigator.openMallCategory(getActivity(), category.getId(), category.getName());
            }
        });
        listView.setAdapter(adapter);
        // Off until a result shows there may be more pages.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results that arrive while the fragment is paused are not delivered here, because the
        // observer is removed in onPause.
        NotificationCenter.INSTANCE.addObserver(this);
        // The first load happens only when the list is empty, so coming back to a filled list does
        // not reload it.
        if (adapter.getItemCount() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void onRefresh() {
        // Resets paging, then requests banners and the first page together; the two results can
        // arrive in either order.
        nextPage = 0;
        AppModel.INSTANCE.mallModel().requestMallIndexBanner();
        AppModel.INSTANCE.mallModel().requestGoodCommodityList(0);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page stored by the last successful result.
        AppModel.INSTANCE.mallModel().requestGoodCommodityList(nextPage);
    }

    @Override
    public void onGetNewGoodCommodityListSuc(List<RecommendCategory> categories, int page) {
        // A result reporting page 1 replaces the list; any other page is appended to it.
        if (page == 1) {
            adapter.clear();
        }
        nextPage = page;
        adapter.addCategories(categories);
        listView.stopRefresh();
        listView.stopLoadMore();
        // With PAGE_SIZE 10, a result of 10 categories keeps pull-loading on, while 7 turns it
        // off.
        listView.setPullLoadEnable(categories.size() >= PAGE_SIZE);
    }

    @Override
    public void onGetMallIndexBannerSuc(List<BannerObj> bannerList) {
        // Cleared first, so each result replaces the banners instead of adding to them.
        bannersLayout.removeAllViews();
        // banner is final so the click listener below can use it.
        for (final BannerObj banner : bannerList) {
            FavorableBannerView bannerView = new FavorableBannerView(getActivity());
            bannerView.setDateAndListener(banner.getItem(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoalPage(banner.getGoal());
                }
            });
            bannersLayout.addView(bannerView);
        }
    }

    /**
     * A banner failure is ignored, so any banners shown before stay on screen.
     */
    @Override
    public void onGetMallIndexBannerFail(int totalCount, String reason) {
    }

    /** The page a banner names: a special offer's commodities or a commodity. */
    private void openGoalPage(GoalPageInfo goal) {
        // Page names other than these two make the tap do nothing.
        if (GoalPageInfo.PAGE_NAME_SPECIAL_OFF_INDEX.equals(goal.getPageName())) {
            startActivity(new Intent(getActivity(), MallSpecialInfoActivity.class).putExtra("MALL_SPECIAL_ID", goal.getSpecialOfferId()));
        } else if (GoalPageInfo.PAGE_NAME_MALL_PRODUCT.equals(goal.getPageName())) {
            Navigator.openCommodityDetail(getActivity(), goal.getProductId());
        }
    }

    @Override
    public void onGetNewGoodCommodityListFail(int page, String msg) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // The result can arrive after the fragment has left its activity; the toast uses the
        // application context.
        if (getActivity() != null) {
            ToastUtil.show(getActivity().getApplicationContext(), msg);
        }
    }
}
