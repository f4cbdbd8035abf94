/*
 * Shows the shipping progress for one order as a list with a header holding the address, and the
 * product's name, mobile and image. initData builds the header and adapter and reads the order id
 * from the launching intent, and loadData asks the mall model for that order's shipping info. The
 * result arrives through the GetShippingInfoCallBack methods, which fill the shared shippingItems
 * list and the header views. So initData has to run before any callback, or the list, adapter and
 * header fields are still null.
 */
package cn.net.normezo.activity.mall3.myorder.order_management_item.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.myorder.order_management_item.adapter.ShippingItemAdapter;
import cn.net.normezo.base.list.BaseXListActivity;
import cn.net.normezo.common.Constants;
import cn.net.normezo.eng.mall.WuLiuInfo;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.GetShippingInfoCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息管理类
 */
public class Order_Wlcontent_Activity extends BaseXListActivity implements GetShippingInfoCallBack {

    private int orderId;

    private ShippingItemAdapter adapter;
    private List<String> shippingItems;

    //收货人收货地址
    private TextView addressText;
    private LinearLayout titleLayout;
    private ImageView productImage;
    private TextView nameText;
    private TextView mobileText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        AppModel.INSTANCE.mallModel().getShippingInfo(orderId);
    }

    @Override
    protected void initData() {
        findViews();
        shippingItems = new ArrayList<>();
        // If the intent has no "orderId" extra, -1 is stored and is later passed as is to
        // getShippingInfo.
        orderId = getIntent().getIntExtra("orderId", -1);
        titleView.initTitle(this, "物流信息");
        adapter = new ShippingItemAdapter(getApplicationContext(), shippingItems);
        // findViews runs first so the header is added before setAdapter, which older ListView
        // versions require.
        xListView.setAdapter(adapter);
    }

    public View findViews() {


        // The header is inflated with no parent, so it only joins the list through addHeaderView
        // below.
        View header = View.inflate(getApplicationContext(), R.layout.include_order_item_type_layout, null);
        addressText = (TextView) header.findViewById(R.id.header_wlcontent_tv_useraddress);
        titleLayout = (LinearLayout) header.findViewById(R.id.order_managaement_item_fragmentactivity_title_layout_wl);
        productImage = (ImageView) header.findViewById(R.id.shoppinginfp_wl_img);
        nameText = (TextView) header.findViewById(R.id.shoppinginfp_wl_tv_name);
        mobileText = (TextView) header.findViewById(R.id.shoppinginfp_wl_tv_mobile);

        xListView.addHeaderView(header);
        xListView.setDividerHeight(0);//去掉分隔
        return header;
    }



    @Override
    public void getShippingInfoSuc(int flag, WuLiuInfo wuLiuInfo) {
        // Page 0 means a fresh load or refresh, so old rows are dropped and replaced; later pages
        // append to what is already shown.
        if (getPageIndex() == 0) shippingItems.clear();
        shippingItems.addAll(wuLiuInfo.getList());
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(wuLiuInfo.getName())) {
            // The product block is only made visible when a name is present; with an empty name
            // its layout keeps whatever visibility it already had.
            titleLayout.setVisibility(View.VISIBLE);//有名字才显示产品信息
            nameText.setText(wuLiuInfo.getName());
            mobileText.setText(wuLiuInfo.getMobile());
            ImageLoaderUtil.displayResized(productImage, wuLiuInfo.getImg(), 400, 400, ImageLoaderUtil.LoadMode.DEFAULT);
        }
        // This runs whether or not a name was present, so getUserInfo must return non-null on
        // every success.
        addressText.setText(wuLiuInfo.getUserInfo().getUserAddress());

        hideLoading();
        stopRefreshOrLoad();
    }

    @Override
    public void getShippingInfoFail(int errCode, String errMsg) {
        // If rows are already shown, a failed load only ends the refresh or load-more and keeps
        // them; with nothing shown, the whole page switches to the failure state.
        if (shippingItems.size() > 0) {
            stopRefreshOrLoad();
        } else {
            setLoadingState(Constants.SHOW_LOADING.FAILURE);
        }
    }
}
