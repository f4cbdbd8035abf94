/*
 * Shows the shopping cart. It asks the mall model for the cart list, fills orderList in
 * onShoppingCarListSuc, and lets the user tick rows one by one or all at once. Selection lives
 * both in each OrderData's select flag and in selectedPositions, a set of list indices that
 * survives reloads and is reapplied to the fresh list. refreshSummary recomputes count and money
 * from the flags, counting only rows that are selected and not closed, and keeps the pay button,
 * price text, the mall model's cart count and the select-all box in step. The pay button hands
 * those same rows to the order confirm screen, and onResume reloads unless a returning activity
 * result cleared needRefresh.
 */
package cn.net.normezo.activity.mall3.shopping.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.mall.CartListAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.common.Constants;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.CommodityShoppingCarCallBack;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCarCallBack;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.ui.ShoppingCheckBoxView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShoppingCartActivity extends BaseActivity implements CommodityShoppingCarCallBack , ShoppingCarCallBack, XListView.IXListViewListener{

    private XListView listView;
    private CartListAdapter adapter;
    /**
     * True while the title's right button reads 取消 and the adapter is in edit mode; initTitleBar
     * flips both together.
     */
    private boolean editing;    //编辑中
    private Title title;
    private TextView countText; //已选中多少件
    private TextView moneyText; //已选中多少钱
    private Button payButton;   //付款
    private LoadEmptyFailView loadView;
    /**
     * Number of closed rows, recomputed by countClosedItems after every successful list load.
     */
    private int invalidCount;       //无效商品的数量
    private ShoppingCheckBoxView selectAllBox;//全选
    private List<OrderData> orderList = new ArrayList<OrderData>();
    /**
     * Both totals are rebuilt from zero by refreshSummary and cover only open, selected rows. The
     * pay listener reads totalCount as the last refresh left it.
     */
    private int totalCount = 0;       //商品总数
    private double totalMoney = 0;  //商品总价格
    /**
     * Never advanced here. Pull-to-load-more is turned off in initListeners, so every request asks
     * for this page.
     */
    private int pageIndex = 0; //第一页
    private RelativeLayout emptyLayout;
    private RelativeLayout cartLayout;
    /**
     * onResume consumes this flag and sets it back to true, so a false written by onActivityResult
     * skips exactly one reload.
     */
    private boolean needRefresh = true;//刷新标志位
    private Button emptyMallButton;
    //选中的商品的索引
    private Set<Integer> selectedPositions=null;
    private View.OnClickListener payClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // totalCount sums quantities, so zero here means no open row with a quantity is
            // selected, and only a toast is shown.
            if (totalCount > 0) {
                //下单要遵守不下架商品的同时 要遵守 被选中的商品
                List<OrderData> forms = new ArrayList<OrderData>();
                // Uses the same filter as refreshSummary, so the confirmed order matches the count
                // and price shown on the pay button.
                for (OrderData orderData : orderList) {
                    boolean isClose = orderData.isClose();
                    boolean isSelect = orderData.isSelect();
                    if (!isClose && isSelect) {
                        forms.add(orderData);
                    }
                }
                Navigator.openOrderConfirm(ShoppingCartActivity.this, forms, false);
            } else {
                ToastUtil.show(getApplicationContext(), getString(R.string.shoppingcar_no_commodity));
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_shoppingcart_activirt);
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            requestCartList();
        }
        needRefresh = true;
    }

    public void initViews() {
        emptyLayout = (RelativeLayout) findViewById(R.id.shoppingcartnocount_layout);
        cartLayout = (RelativeLayout) findViewById(R.id.shoppingcart_layout);
        emptyMallButton = (Button) findViewById(R.id.empty_mall_bt);
        title = (Title) findViewById(R.id.view_title);
        title.getBottomLineView().setVisibility(View.VISIBLE);  //加入分隔线
        title.setLineColor(getResources().getColor(R.color.color_dadada));//分隔线颜色
        countText = (TextView) findViewById(R.id.shoppingcart_tv_count);
        moneyText = (TextView) findViewById(R.id.shoppingcart_tv_money);
        payButton = (Button) findViewById(R.id.shoppingcart_bottom_layout_bt_next);
        loadView = (LoadEmptyFailView) findViewById(R.id.view_loadinglayout);
        selectAllBox = (ShoppingCheckBoxView) findViewById(R.id.shopping_cart_tv_count_select_all);
        listView = (XListView) findViewById(R.id.mall_shoppingcart_lv);
        // orderList is only changed in place (clear, addAll, remove), never reassigned, and each
        // change is followed by notifyDataSetChanged on this adapter.
        adapter = new CartListAdapter(orderList, this, false, true);
        listView.setAdapter(adapter);
        adapter.setOnItemSelectListener(new CartListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index, boolean isCheck) {
                // index is the row's position in orderList. The flag and the index set are updated
                // together so a later reload can restore the tick by position.
                orderList.get(index).setSelect(isCheck);
                if (isCheck) {
                    //把该项加入集合中
                    selectedPositions.add(index);
                } else {
                    selectedPositions.remove(index);
                }

                int tempPosition;
                for (Iterator iterator = selectedPositions.iterator(); iterator.hasNext(); ) {
                    Integer curValue = (Integer) iterator.next();
                    tempPosition = Integer.parseInt(curValue.toString());
                }

                // Recomputes totals and re-derives the select-all box from the new flags.
                refreshSummary();
            }
        });
    }

    /**
     * count is the number of rows. Zero hides the cart, shows the empty layout and removes the
     * edit button from the title.
     */
    public void updateEmptyState(int count) {
        if(count>0){
            emptyLayout.setVisibility(View.GONE);
            cartLayout.setVisibility(View.VISIBLE);
        }else{
            //没有商品的时候
            emptyLayout.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.GONE);
            title.setTitleText("购物车");
            title.getNextButton().setVisibility(View.GONE);
        }

    }

    public void initListeners() {
        payButton.setOnClickListener(payClickListener);

        // Tapping the load view requests the list again.
        loadView.init(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCartList();
            }
        }, "", "");

        listView.setHeaderDividersEnabled(false);
        listView.setXListViewListener(this);
        // onLoadMore is empty, so only pull-to-refresh (onRefresh) triggers a request from the
        // list.
        listView.setPullLoadEnable(false);
        // Stays visible until onShoppingCarListSuc calls hideAllView.
        loadView.showLoadingView();
        //设置全选按钮
        selectAllBox.setOnCheckBoxListener(new ShoppingCheckBoxView.OnCheckBoxListener() {
            @Override
            public void onCheckChanged(boolean isCheck) {
                // Closed rows keep whatever flag they had; isAllItemsSelected leaves them out
                // anyway.
                for (int i = 0; i <orderList.size(); i++) {
                    OrderData orderData = orderList.get(i);
                    if (!orderData.isClose()) {//未下架的商品
                        orderData.setSelect(isCheck);
                    }
                }

                adapter.notifyDataSetChanged();

                refreshSummary();

                // Runs after refreshSummary has already set the box from isAllItemsSelected, so
                // the box shows the user's choice. With an empty list, for example,
                // isAllItemsSelected is false, yet a tick stays ticked.
                selectAllBox.setCheckBox(isCheck);
            }
        });

    }


    /**
     * The parameter is the server's row count from onShoppingCarListSuc, not the selected-quantity
     * field of the same name. refreshSummary here runs before the new rows are copied in, and
     * onShoppingCarListSuc refreshes again afterwards.
     */
    private void initTitleBar(int totalCount) {

        if (totalCount == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            title.initTitle(this, "购物车");
        } else {
            title.getNextButton().setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.VISIBLE);
            refreshSummary();
            title.initTitle(this, "购物车", "编辑", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips editing, the button label and the adapter's edit mode
                    // together, then redraws the rows.
                    if (!editing) {
                        editing = true;
                        title.setNextName("取消");
                        adapter.setEditMode(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setEditMode(false);
                        title.setNextName("编辑");
                        editing = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            title.setNextTextColor(R.color.color_fd5151);
        }

    }


    /**
     * 请求购物车
     */
    public void requestCartList() {
        // Nothing changes here; the rows are applied when onShoppingCarListSuc is called.
        AppModel.INSTANCE.mallModel().requestShoppingCarList(pageIndex);
    }


    /**
     * 移除商品
     */
    public void removeItem(int index) {
        // index is a position in orderList. Once the row is gone, totals and the empty layout are
        // refreshed from the shorter list.
        orderList.remove(index);

        selectedPositions.remove(index);
        refreshSummary();
        updateEmptyState(orderList.size());
    }


    /**
     * 更新统计数量和价格
     */
    public void refreshSummary() {
        // Example: row A is open, selected, quantity 2, getCountMoney 30.0; row B is closed and
        // selected, quantity 1; row C is open and unselected. Only A counts, giving totalCount 2
        // and totalMoney 30.0.
        totalCount = 0;
        totalMoney = 0;
        for (OrderData orderData : orderList) {
            boolean orderClose = orderData.isClose();//是否已经下架
            boolean isSelect = orderData.isSelect(); // 是否被选中

            //没有下架 并且被选择
            if (!orderClose && isSelect) {
                totalMoney += orderData.getCountMoney();
                totalCount += orderData.getQuantity();
            }

        }

        // The format string takes the selected quantity as its argument.
        payButton.setText(String.format(getString(R.string.url_shopping_car_pay), totalCount));
        moneyText.setText(ScreenUtil.formatPrice(totalMoney));
        // Stores the selected quantity, not the number of rows, in the mall model.
        AppModel.INSTANCE.mallModel().setShoppingCarCount(totalCount);

        //设置全选状态
        selectAllBox.setCheckBox(isAllItemsSelected());

    }

    /**
     * opt DEL removes the row at the adapter's current position. Any other operation treats code
     * as a row index; for example, code 2 with quality 3 sets orderList.get(2) to quantity 3.
     * Either way the dialog is dismissed and the rows are redrawn.
     */
    @Override
    public void commodityShoppingCarSuc(int code, int commodityId, int quality, Constants.COMMODITY_OPT opt) {

        if (opt == Constants.COMMODITY_OPT.DEL) {
            removeItem(adapter.getCurrentPosition());
        } else {
            orderList.get(code).setQuantity(quality);
            refreshSummary();
        }
        DialogUtil.INSTANCE.dismissDialog();
        adapter.notifyDataSetChanged();

        updateEmptyState(orderList.size());
    }

    @Override
    public void commodityShoppingCarFail(int error, String errMsg) {
        ToastUtil.show(getApplication(), errMsg);
        DialogUtil.INSTANCE.dismissDialog();

    }

    @Override
    public void onRefresh() {
        requestCartList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK return skips the next onResume reload.
        if (resultCode != Activity.RESULT_OK) {
            needRefresh = false;

        } else {
            if (data != null) {
                int actionType = data.getIntExtra("code", -1);
                // Code 9003 asks for a reload; any other positive code closes the cart.
                if (actionType == 9003) {
                    needRefresh = true;
                } else if (actionType > 0) {
                    finish();
                }
            }
            // super is called only for RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    @Override
    public void onShoppingCarListSuc(int code, int countSize, List<OrderData> data) {
        // The title bar is set from countSize before orderList changes.
        initTitleBar(countSize) ;
        // When countSize is zero the list is emptied; when data is null the old list is kept,
        // and only the views are updated.
        if (countSize > 0 && data != null) {


            //防止多次叠加
            if(orderList.size()>0){
                // Clears before addAll so a repeated load replaces the rows instead of appending a
                // second copy.
                orderList.clear();
            }

            orderList.addAll(data);
            // Flags from the server are cleared and replaced by the saved index set. Indices past
            // the end of a shorter list are dropped first.
            if (selectedPositions != null) {
                // Example: a saved set {0, 3, 4} and a new list of 4 rows. Index 4 is dropped,
                // every flag is cleared, then rows 0 and 3 are ticked.
                for (Iterator<Integer> it = selectedPositions.iterator(); it.hasNext(); ) {
                    if (it.next() >= orderList.size()) {
                        it.remove();
                    }
                }
                //刷新页面后，重置标志位
                for (int i = 0; i < orderList.size(); i++) {
                    orderList.get(i).setSelect(false);
                }

                int tempPosition;
                for (Iterator iterator = selectedPositions.iterator(); iterator.hasNext(); ) {
                    Integer curValue = (Integer) iterator.next();
                    tempPosition = Integer.parseInt(curValue.toString());
                    orderList.get(tempPosition).setSelect(true);
                }

            }

            // The set is still null only on the first non-empty load. It is then filled with every
            // index, so all rows start selected.
            if (selectedPositions == null) {
                selectedPositions = new HashSet<Integer>();
                for (int i = 0; i < orderList.size(); i++) {
                    selectedPositions.add(i);
                }
            }

            adapter.notifyDataSetChanged();
            refreshSummary();
        } else if (countSize <= 0) {
            orderList.clear();
            adapter.notifyDataSetChanged();
            refreshSummary();
        }
        // Ends the pull-to-refresh animation and hides the loading view after every success, empty
        // or not.
        listView.stopRefresh();
        loadView.hideAllView();
        updateEmptyState(orderList.size());
        invalidCount = countClosedItems();


    }
    @Override
    public void onShoppingCarListFail(int code, String errMsg) {


    }

    /**
     * 查询已经下架的商品，共多少个
     */
    private int countClosedItems() {
        int count = 0;
        for (OrderData orderData : orderList) {
            if (orderData.isClose()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 查询被选中的商品，共多少个
     *
     * @return 商品被选中的个数
     */
    private int countSelectedItems() {
        int count = 0;
        for (OrderData orderData : orderList) {
            boolean isClose = orderData.isClose();
            boolean isSelected = orderData.isSelect();
            if (!isClose && isSelected) {
                count++;
            }
        }
        return count;
    }


    /**
     * 判断是否全选
     */
    private boolean isAllItemsSelected() {
        // Closed rows are left out of both sides. With 5 rows, 1 closed and 4 open and selected, 4
        // == 4 gives true. An empty list gives false. A list where every row is closed gives 0 ==
        // 0, true.
        int closeCount = countClosedItems();//下架商品的个数
        int selectedCount = countSelectedItems();//选择到的商品的个数
        int listCount = orderList.size() - closeCount;
        return orderList.size() != 0 && selectedCount == listCount;
    }



}
