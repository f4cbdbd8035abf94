/*
 * Hosts either a fans list or a followed-users list for the user id in the "uid" extra, with the
 * "type" extra choosing which list and title are shown.
 */
package cn.net.normezo.activity.otheruser;

import android.content.Intent;
import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.activity.zone2.FollowFriendsFragment;
import cn.net.normezo.base.list.BaseFinFragmentActivity;
import cn.net.normezo.ui.view.Title;

/**
 * 说明：关注和粉丝页面
 */
public class ProfileFollowAndFansActivity extends BaseFinFragmentActivity {

    private int uid;
    private String type;
    private Title title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_profile_follow_and_fans);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        uid = intent.getIntExtra("uid", 0);
        // Only the exact string "fans" selects the fans list; any other value shows the followed
        // users.
        type = intent.getStringExtra("type");
        title = (Title) findViewById(R.id.view_title);
        title.initTitle(this);
        title.setTitleBackground(R.drawable.line_btm_bg);
    }

    @Override
    public void loadData() {
        if (type.equals("fans")) {
            FansFragment frt = new FansFragment();
            frt.setUserId(uid);
            // Only the fans fragment is told to load data before it is added; the follow fragment
            // just receives the user id.
            frt.loadData();
            addFragment(frt, R.id.act_profile_follow_and_fans_frt);
            title.setTitleText("Ta的粉丝");
        } else {
            FollowFriendsFragment frt = new FollowFriendsFragment();
            frt.setUserId(uid);

            addFragment(frt, R.id.act_profile_follow_and_fans_frt);
            title.setTitleText("Ta关注的人");
        }
    }
}
