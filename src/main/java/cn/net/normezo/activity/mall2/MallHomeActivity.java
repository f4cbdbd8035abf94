/*
 * Mall home screen. In onCreate it creates a NewMallFragment, marks it standalone and adds it into
 * R.id.fl_mall_home_container.
 */
package cn.net.normezo.activity.mall2;

import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.newmall.NewMallFragment;
import cn.net.normezo.base.BaseActivity;

/**
 * 购物街首页Activity
 */
public class MallHomeActivity extends BaseActivity {
    private NewMallFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_home);
        initFragment();
    }

    private void initFragment() {
        homeFragment = new NewMallFragment();
        // The standalone flag is set before addFragment, so it is already in place when the
        // fragment is attached.
        homeFragment.setStandalone(true);
        addFragment(homeFragment, R.id.fl_mall_home_container);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }
}
