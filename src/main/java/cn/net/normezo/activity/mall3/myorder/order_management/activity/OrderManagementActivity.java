/*
 * Shows the user's orders under three radio tabs (all, awaiting payment, merchandise), each backed
 * by its own fragment that showTabFragment creates on first selection, tags with the radio's id
 * and afterwards only shows or hides. Checking a radio drives the RadioGroup listener into
 * showTabFragment, whether the user checks it, onCreate does, or the "cur_tab" extra applied in
 * every onStart does. Order counts from the user model's UserInfo are written into the payment and
 * merchandise labels through updateOrderCounts and setCountText. A local receiver for
 * "nectar.myOrderMode" sets a flag that onRestart checks before re-requesting the counts.
 */
package cn.net.normezo.activity.mall3.myorder.order_management.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.myorder.order_management.fragment.OrderMerchandiseFragment;
import cn.net.normezo.activity.mall3.myorder.order_management.fragment.OrderPaymentFragment;
import cn.net.normezo.activity.mall3.myorder.order_management.fragment.OrderWholeFragment;
import cn.net.normezo.activity.otheruser.entity.OrderTypeCount;
import cn.net.normezo.activity.otheruser.entity.UserInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.user.UserInfoCallBack;
import cn.net.normezo.util.login.LoginChecker;

/**
 * Description : 我的订单管理界面
 */
public class OrderManagementActivity extends BaseActivity implements UserInfoCallBack {
    private RadioButton wholeRadio;// 全部的radiobutton
    private RadioButton merchandiseRadio;// 商品的radiobutton
    private RadioButton paymentRadio;//代付款radiobutton
    private RadioGroup radioGroup;
    /**
     * Registered in onCreate and unregistered in both finish and onDestroy; its received flag
     * tells onRestart whether an order-change broadcast has arrived.
     */
    private OrderModeBroadcastReceiver modeReceiver;
    /**
     * Radio id of the tab whose fragment is currently shown, which is also that fragment's tag; 0
     * means no tab has been shown yet, so there is nothing to hide.
     */
    private int currentTabId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_management_fragmentactivity);
        // Views must be looked up before listeners are bound, and the listener must exist before
        // the whole tab is checked, so that this check reaches showTabFragment and the first
        // fragment is added.
        initViews();
        bindListeners();
        registerModeReceiver();
        wholeRadio.setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the tab named by the launching intent is applied again each time
        // the screen comes back; checking a radio that is already checked fires no listener and
        // starts no new transaction.
        initTabFromIntent();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Counts are re-requested only if an order-change broadcast was received.
        if (modeReceiver != null) {
            if (modeReceiver.received) {
                refreshOrderCount();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (modeReceiver != null) {
            // LocalBroadcastManager.getInstance returns one per-application instance, so
            // unregistering with this activity's context reaches the receiver that was registered
            // with the application context.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(modeReceiver);
        }

    }

    @Override
    public void finish() {
        super.finish();
        if (modeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(modeReceiver);
        }
    }

    private void initTabFromIntent() {
        // Mapping of the extra: 1 selects the payment tab and 2 the merchandise tab; 0, a missing
        // extra or any other value selects the whole tab. For example, cur_tab=2 checks
        // merchandiseRadio, whose listener then shows OrderMerchandiseFragment.
        int currentTab = getIntent().getIntExtra("cur_tab", 0);
        if (currentTab == 1) {
            paymentRadio.setChecked(true);
        } else if (currentTab == 2) {
            merchandiseRadio.setChecked(true);
        } else {
            wholeRadio.setChecked(true);
        }
    }

    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.order_management_radiogroup);
        // The back control just finishes the activity, which also drops the broadcast
        // registration.
        findViewById(R.id.backup).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wholeRadio = (RadioButton) findViewById(R.id.order_management_rb_whole);
        paymentRadio = (RadioButton) findViewById(R.id.order_management_rb_payment);
        merchandiseRadio = (RadioButton) findViewById(R.id.order_management_rb_merchandise);
    }
    
    
    /**
     * 注册广播接收者
     */
    private void registerModeReceiver() {
        modeReceiver = new OrderModeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("nectar.myOrderMode");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(modeReceiver, filter);
    }

    @Override
    public void onUserInfoCallBackSuc(int reqCode, UserInfo userInfo) {
        if (userInfo != null) {
            // A null UserInfo leaves the labels as they were.
            updateOrderCounts(userInfo);
        }
    }

    @Override
    public void onUserInfoCallBackFail(int reqCode, String errInfo) {
    }

    /**
     * 显示选中标签对应的fragment，并隐藏之前的fragment
     */
    private void showTabFragment(int resId) {
        // Fragments are found by the radio id turned into a string, so each tab keeps one fragment
        // instance across switches.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(resId + "");
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // First visit: create the fragment matching the radio and add it to the container under
        // that tag; an unknown id creates nothing.
        if (fragment == null) {
            if (resId == R.id.order_management_rb_whole) {
                fragment = new OrderWholeFragment();
            } else if (resId == R.id.order_management_rb_payment){
                fragment = new OrderPaymentFragment();
            }else if(resId == R.id.order_management_rb_merchandise) {
                fragment = new OrderMerchandiseFragment();
            }
            if (fragment != null) {
                t.add(R.id.myorderfrom_framelayout, fragment, resId + "");
            }
        } else {
            // Already added: mark it visible to the user again and show it instead of adding it
            // again.
            fragment.setUserVisibleHint(true);
            t.show(fragment);
        }
        // The previous tab is hidden in the same transaction, so only one fragment is visible
        // after the commit. For example, switching from whole to payment adds or shows payment and
        // hides whole together.
        if (currentTabId != 0) {
            t.hide(getSupportFragmentManager().findFragmentByTag(currentTabId + ""));
        }
        t.commit();
        // Recorded after the commit so the next switch knows which tag to hide.
        currentTabId = resId;

    }
    

    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            		showTabFragment(checkedId);
            }
        });
     // The labels get whatever UserInfo the user model already holds, before any fresh request.
     updateOrderCounts(AppModel.INSTANCE.userModel().getUserInfo());
    }
    
    
    /**
     * description :更新订单数量
     */
    private void updateOrderCounts(UserInfo userInfo) {
        if (userInfo != null) {
            // Only type 2 (payment label) and type 3 (merchandise label) are shown; other types
            // are ignored, and a type missing from the list leaves its label unchanged.
            for (OrderTypeCount result : userInfo.getOrderTypeCounts()) {
                int orderType = result.getType();
                if (orderType == 2) {
                	  setCountText(getApplicationContext(), paymentRadio, 2,
                              result.getCount());
                } else if (orderType == 3) {
                    setCountText(getApplicationContext(), merchandiseRadio,
                    		3, result.getCount());
                }
            }
        }
    }
    
    public void refreshOrderCount() {
        int userId = LoginChecker.getUserId();
        // Asks the user model for fresh user info, then at once repaints from the UserInfo it
        // currently holds; a result delivered through onUserInfoCallBackSuc repaints the labels
        // again.
        AppModel.INSTANCE.userModel().requestUserInfo(userId);
        updateOrderCounts(AppModel.INSTANCE.userModel().getUserInfo());
    }

    /**
     * description :在标签上显示订单类型和数量
     */
    public  void setCountText(Context context, RadioButton view, int orderStatus,
            int orderCount) {
    	// Builds the label as the status name followed by the count formatted into the
    	// mall_HtmlOrderCount string, and parses the whole as HTML. Status 2 picks the no-pay name
    	// and any other value the commodity name. For example, (2, 4) gives the no-pay name plus
    	// the template filled with "4".
    	String numText = String.format(context.getString(R.string.mall_HtmlOrderCount),
                String.valueOf(orderCount));
    	String orderType;
    	if (orderStatus == 2) {
            orderType = context.getString(R.string.order_typeName_No_Pay);
        } else {
            orderType = context.getString(R.string.order_typeName_Commodity);
        }
        view.setText(Html.fromHtml(orderType + numText));
    }
    
    /**
     * Static, so it holds no reference to the activity; any broadcast it receives only sets the
     * received flag.
     */
    public static class OrderModeBroadcastReceiver extends BroadcastReceiver {
        boolean received = false;
        @Override
        public void onReceive(Context context, Intent intent) {
            received = true;
        }
    }

}
