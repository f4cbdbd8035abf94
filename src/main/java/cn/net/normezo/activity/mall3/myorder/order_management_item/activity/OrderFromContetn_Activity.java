/*
 * Shows one order in detail, found by the "orderId" extra, in a ListView: the header carries the
 * status, address and latest logistics entry, the rows are the order's items, and the footer lists
 * amounts and times. loadOrderDetail asks the mall model for the order, and orderIndoCallBackSuc
 * fills the header, rows and footer, with updateStatusUi picking colours and buttons by status.
 * Depending on orderStatus, the bottom buttons and the header lead to logistics, payment, the
 * completed-order screen, the mall home or a delete confirmation. After a deletion, or when
 * reopened with "isPay" set, a "nectar.myOrderMode" local broadcast is sent so the order list
 * screens reload.
 */
package cn.net.normezo.activity.mall3.myorder.order_management_item.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.myorder.order_management_item.adapter.OrderItemAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.Address;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.eng.mall.LastShoppingItem;
import cn.net.normezo.eng.mall.OrderInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.DeleteOrderFromCallBack;
import cn.net.normezo.notificationframe.callback.mall.OrderIndoCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.ui.ViewMoneyEntry;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.FormatUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.ArrayList;

/**
 * Description :订单详情显示界面    我的订单或者，确认下单等界面跳转过来显示详情的界面
 *
 */
public class OrderFromContetn_Activity extends BaseActivity implements
	View.OnClickListener, DeleteOrderFromCallBack, OrderIndoCallBack, XListView.IXListViewListener {
    
    private Title titleBar;
    private Button customerServiceButton;// 客服
    private ListView contentListView;
    private OrderInfo orderInfo;
    private LinearLayout userInfoLayout;
    /**
     * Backing list shared with the adapter; the success callback appends to it, so it must be
     * cleared before a reload or the items repeat.
     */
    private ArrayList<OrderData> orderDataList;
    private LayoutInflater inflater;
    private OrderItemAdapter adapter;
    private ViewMoneyEntry commodityEntry;// 商品金额
    private ViewMoneyEntry shippingFeeEntry;// 运费
    private ViewMoneyEntry coinEntry;// 优惠币金额
    private ViewMoneyEntry couponEntry;// 优惠券的的金额
    private ViewMoneyEntry moneyEntry;// 实付款
    private ViewMoneyEntry numberEntry;// 订单编号
    private ViewMoneyEntry buyTimeEntry,payTimeEntry,sendTimeEntry;//  购买时间
    private TextView stateView;// 订单状态的view
    private TextView userInfoView;// 个人信息的view
    private TextView logisticsInfoView;// 物流信息的view
    private TextView logisticsTimeView;// 物流时间的view
    private TextView sendTimeView;// 预计发货时间的view
    private LinearLayout bottomLayout;
    private Button deleteButton;// 删除按钮
    private Button logisticsButton;// 物流按钮
    private Button merchandiseButton;// 商品按钮

    /**
     * Copied from the loaded order in the success callback and 0 until then. No branch of the
     * merchandise-button routing handles 0, so that button does nothing before the first load.
     */
    private int orderStatus;// 订单状态
    private LoadEmptyFailView loadView;
    /**
     * Taken from the "orderId" extra, -1 when the extra is missing; it is not read again in
     * onNewIntent, so a new intent reloads the same order.
     */
    private int orderId;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.order_managaement_item_fragmentactivity);
        super.onCreate(savedInstanceState);
        initViews();
        setupViews();
    }

    public void initViews() {
        orderDataList = new ArrayList<OrderData>();// 用于显示itemlist的列表
        orderId = getIntent().getIntExtra("orderId", -1);
        inflater = getLayoutInflater();
        titleBar = (Title) findViewById(R.id.view_title);
        contentListView = (ListView) findViewById(R.id.orderfrom_content_lv);
        contentListView.setDivider(null);
        loadView = (LoadEmptyFailView) findViewById(R.id.view_loadinglayout);
        deleteButton = (Button) findViewById(R.id.order_management_item_bt_delete);
        deleteButton = (Button) findViewById(R.id.order_management_item_bt_delete);
        sendTimeView = (TextView) findViewById(R.id.order_management_item_tv_sendTime);
        bottomLayout = (LinearLayout) findViewById(R.id.order_management_item_bottom_layout);
        logisticsButton = (Button) findViewById(R.id.order_management_item_bt_wuliu);
        merchandiseButton = (Button) findViewById(R.id.order_management_item_bt_merchandise);
        // The loading view stays up until the detail callback hides it or shows the failure view.
        loadView.showLoadingView();

    }
    
    
    @Override
    protected void onNewIntent(Intent newIntent) {
    	super.onNewIntent(newIntent);
    	// Only a new intent flagged isPay reloads. The items are cleared so the fresh result is
    	// not appended to the old ones, and the broadcast tells the list screens the order
    	// changed.
    	boolean isPay = newIntent.getBooleanExtra("isPay", false);
    	if(isPay) {
    		orderDataList.clear();
    		loadView.showLoadingView();
    		sendOrderModeBroadcast();
    		loadOrderDetail();
    	}
    }
    
    
    private void sendOrderModeBroadcast() {
    	Intent intent = new Intent("nectar.myOrderMode");
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // for the same action get it.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public void setupViews() {
        // Header and footer are added before setAdapter, which ListView requires on older platform
        // versions.
        addHeaderAndFooter();
        adapter = new OrderItemAdapter(this, orderDataList);// 订单列表的适配器
        contentListView.setAdapter(adapter);
        // 添加监听器
        deleteButton.setOnClickListener(this);
        logisticsButton.setOnClickListener(this);
        merchandiseButton.setOnClickListener(this);
        // Retry from the failure view repeats the detail request for the same orderId.
        loadView.init(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadOrderDetail();
			}
		},"");
        loadOrderDetail();
    }

    /**
     * description :添加头部尾部到listview中
     */
    public void addHeaderAndFooter() {
        View headerView = inflater.inflate(R.layout.header_orderfrom_content, null);
        View footerView = inflater.inflate(R.layout.footer_orderfrom_content, null);
        bindHeaderViews(headerView);
        bindFooterViews(footerView);
        contentListView.addHeaderView(headerView);
        contentListView.addFooterView(footerView);
    }
    
    
    /**
     * description :尾部的view的控件的初始化
     */
    private void bindFooterViews(View view) {
        commodityEntry = (ViewMoneyEntry) view.findViewById(R.id.footerview_orderinfo_commodity);
        shippingFeeEntry = (ViewMoneyEntry) view
                .findViewById(R.id.footerview_orderinfo_shoppingfee);
        coinEntry = (ViewMoneyEntry) view.findViewById(R.id.footerview_orderinfo_coin);
        couponEntry = (ViewMoneyEntry) view.findViewById(R.id.footerview_orderinfo_coupon);
        moneyEntry = (ViewMoneyEntry) view.findViewById(R.id.footerview_orderinfo_money);
        numberEntry = (ViewMoneyEntry) view.findViewById(R.id.footerview_orderinfo_number);
        buyTimeEntry = (ViewMoneyEntry) view.findViewById(R.id.footerview_orderinfo_buytime);
        payTimeEntry = (ViewMoneyEntry) view.findViewById(R.id.footerview_orderinfo_paytime);
        sendTimeEntry = (ViewMoneyEntry) view.findViewById(R.id.footerview_orderinfo_sendtime);
    }

    /**
     * description : 头部的view的控件的初始化
     */
    private void bindHeaderViews(View view) {
        stateView = (TextView) view.findViewById(R.id.orderfrom_header_state);
        userInfoView = (TextView) view.findViewById(R.id.orderfrom_header_userInfo);
        logisticsInfoView = (TextView) view.findViewById(R.id.orderfrom_header_wlinfo);
        logisticsTimeView = (TextView) view.findViewById(R.id.orderfrom_header_wltime);
        customerServiceButton = (Button) view.findViewById(R.id.order_btn_customerService);
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Navigator.openCustomerService(OrderFromContetn_Activity.this);
            }
        });
        userInfoLayout = (LinearLayout) view.findViewById(R.id.header_orderfrom_content_userInfoLlayout);
        userInfoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the address/logistics header or the logistics button opens logistics with the
        // address text currently shown in the header.
        if (id == R.id.header_orderfrom_content_userInfoLlayout || id == R.id.order_management_item_bt_wuliu) {
        	Navigator.openLogistics(this, orderId, userInfoView.getText().toString());
        } else if (id == R.id.order_management_item_bt_delete) {
            // Deletion needs confirmation. Confirming sends the delete request and swaps the
            // dialog for a progress dialog, which both delete callbacks dismiss.
            DialogUtil.INSTANCE.showCustomDialog(this,
                    "你确定删除这个订单", "删除后将无法恢复了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	AppModel.INSTANCE.mallModel().deleteOrder(orderId);
                            DialogUtil.INSTANCE.dismissDialog();
                            DialogUtil.INSTANCE.showProgressDialog(OrderFromContetn_Activity.this, "正在删除订单....");
                        }
                    });
        } else if (id == R.id.order_management_item_bt_merchandise) {
            // Routing by status: 7 to 10 open the mall home, and 5 and 6 the completed-order
            // screen. Status 1 opens payment with this order's id, number and total fee, and 2 to
            // 4 open logistics with no address text. Any other status does nothing; for example,
            // status 6 opens the completed-order screen for orderId.
            if (orderStatus == 7
                    || orderStatus == 10
                    || orderStatus == 8
                    || orderStatus == 9) {
            	Navigator.openMallHome(this);
            } else if (orderStatus == 6
                    || orderStatus == 5) {
                Navigator.openCompletedOrder(this, orderId);
            } else if (orderStatus == 1) {
            	Navigator.openPayment(this, orderInfo.getOrderId(), orderInfo.getOrderNum(), orderInfo.getTotalFee());
            } else if (orderStatus == 3
                    || orderStatus == 2
                    || orderStatus == 4) {// 查看物流
            	Navigator.openLogistics(this, orderId, "");
            }
        }
    }
    
    /**
     * description :加载订单详情数据
     */
    public void loadOrderDetail() {
    	AppModel.INSTANCE.mallModel().requestOrderInfo(orderId);
    }

    /**
     * description :根据状态去替换页面ui
     */
    public void updateStatusUi(int orderStatus) {
        // The badge colour defaults to red_11, which is kept for statuses 5 and 6 and any unlisted
        // value.
        int colorRes = R.color.red_11;
        switch (orderStatus) {
            case 1:
                // Status 1: yellow badge, delete shown, logistics hidden.
                colorRes = R.color.yellow_fb9f26;
                logisticsButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                merchandiseButton.setText("");
                break;
            case 2:
            case 3:
            case 4:
                colorRes = R.color.blue_487ef8;
                if (deleteButton.getVisibility() == View.VISIBLE) deleteButton.setVisibility(View.GONE);
                customerServiceButton.setVisibility(View.VISIBLE);
                // Status 4 only hides the logistics button and keeps the bottom bar; statuses 2
                // and 3 go on to hide the whole bar and show the expected send time.
                if(orderStatus == 4) {
                	logisticsButton.setVisibility(View.GONE);
                	merchandiseButton.setText("");
                    break;
                }
                bottomLayout.setVisibility(View.GONE);
                sendTimeView.setVisibility(View.VISIBLE);
                // Reads this.orderInfo, so that field must be assigned before this method is
                // called; the time is shown only if it passes the isEmpty check.
                String goalSendTime = orderInfo.getGoalSendTime();
                if(!isEmpty(goalSendTime)) {
                	sendTimeView.setText(Html.fromHtml("预计 <font color=\"#FF0000\">"+goalSendTime+""));
                }
                break;
            case 5:
            case 6:
                customerServiceButton.setVisibility(View.VISIBLE);
                merchandiseButton.setText("");
                customerServiceButton.setVisibility(View.VISIBLE);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                // Statuses 7 to 10 get a grey badge and no logistics button; only 7 also shows
                // delete.
                if (orderStatus == 7) {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                colorRes = R.color.gray_929292;
                logisticsButton.setVisibility(View.GONE);
                merchandiseButton.setText("");
                break;
            default:
                break;
        }
        // The status text comes from the model, given the status and the mallMyordertype array.
        stateView.setText(AppModel.INSTANCE.mallModel().getStatusName(this, orderStatus, R.array.mallMyordertype));
        stateView.setBackgroundResource(colorRes);
    }
    
    
    @Override
    public void orderIndoCallBackSuc(int reqCode, OrderInfo orderInfo) {
        // The field is set first because updateStatusUi reads orderInfo for statuses 2 and 3;
        // orderStatus is stored only afterwards, from the same order.
        this.orderInfo = orderInfo;
        titleBar.initTitle(this, orderInfo.getOrderNum() + "");
        updateStatusUi(orderInfo.getStatus());
        orderStatus = orderInfo.getStatus();
        // Items are appended, not replaced, and the adapter is notified before the footer total is
        // summed from the same list.
        orderDataList.addAll(orderInfo.getItems());
        adapter.notifyDataSetChanged();
        updateTotalPrice();
        shippingFeeEntry.setText(formatMoney(orderInfo.getShippingFee()));
        moneyEntry.setText(formatMoney(orderInfo.getTotalFee()));
        numberEntry.setText(orderInfo.getOrderNum());
        buyTimeEntry.setText(orderInfo.getCreateTime());
        String payTime = orderInfo.getPayTime();
        // The pay time, send time, coupon line and coin line each stay hidden unless the order has
        // a value for them.
        if(!isEmpty(payTime)) {
        	payTimeEntry.setVisibility(View.VISIBLE);
        	payTimeEntry.setText(payTime);
        }
        String sendTime = orderInfo.getSendTime();
        if(!isEmpty(sendTime)) {
        	sendTimeEntry.setVisibility(View.VISIBLE);
        	sendTimeEntry.setText(sendTime);
        }
        if(orderInfo.getReducedByCoupon() > 0) {
	        couponEntry.setVisibility(View.VISIBLE);
	        couponEntry.setText("-" + formatMoney(orderInfo.getReducedByCoupon()));
        }

        // 设置地址信息
        Address address = orderInfo.getContact();
        // Address text: the name directly followed by the mobile number on the first line, then
        // province, city, area and street address joined on the second.
        userInfoView.setText(address.getName() + ""
                + address.getMobile() + "\n" + address.getProvince()
                + address.getCity() + address.getArea() + address.getAddress());
        LastShoppingItem lastshippingitem = orderInfo.getLastshippingitem();
        // The logistics block under the address becomes visible only when the order carries a last
        // shipping entry.
        if (lastshippingitem != null) {
        	userInfoLayout.setVisibility(View.VISIBLE);
            logisticsInfoView.setText(lastshippingitem.getContent());// 物流信息
            logisticsTimeView.setText(lastshippingitem.getTime());// 物流的时间
        }
        // The coin line is shown when getTotalCount is positive, and it displays
        // getNormezoCoinToMoney as a negative amount.
        if (orderInfo.getTotalCount() > 0) {
            coinEntry.setVisibility(View.VISIBLE);
            coinEntry.setText("-" + formatMoney(orderInfo.getNormezoCoinToMoney()));
        }
        loadView.hideAllView();
    }

    @Override
    public void orderIndoCallBackFail(int reqCode, String errInfo) {
        // The toast joins the request code and the message without a separator; for example, code
        // 3 and "timeout" show "3timeout".
        ToastUtil.show(getApplicationContext(), reqCode + errInfo);
        loadView.showFailedView();
    }
    
    public boolean isEmpty(String str) {
    	// Treats null, the empty string and the literal text "null" as empty, so a serialized null
    	// does not reach the screen.
    	return str == null || "".equals(str) || "null".equals(str);
    }

    /**
     * description :更新订单总的金额
     */
    public void updateTotalPrice() {
        // Sums getCountMoney over all loaded items for the goods amount; for example, items of
        // 12.5 and 30 give 42.5 before formatting. The quantity total is not displayed.
        double totalPrice = 0;
        int count = 0;
        for (OrderData data : orderDataList) {
            totalPrice += data.getCountMoney();
            count += data.getQuantity();
        }
        commodityEntry.setText(formatMoney(totalPrice));
    }
    
    /**
     * @param price 金钱
     * @return 格式化过的数据
     */
    
    public String formatMoney(double price) {
    	// FormatUtil.format renders the number, which is then placed into the str_rmbmoney
    	// template.
    	return String.format(getString(R.string.str_rmbmoney), FormatUtil.format(price));
    }

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onDeleteOrderFromSuc(int reqCode) {
		// The broadcast goes out before finishing, so the order lists flag the change and reload
		// on resume.
		sendOrderModeBroadcast();
		DialogUtil.INSTANCE.dismissDialog();
		ToastUtil.show(getApplicationContext(), "");
		finish();
	}

	@Override
	public void onDeleteOrderFromFail(int reqCode, String errInfo) {
		// Shows the server message and closes the progress dialog; the screen stays open.
		ToastUtil.show(getApplicationContext(), errInfo);
		DialogUtil.INSTANCE.dismissDialog();
	}
}
