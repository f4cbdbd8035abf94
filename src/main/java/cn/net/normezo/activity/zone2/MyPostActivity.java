/*
 * Shows one user's posts. onCreate reads "userId" from the launching intent and sets up the title
 * bar. It then creates a PostFragment, passes it the id and mounts it in fl_container through
 * switchFragment.
 */
package cn.net.normezo.activity.zone2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;

public class MyPostActivity extends BaseActivity {
    private Title titleBar;
    private PostFragment postFragment;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);
        // -1 is used when the intent carries no "userId", and nothing here checks it before it
        // reaches the fragment.
        userId = getIntent().getIntExtra("userId", -1);
        initTitle();
        postFragment = new PostFragment();
        postFragment.setUserId(userId);
        switchFragment(postFragment, R.id.fl_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTitle() {
        titleBar = (Title) findViewById(R.id.view_title_);
        titleBar.setBackBtnRes(R.drawable.ic_back_orange);
        // The back button in the title bar just finishes this activity.
        titleBar.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setbackground(R.color.white);
        titleBar.setNextVisible(View.INVISIBLE);
        titleBar.setTitleText(getString(R.string.my_post_), Color.BLACK);
    }
}
