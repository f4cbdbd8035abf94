/*
 * Order confirmation screen whose address row opens the address picker with request code 2000.
 * When the picker returns RESULT_OK, the returned Address's user address is shown in the address
 * text.
 */
package cn.net.normezo.activity.mall3.shopping.shoppingcart.order_form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.Address;
import cn.net.normezo.navigation.Navigator;

public class Activity_OrderFormConfirm extends BaseActivity implements View.OnClickListener {

    /**
     * Sent with the picker request; onActivityResult does not compare the code it receives against
     * it.
     */
    private final int requestCode=2000;

    private LinearLayout addressLayout;

    private TextView addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderformconfirm);
        initViews();
        initListeners();
    }

    public void initViews(){

        addressText=(TextView) findViewById(R.id.activity_orderformconfirm_tv_address);
        addressLayout=(LinearLayout)findViewById(R.id.activity_orderformconfirm_layout_address);
    }

    public void initListeners(){
        addressLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the address layout is registered with this listener, so every click here opens the
        // picker.
        Navigator.openAddressPicker(Activity_OrderFormConfirm.this,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Reads the "address" extra (the picker's Address) only on RESULT_OK. data is assumed to be non-null here.
            Address address = (Address) data.getSerializableExtra("address");
            // A missing address extra clears the text.
            addressText.setText(address == null ? null : address.getUserAddress());
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
