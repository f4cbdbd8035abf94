/*
 * Shows one special mall category as a paged list. initData reads the special id and name from the
 * launching Intent, wires the title's cart button and installs a SpecialItemAdapter. loadData asks
 * the mall model for the current page, and the results come back through the
 * GetCategoryListCallBack methods.
 */
package cn.net.normezo.activity.mall2.newmall;

import android.view.View;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.activity.mall2.special.SpecialItemAdapter;
import cn.net.normezo.base.list.BaseXListActivity;
import cn.net.normezo.common.Constants;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.GetCategoryListCallBack;
import cn.net.normezo.util.login.LoginChecker;

import java.util.List;

public class MallCommodityCategoryActivity extends BaseXListActivity implements GetCategoryListCallBack {
    private int specialId;
    private SpecialItemAdapter specialAdapter;

    @Override
    protected void initData() {
        // -1 marks a missing extra and is still sent unchanged with every category request.
        specialId = getIntent().getIntExtra("MALL_SPECIAL_ID", -1);
        getTitleView().setTitleText(getIntent().getStringExtra("MALL_SPECIAL_NAME"));
        getTitleView().initShoppingCartImg(R.drawable.ic_title_shopping, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart needs a logged-in user, so a guest is sent to the login screen instead.
                if (!LoginChecker.isLogin()) {
                    Navigator.openLogin(MallCommodityCategoryActivity.this);
                } else {
                    Navigator.openShoppingCart(MallCommodityCategoryActivity.this);
                }
            }
        });
        specialAdapter = new SpecialItemAdapter(this);
        setAdapter(specialAdapter);
    }

    @Override
    protected void loadData() {
        AppModel.INSTANCE.mallModel().getCategoryList(specialId, pageIndex);

    }

    @Override
    public void onGetProductListSuc(List<MallSpecialItemInfo> itemInfos, int count, int pageIndex) {
        if (count > 0) {
            // Page 0 is a refresh, so old rows are cleared before the new page is appended; later
            // pages only append.
            if (this.pageIndex == 0) {
                if (specialAdapter.getItemCount() > 0) {
                    specialAdapter.clear();
                }
            }
            specialAdapter.addItems(itemInfos);
            // Stores the page index reported by the response, which loadData reads for the next
            // request.
            this.pageIndex = pageIndex;
        }
        // Runs for every response, including an empty one, so the base list always receives the
        // count.
        onDataLoaded(count);
    }

    @Override
    public void onGetProductListFail(int code, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // If rows are already shown, only the refresh or load indicator stops; with no rows, the
        // failure state is shown.
        if (specialAdapter.getItemCount() > 0) {
            stopRefreshOrLoad();
        } else {
            setLoadingState(Constants.SHOW_LOADING.FAILURE);
        }
    }

}
