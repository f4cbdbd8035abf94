/*
 * Lets the user pay an existing order by WeChat or Alipay, then returns them to the order detail
 * screen. The order id, order number and total fee come from the launching intent; the fee is only
 * displayed and passed to Alipay. WeChat payment takes two steps: a tap asks the pay model for
 * prepay parameters, onWxPostResultSuc receives them, and sendWxPay hands a PayReq to the WeChat
 * SDK, whose outcome comes back through onWxPayResultSuc or onWxPayResultFail. Alipay results
 * arrive through onPaySuc, onPayFail and onPayWaiting, which act only when the reported order
 * number matches this screen's.
 */
package cn.net.normezo.activity.mall3.shopping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.eng.pay.WxPostResult;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.pay.AliPayCallBack;
import cn.net.normezo.notificationframe.callback.pay.WxPayResultCallBack;
import cn.net.normezo.notificationframe.callback.pay.WxPostResultCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.FormatUtil;
import cn.net.normezo.util.ToastUtil;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayActivity extends Base2Activity implements View.OnClickListener, AliPayCallBack, WxPayResultCallBack, WxPostResultCallBack {
    private Title title;
    private TextView payWxView;
    private TextView payAliView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay);
        initViews();
        // Created without an app id. sendWxPay registers the app id from the server reply before
        // each request, and creates the API itself only if this call left it null.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
    }

    private void initViews() {
        // Missing extras fall back to -1 for the order id, null for the order number and 0 for the
        // fee.
        orderId = getIntent().getIntExtra("orderId", -1);
        orderNum = getIntent().getStringExtra("orderNum");
        totalFee = getIntent().getDoubleExtra("totalFee", 0);
        payWxView = (TextView) findViewById(R.id.pay_wx);
        payAliView = (TextView) findViewById(R.id.pay_zfb);
        TextView shopPingMoneyView = (TextView) findViewById(R.id.pay_shoppingMoney);
        shopPingMoneyView.setText(FormatUtil.formatMoney(totalFee));
        title = (Title) findViewById(R.id.view_title);
        payWxView.setOnClickListener(this);
        payAliView.setOnClickListener(this);
        // The title button finishes this screen and reopens the order detail with false, the same
        // path onKeyDown takes for back. Only a successful payment passes true.
        title.initTitle(getString(R.string.charge_), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Navigator.openOrderDetail(PayActivity.this, orderId, false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.pay_wx:
                // The dialog is dismissed in onWxPostResultSuc and in onWxPostResultFail.
                DialogUtil.INSTANCE.showProgressDialog(this, getString(R.string.paying));
                // The order id is sent as a string, and the reply comes back to onWxPostResultSuc
                // or onWxPostResultFail.
                AppModel.INSTANCE.payModel().requestWxPostResult(String.valueOf(orderId));
                break;
            case R.id.pay_zfb:
                AppModel.INSTANCE.payModel().payWithAlipay(this, totalFee, orderNum);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Navigator.openOrderDetail(this, orderId, false);
        }

        return false;
    }

    @Override
    public void onPaySuc(String order) {
        // TextUtils.equals compares nulls without failing, so a result is also accepted when both
        // order numbers are null. Results for any other order are ignored.
        if (TextUtils.equals(order, orderNum)) {
            ToastUtil.show(getApplication(), getString(R.string.mall_pay_suc_));
            Navigator.openOrderDetail(this, orderId, true);
            finish();
        }
    }

    @Override
    public void onPayFail(String order) {
        if (TextUtils.equals(order, orderNum)) {
            ToastUtil.show(getApplication(), getString(R.string.mall_pay_fail_));
        }

    }

    @Override
    public void onPayWaiting(String order) {
        if (TextUtils.equals(order, orderNum)) {
            ToastUtil.show(getApplication(), getString(R.string.mall_pay_waiting_));
        }
    }

    private IWXAPI wxApi;
    private int orderId;
    private String orderNum;
    private double totalFee;

    @Override
    public void onWxPostResultSuc(String order, WxPostResult postResult) {
        DialogUtil.INSTANCE.dismissDialog();
        sendWxPay(postResult);
    }

    @Override
    public void onWxPostResultFail(int code, String msg) {
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(getApplication(), msg);
    }

    /**
     * Copies the server's prepay fields one to one into a PayReq. If WeChat is not installed, the
     * user gets a toast and no request is sent.
     */
    private void sendWxPay(WxPostResult postResult) {
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(this, postResult.getAppId(), false);
        }

        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(getApplication(), getString(R.string.not_install_we_xin));
            return;
        }

        wxApi.registerApp(postResult.getAppId());
        PayReq req = new PayReq();
        req.appId = postResult.getAppId();
        req.partnerId = postResult.getPartnerId();
        req.prepayId = postResult.getPrepayId();
        req.packageValue = postResult.getPackageValue();
        req.nonceStr = postResult.getNonceStr();
        req.timeStamp = postResult.getTimestamp();
        req.sign = postResult.getSign();
        wxApi.sendReq(req);
    }

    @Override
    public void onWxPayResultSuc() {
        ToastUtil.show(getApplication(), getString(R.string.wx_pay_suc));
        Navigator.openOrderDetail(PayActivity.this, orderId, true);
        finish();
    }

    @Override
    public void onWxPayResultFail(int code, String message) {
        ToastUtil.show(getApplication(), getString(R.string.wx_pay_fail) + message);
    }
}
