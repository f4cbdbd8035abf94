/*
 * Customer service entry screen. It hosts a new AfterSaleFragment in R.id.fl_container under a
 * white title bar. The bar has an orange back button that finishes the activity, a black title and
 * an invisible right-hand button.
 */
package cn.net.normezo.activity.mall2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.detail.aftersale.AfterSaleFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;

/**
 * 客户服务 入口
 */
public class CustomerServiceActivity extends BaseActivity{

    private Title titleView;
    private AfterSaleFragment serviceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer_service);

        initTitle();
        serviceFragment = new AfterSaleFragment();
        // A new fragment is created on every onCreate and put into the container through
        // switchFragment.
        switchFragment(serviceFragment, R.id.fl_container);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitle(){
        titleView = (Title) findViewById(R.id.view_title_);
        titleView.setBackBtnRes(R.drawable.ic_back_orange);
        titleView.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerServiceActivity.this.finish();

            }
        });
        titleView.setbackground(R.color.white);
        // INVISIBLE rather than GONE keeps the right-hand button's space in the title layout while
        // hiding it.
        titleView.setNextVisible(View.INVISIBLE);
        titleView.setTitleText(getString(R.string.my_customer_service), Color.BLACK);
    }


}
