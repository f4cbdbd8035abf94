/*
 * Shows a paged list of recommended goods for a mall type read from the launching intent, with a
 * shopping-cart title button whose badge shows the cart count. loadData asks for one page and for
 * the count. The page arrives in onGetSameCommodityRecommendSuc and the count in onCartCountSuc.
 */
package cn.net.normezo.activity.plaza;

import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.activity.mall2.special.SpecialItemAdapter;
import cn.net.normezo.activity.mall2.util.CartBadge;
import cn.net.normezo.base.list.BaseXListActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCartCountCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetSameCommodityRecommendCallBack;
import cn.net.normezo.util.login.LoginChecker;

import java.util.List;

public class SameCommodityRecommendActivity extends BaseXListActivity implements ShoppingCartCountCallBack, GetSameCommodityRecommendCallBack {

    private SpecialItemAdapter specialAdapter;
    private String mallType;

    @Override
    protected void initData() {
        mallType = getIntent().getStringExtra("mall_type");
        getTitleView().setTitleText(getIntent().getStringExtra("MALL_SPECIAL_NAME"));
        getTitleView().initShoppingCartImg(R.drawable.ic_title_shopping, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login instead of the cart.
                if (!LoginChecker.isLoggedIn()) {
                    Navigator.openLogin(SameCommodityRecommendActivity.this);
                } else {
                    Navigator.openShoppingCart(SameCommodityRecommendActivity.this);
                }
            }
        });
        specialAdapter = new SpecialItemAdapter(this);
        setAdapter(specialAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新购物车中物品的数量
        AppModel.INSTANCE.mallModel().loadCartCount(false);
    }

    @Override
    protected void loadData() {
        // pageIndex starts at 0 and is then taken from the adapter after each non-empty page.
        AppModel.INSTANCE.plazaModel().loadSameCommodityRecommend(mallType, pageIndex);
        AppModel.INSTANCE.mallModel().loadCartCount(false);
    }

    @Override
    public void onGetSameCommodityRecommendSuc(int tag, List<MallSpecialItemInfo> lst) {
        if (lst.size() > 0) {
            // A page-0 result while items are shown is a refresh, so old items are cleared first:
            // 40 items shown plus a fresh page of 20 leaves 20.
            if (pageIndex == 0 && specialAdapter.getDataCount() > 0) {
                specialAdapter.clear();
            }
            specialAdapter.addData(lst);
            pageIndex = specialAdapter.getNextPageIndex();
        }
        // Reported for every successful result, an empty page included; an empty page leaves the
        // items and pageIndex unchanged.
        onDataLoaded(lst.size());
    }

    @Override
    public void onGetSameCommodityRecommendFail(int errCode, String desc) {

    }

    @Override
    public void onCartCountSuc(int totalCount, double strCount) {
        // Only the total count goes to the badge.
        CartBadge.setCount(getTitleView().getShoppingCartTextView(), totalCount);
    }

    @Override
    public void onCartCountFail(int code, String errorMessage) {

    }
}
