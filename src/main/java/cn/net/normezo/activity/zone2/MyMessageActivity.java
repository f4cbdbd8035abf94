/*
 * Hosts a MessageFragment in the fl_container slot of the activity_my_casket layout, under a white
 * title bar whose back button finishes the activity. Unlike the fans and post screens, it reads no
 * intent extras.
 */
package cn.net.normezo.activity.zone2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;

public class MyMessageActivity extends BaseActivity {
    private Title titleBar;
    private MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_casket);
        initTitle();
        messageFragment = new MessageFragment();
        switchFragment(messageFragment, R.id.fl_container);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        // The right-hand title action is hidden but keeps its layout space, since INVISIBLE rather
        // than GONE is used.
        titleBar.setNextVisible(View.INVISIBLE);
        titleBar.setTitleText(getString(R.string.my_message_), Color.BLACK);
    }
}
