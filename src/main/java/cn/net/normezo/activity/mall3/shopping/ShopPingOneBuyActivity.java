/*
 * Confirms one or more cart items as an order. It shows the items, a delivery address, a coin
 * discount and a coupon, computes the amount to pay, and submits the order. onCreate loads a
 * single OrderData or a list into orders, and every total is computed from that list. Network
 * replies arrive through the callback methods and fill shared fields: the coin count sets userCoin
 * and coinUsed, an address reply or the address screen sets addressId, and the coupon screen sets
 * couponFee, couponId and couponThreshold. updateMoney combines these into the payable total, and
 * a successful submit hands the new order to the pay screen.
 */
package cn.net.normezo.activity.mall3.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.mall.CartListAdapter;
import cn.net.normezo.activity.mall3.coupon.AddCouponDialog;
import cn.net.normezo.activity.mall3.coupon.bean.Coupon;
import cn.net.normezo.activity.otheruser.entity.UserInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.common.Constants;
import cn.net.normezo.eng.Address;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.coupon.AddCouponCallBack;
import cn.net.normezo.notificationframe.callback.coupon.CouponListCallBack;
import cn.net.normezo.notificationframe.callback.mall.BuyProductCallBack;
import cn.net.normezo.notificationframe.callback.mall.BuyShoppingCarCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityShoppingCarCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetAddressListDataCallBack;
import cn.net.normezo.notificationframe.callback.user.UserCoinCount;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.CouponToast;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.FormatUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopPingOneBuyActivity extends BaseActivity implements AddCouponCallBack, CouponListCallBack, BuyProductCallBack, BuyShoppingCarCallBack
        , CommodityShoppingCarCallBack, GetAddressListDataCallBack, UserCoinCount {
    private Title title;
    private ListView listView;
    private TextView countMoneyView;

    private TextView wlMoneyView;
    private TextView goldView;
    private TextView hyMoneyView;
    private TextView totalMoneyView;
    private Button nextButton;
    private ImageButton addressButton;
    private TextView addressView;
    private CheckBox goldCheckBox;
    private TextView couponCountView;
    private RelativeLayout couponLayout;
    private TextView couponMoneyView;
    private TextView hyInfoView;
    private boolean isBuyProduct, isShow;
    private boolean dataChanged;
    private CartListAdapter adapter;
    /**
     * Request code for the address list. onActivityResult treats every request code other than
     * 1002 as an address result.
     */
    private final int addressRequestCode = 1000;
    /**
     * Starts at 10, but updateWlMoney sets it to 0 whenever calculateTotal runs, and initViews
     * already triggers that through updateCountMoney.
     */
    private float wlFee = 10;
    private List<OrderData> orders = new ArrayList<OrderData>();
    /**
     * Sum of getCountMoney over orders. calculateTotal and updateMoney rewrite it, and it is
     * passed to the coupon screens as the amount coupons are checked against.
     */
    private float orderTotal = 0;
    /**
     * -1 means no address is selected. The next button refuses to submit while this is 0 or below.
     */
    private int addressId = -1;
    /**
     * Last coin count received from the server. It is kept so refreshAll can recompute coinUsed
     * after a quantity or the coupon changes.
     */
    private int userCoin = 0;
    //优惠券金额
    private float couponFee = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingonebuy);
        Intent intent = getIntent();
        isBuyProduct = intent.getBooleanExtra("isBuyProduct", false);
        isShow = intent.getBooleanExtra("isShow", true);
        // A direct purchase carries one OrderData under "data", while a cart checkout carries a
        // List under the same key.
        if (isBuyProduct) {
            OrderData orderData = (OrderData) intent.getSerializableExtra("data");
            orders.add(orderData);
        } else {
            List<OrderData> orderDatas = (List<OrderData>) intent.getSerializableExtra("data");
            orders.addAll(orderDatas);
        }
        initViews();
    }

    /**
     * Any message shows a new AddCouponDialog. onActivityResult posts one when the coupon result
     * sets "isadd".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddCouponDialog addCouponDialog = new AddCouponDialog();
            addCouponDialog.show(getSupportFragmentManager(), addCouponDialog.toString());

        }
    };

    public void initViews() {
        // The reply arrives in getAddressListDataSuc, which fills in the default address.
        AppModel.INSTANCE.mallModel().requestAddressList(0);
        initTitle();
        listView = (ListView) findViewById(R.id.lv_shopping);
        totalMoneyView = (TextView) findViewById(R.id.shoppingcart_tv_money);
        nextButton = (Button) findViewById(R.id.shoppingcart_bottom_layout_bt_next);
        // Must run before the listener setup below, because goldCheckBox, addressButton and
        // addressView are found inside the header and footer views.
        initHeaderAndFooter();
        listView.setDivider(null);
        goldCheckBox.setOnCheckedChangeListener(new GoldCheckListener());
        addressButton.setOnClickListener(clickListener);
        addressView.setOnClickListener(clickListener);
        adapter = new CartListAdapter(orders, this, isBuyProduct, isShow);
        adapter.setEditable(false);
        listView.setAdapter(adapter);
        nextButton.setOnClickListener(clickListener);
        updateCountMoney();
    }

    private void initTitle() {
        title = (Title) findViewById(R.id.view_title);
        title.setLineColorId(R.color.color_dadada);
        title.initTitle(getString(R.string.order), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only commodityShoppingCarSuc sets dataChanged, so the caller receives the edited
                // orders only when a quantity changed. Otherwise no result is set.
                if (dataChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) orders);
                    setResult(RESULT_OK, intent);
                }
                ShopPingOneBuyActivity.this.finish();
            }
        });
    }

    private void initHeaderAndFooter() {
        LayoutInflater inflater = getLayoutInflater();
        View headerView = inflater.inflate(R.layout.header_shoppingone, null);
        View footerView = inflater.inflate(R.layout.footer_shoppingone, null);
        initHeaderViews(headerView);
        initFooterViews(footerView);
        // The header and footer are added before initViews attaches the adapter.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
    }

    private void initFooterViews(View footerView) {
        countMoneyView = (TextView) footerView.findViewById(R.id.shoppingcart_buy_tv_countMoney);
        wlMoneyView = (TextView) footerView.findViewById(R.id.shoppingcart_buy_tv_wlMoney);
        goldView = (TextView) footerView.findViewById(R.id.shoppingcart_buy_tv_gold);
        hyMoneyView = (TextView) footerView.findViewById(R.id.shoppingcart_buy_tv_hymoney);
        goldCheckBox = (CheckBox) footerView.findViewById(R.id.shoppingcart_buy_cb_isgold);
        couponCountView = (TextView) footerView.findViewById(R.id.shoppingcart_buy_tv_couponCount);
        couponLayout = (RelativeLayout) footerView.findViewById(R.id.shoppingcart_buy_layout_coupon);
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the coupon list with the current order sum so it can judge which coupons
                // apply.
                Navigator.openCouponList(ShopPingOneBuyActivity.this, orderTotal);
            }
        });
        couponMoneyView = (TextView) footerView.findViewById(R.id.shoppingcart_buy_tv_couponMoney);
        hyInfoView = (TextView) footerView.findViewById(R.id.shoppingcart_buy_tv_hyInfo);

    }

    private void initHeaderViews(View headerView) {
        addressButton = (ImageButton) headerView.findViewById(R.id.shoppingcart_buy_bt_address);
        addressView = (TextView) headerView.findViewById(R.id.shoppingcart_buy_tv_address);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The coin count is requested again on every resume. The reply drives onUserCoinCountSuc
        // or onUserCoinCountFail.
        AppModel.INSTANCE.userModel().requestUserCoinCount();
        updateCountMoney();

    }

    /**
     * Order matters here. updateCountMoney recalculates orderTotal and the shipping fee,
     * updateCoinInfo then derives coinUsed, and updateMoney uses that coinUsed.
     */
    private void refreshAll() {
        updateCountMoney();
        updateCoinInfo(userCoin);
        updateMoney(useGold);
    }

    private void updateCoinInfo(int userCoin) {
        // coinUsed becomes the smaller of the user's coins and the most coins the items accept.
        // For example, 300 coins against a limit of 500 gives 300, shown as 3.00 because 100 coins
        // count as one unit of money. If either value is 0, the previous coinUsed is kept and the
        // checkbox is not enabled here.
        int maxCoin = getTotalMaxCoin();
        if (maxCoin > 0 && userCoin > 0) {
            if (userCoin < maxCoin) {
                coinUsed = userCoin;
            } else {
                coinUsed = maxCoin;
            }
            goldCheckBox.setClickable(true);
            goldCheckBox.setEnabled(true);
        }
        goldView.setText(String.format(getString(R.string.shoppingcart_hy), coinUsed, FormatUtil.formatMoney(coinUsed / 100f)));
    }

    private class GoldCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            useGold = isChecked;
            // With no coins to use, the totals are left as they are, so ticking the box changes
            // nothing shown. The submit button reads useGold to decide whether coinUsed is sent.
            if (coinUsed > 0) {
                updateMoney(isChecked);
            } else {
                coinUsed = 0;
                //不用使用惠币逻辑处理
            }

        }

    }

    public int dpToPx(int dp) {
        return ScreenUtil.dpToPx(this, dp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 1002 is handled as the coupon result, which carries either "isadd" or a Coupon.
            if (requestCode == 1002) {
                if (data != null) {
                    // When "isadd" is set, the add-coupon dialog is shown through handler instead
                    // of a coupon being applied.
                    if (data.getBooleanExtra("isadd", false)) {
                        handler.sendEmptyMessage(1000);
                    } else {
                        Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
                        if (null != coupon) {
                            couponFee = coupon.getFee();
                            couponMoneyView.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
                            couponMoneyView.setText(String.format(getString(R.string.couponMoney), couponFee));
                            couponId = coupon.getId();
                            // Saves the usable-coupon count at the current sum as a threshold.
                            // updateMoney drops this coupon once the count at a new sum falls
                            // below it, for example after lowering a quantity means fewer coupons
                            // apply.
                            couponThreshold = AppModel.INSTANCE.couponMode().getUsableCouponCount(orderTotal);
                            refreshAll();
                        }
                    }
                }
            } else {
                if (data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    if (address != null) {
                        addressPosition = data.getIntExtra("position", 0);
                        addressId = address.getId();
                        addressView.setText(address.getUserAddress());
                    }
                    // A size of 0 clears the selection even if an address extra also came back.
                    int addressSize = data.getIntExtra("size", -1);
                    if (addressSize == 0) {
                        addressId = -1;
                        addressView.setText("");
                    }
                }
            }
            // Only results with RESULT_OK reach the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Joins the ids of all orders with commas, so ids 3, 7 and 9 give "3,7,9", and an empty list
     * gives an empty string. buyShoppingCar sends this string.
     */
    public String getOrderIds() {
        String orderIds = "";
        for (int i = 0; i < orders.size(); i++) {
            orderIds += orders.get(i).getId();
            if (i != orders.size() - 1) {
                orderIds += ",";
            }
        }
        return orderIds;
    }

    @Override
    public void commodityShoppingCarSuc(int position, int id, int quantity, Constants.COMMODITY_OPT opt) {
        dataChanged = true;
        OrderData orderData = orders.get(position);
        orderData.setQuantity(quantity);
        DialogUtil.INSTANCE.dismissDialog();
        adapter.notifyDataSetChanged();
        refreshAll();
    }

    @Override
    public void commodityShoppingCarFail(int code, String msg) {
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(getApplication(), msg);
    }

    private int couponThreshold = 0;

    @Override
    public void onBuyProductSuc(int code, int orderId, String orderNumber, double totalFee) {
        finishWithOrder(orderId, orderNumber, totalFee);
    }

    @Override
    public void onBuyProductFail(int code, String message) {
        showError(message);
    }

    @Override
    public void onBuyShoppingSuc(int code, int orderId, String orderNumber, double totalFee) {
        finishWithOrder(orderId, orderNumber, totalFee);
    }


    @Override
    public void onBuyShoppingFail(int code, String message) {
        showError(message);
    }

    /**
     * Shared by both purchase paths. It reloads the cart list (and the coupon list when a coupon
     * was used), gives the caller RESULT_OK with code 1, and sends a local "nectar.myOrderMode"
     * broadcast. It then opens the pay screen for the new order; finish() is called before the pay
     * screen starts.
     */
    private void finishWithOrder(int orderId, String orderNumber, double totalFee) {
        AppModel.INSTANCE.mallModel().requestShoppingCarList(0);
        if (couponId > 0) {
            AppModel.INSTANCE.couponMode().requestCouponList();
        }
        DialogUtil.INSTANCE.dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("code", 1);
        setResult(RESULT_OK, intent);
        finish();
        Intent orderTimeLimitIntent = new Intent("nectar.myOrderMode");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(orderTimeLimitIntent);
        Navigator.openPay(this, orderId, orderNumber, totalFee);
        // Lowers the locally cached coin count by one.
        updateUserCoin(-1);
    }

    public void showError(String message) {
        ToastUtil.show(getApplication(), message);
        DialogUtil.INSTANCE.dismissDialog();
    }

    @Override
    public void onUserCoinCountSuc(int count) {
        userCoin = count;
        updateMoney(goldCheckBox.isChecked());
        updateCoinInfo(count);
    }

    @Override
    public void onUserCoinCountFail(int code, String message) {
        ToastUtil.show(getApplication(), message);
        // After a failure, the coin line becomes a tap-to-retry control that sends the coin
        // request again.
        goldView.setText(getString(R.string.click_reload_coin));
        goldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppModel.INSTANCE.userModel().requestUserCoinCount();
            }
        });
    }

    private int couponId = -1;
    private boolean useGold;
    private int coinUsed;


    /**
     * Recomputes the payable total from scratch. For example, items summing to 120.00, with the
     * box ticked, 500 coins used and a 10.00 coupon, give 120.00 - 5.00 - 10.00 = 105.00, plus
     * shipping of 0. A discount larger than the sum clamps the result to 0 before shipping is
     * added.
     */
    private void updateMoney(boolean isChecked) {
        float discountTotal = 0f;//商品原价
        float preferHyCount = 0f;//商品惠币优惠
        orderTotal = 0;
        String couponInfo = "";
        String hyMoneyInfo = "";
        for (OrderData orderData : orders) {
            double countMoney = orderData.getCountMoney();
            orderTotal += countMoney;
        }

        discountTotal = orderTotal;
        if (isChecked) {
            // 100 coins are worth one unit of money, so 250 coins take 2.50 off.
            preferHyCount = coinUsed / 100f;
            hyMoneyInfo = String.format(getString(R.string.shopping_yh_hm_Info), preferHyCount);
        }

        //优惠券
        int couponCount = AppModel.INSTANCE.couponMode().getUsableCouponCount(calculateTotal());
        // While couponThreshold is still 0, a non-negative count always takes this branch. The
        // coupon is only dropped once fewer coupons apply than when it was picked.
        if (couponCount >= couponThreshold) {
            couponCountView.setText(String.format(getString(R.string.coupon_count), couponCount));
        } else {
            couponFee = 0f;
            couponId = -1;
            couponMoneyView.setPadding(dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(0));
            couponMoneyView.setText("");
            if (couponCount > 0) {
                couponCountView.setText(String.format(getString(R.string.coupon_count), couponCount));
            } else {
                couponCountView.setText("");
            }
        }
        if (couponFee > 0f) {
            couponInfo = String.format(getString(R.string.shopping_yh_couponInfo), couponFee);
        }

        float totalCount = 0;
        String preferInfo = "";
        if (isChecked || couponFee > 0f) {
            totalCount = discountTotal - preferHyCount - couponFee;
            if (totalCount <= 0f) {
                totalCount = 0f;
            }
            if (isChecked && couponFee > 0f) {
                preferInfo = hyMoneyInfo + " + " + couponInfo;
            } else {
                // When only one discount applies the other string is empty, so this just spaces
                // out the one that is present.
                preferInfo = hyMoneyInfo + "   " + couponInfo;
            }
            float countMoney = preferHyCount + couponFee;
            hyMoneyView.setText("-\uffe5" + FormatUtil.formatMoney(countMoney));
        } else {
            totalCount = discountTotal;
            preferInfo = "";
            hyMoneyView.setText("-\uffe50.00");
        }
        hyInfoView.setText(preferInfo);

        // wlFee is added after the clamp to 0.
        float countTotal = totalCount + wlFee;
        String countTotalString = FormatUtil.formatMoney(countTotal);
        totalMoneyView.setText(countTotalString);
    }

    public void updateCountMoney() {
        // Updates only the item-sum line; the discount and payable lines change in updateMoney.
        orderTotal = calculateTotal();
        countMoneyView.setText(String.format(getString(R.string.str_rmbmoney), FormatUtil.formatMoney(orderTotal)));

    }

    /**
     * Besides returning the sum, it stores it in orderTotal and resets the shipping fee through
     * updateWlMoney, and callers rely on both side effects.
     */
    public float calculateTotal() {
        orderTotal = 0;

        for (int i = 0; i < orders.size(); i++) {
            orderTotal += orders.get(i).getCountMoney();

        }
        updateWlMoney(orderTotal);
        return orderTotal;
    }

    public void updateWlMoney(float totalMoney) {
        // shipping is always free
        wlFee = 0;
        wlMoneyView.setText(String.format(getString(R.string.str_rmbmoney), FormatUtil.formatMoney(wlFee)));
    }


    /**
     * Most coins the order accepts, summing maxCoin times quantity per item. For example, 2 × 100
     * plus 1 × 50 gives 250.
     */
    public int getTotalMaxCoin() {
        int totalCoin = 0;
        for (OrderData orderData : orders) {
            int maxCoin = orderData.getMaxCoin();
            int count = orderData.getQuantity();
            totalCoin += count * maxCoin;
        }
        return totalCoin;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.shoppingcart_bottom_layout_bt_next) {
                // Coins are sent only when the box is ticked. Otherwise coinUsed is zeroed, so 0
                // goes to the server.
                if (!useGold) {
                    coinUsed = 0;
                }
                // addressId stays -1 until an address is loaded or picked, and goes back to -1
                // when the address list returns empty.
                if (addressId <= 0) {
                    ToastUtil.show(getApplication(), getString(R.string.sel_address_first));
                    return;
                }
                if (addressView != null) {
                    DialogUtil.INSTANCE.showProgressDialog(ShopPingOneBuyActivity.this, getApplication().getString(R.string.isPostOrder));

                    // A direct purchase submits the single item's product, attribute group and
                    // quantity, while a cart checkout submits the comma-joined order ids. Both
                    // carry the address, the coins and couponId, which is -1 when no coupon is
                    // chosen.
                    if (isBuyProduct) {
                        OrderData orderData = orders.get(0);
                        AppModel.INSTANCE.mallModel().buyProduct(orderData.getProductId(), orderData.getAttributeGroupId(), orderData.getQuantity(), addressId, coinUsed, couponId);
                    } else {
                        AppModel.INSTANCE.mallModel().buyShoppingCar(addressId, coinUsed, getOrderIds(), couponId);
                    }


                } else {
                    ToastUtil.show(getApplication(), getString(R.string.address_is_null));
                }

            } else if (id == R.id.shoppingcart_buy_bt_address || id == R.id.shoppingcart_buy_tv_address) {
                // Passes the current addressPosition to the list. The result comes back under
                // addressRequestCode.
                Navigator.openAddressList(ShopPingOneBuyActivity.this, "position", addressPosition, addressRequestCode);
            }
        }
    };

    /**
     * Changes only the cached UserInfo coin count, by num, and does nothing when no user info is
     * cached.
     */
    private void updateUserCoin(int num) {
        UserInfo userInfo = AppModel.INSTANCE.userModel().getUserInfo();
        if (userInfo != null) {
            int coin = userInfo.getCoin() + num;
            userInfo.setCoin(coin);
        }
    }

    @Override
    public void addCouponSuc(List<Coupon> coupons) {
        DialogUtil.INSTANCE.dismissDialog();
        CouponToast.getInstance().show(this, (ViewGroup) findViewById(R.id.coupon_toast_layout));
        Navigator.openCouponList(ShopPingOneBuyActivity.this, orderTotal);
        // Adds one to the locally cached coin count.
        updateUserCoin(1);

    }

    @Override
    public void addCouponFail(int code, String message) {
        ToastUtil.show(getApplicationContext(), message);
        DialogUtil.INSTANCE.dismissDialog();
        // Shows the add dialog again, with the error code and the current order sum under "CODE"
        // and "MONEY".
        AddCouponDialog addCouponDialog = new AddCouponDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("CODE", code);
        bundle.putFloat("MONEY", calculateTotal());
        addCouponDialog.setArguments(bundle);
        addCouponDialog.show(getSupportFragmentManager(), addCouponDialog.toString());
    }

    @Override
    public void couponListSuc(List<Coupon> couponList) {
        // The count line is updated only when at least one coupon applies, so a count of 0 leaves
        // the old text.
        int couponCount = AppModel.INSTANCE.couponMode().getUsableCouponCount(orderTotal);
        if (couponCount > 0) {
            couponCountView.setText(String.format(getString(R.string.coupon_count), String.valueOf(couponCount)));
        }

    }

    @Override
    public void couponListFail(int code, String message) {

    }

    int addressPosition = 0;

    @Override
    public void getAddressListDataSuc(int totalCount, List<Address> addressList) {
        // Picks the first address flagged as default, or else the first in the list. An empty list
        // leaves the current selection unchanged.
        if (addressList.size() > 0) {
            Address address = null;
            for (Address add : addressList) {
                if (add.isDefault_()) {
                    address = add;
                    break;
                }
            }
            if (null == address) {
                address = addressList.get(0);
            }
            addressId = address.getId();
            addressView.setText(address.getUserAddress());
        }

    }

    @Override
    public void onGetAddressListDataFail(int code, String message) {

    }
}
