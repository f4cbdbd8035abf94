/*
 * Shows a fans list for one user. onCreate reads the user id from the launching intent and builds
 * the title bar. It then gives the id to a new FansFragment and places that fragment in the
 * fl_container slot through the base class's switchFragment.
 */
package cn.net.normezo.activity.zone2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.FansFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;

public class MyFansActivity extends BaseActivity {
    private Title titleBar;
    private FansFragment fansFragment;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        // A missing "userId" extra yields -1, which reaches the fragment unchanged.
        userId = getIntent().getIntExtra("userId", -1);
        initTitle();
        fansFragment = new FansFragment();
        ((FansFragment) fansFragment).setUserId(userId);
        switchFragment(fansFragment, R.id.fl_container);
    }

    private void initTitle() {
        titleBar = (Title) findViewById(R.id.view_title_);
        titleBar.setBackBtnRes(R.drawable.ic_back_orange);
        titleBar.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setbackground(R.color.white);
        titleBar.setNextVisible(View.INVISIBLE);
        titleBar.setTitleText(getString(R.string.my_fan_), Color.BLACK);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
