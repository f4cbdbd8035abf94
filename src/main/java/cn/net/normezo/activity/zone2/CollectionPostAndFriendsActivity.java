/*
 * Hosts two tabs, followed posts and followed users, switched by a radio group that swaps the
 * matching fragment into fl_container.
 */
package cn.net.normezo.activity.zone2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.util.login.LoginChecker;

/**
 * <p>关注帖子,关注人列表<p>
 */
public class CollectionPostAndFriendsActivity extends BaseActivity {

    private ImageButton backButton;
    private RadioGroup titleRadioGroup;
    /**
     * Each fragment is created on first show and reused on later tab switches.
     */
    private CollectionPostFragment collectionFragment;
    private FollowFriendsFragment followFriendsFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_follow);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.backup);
        titleRadioGroup = (RadioGroup) findViewById(R.id.title_radiogroup);
        // The isFriend extra picks the opening tab; when it is false or absent, followed posts
        // open first.
        boolean isFriend = getIntent().getBooleanExtra("isFriend", false);
        if (!isFriend) {
            // The initial check runs before the listener is attached, so the opening fragment is
            // shown directly rather than through onCheckedChanged.
            titleRadioGroup.check(R.id.rb_collection_post);
            showCollectionFragment();
        } else {
            titleRadioGroup.check(R.id.rb_follow_friends);
            showFollowFriendsFragment();
        }
        titleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_collection_post) {
                    showCollectionFragment();
                } else if (checkedId == R.id.rb_follow_friends) {
                    showFollowFriendsFragment();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showFollowFriendsFragment() {
        if (followFriendsFragment == null) {
            followFriendsFragment = new FollowFriendsFragment();
            // The followed-users list is always that of the logged-in user.
            followFriendsFragment.setUserId(LoginChecker.getUserId());
        }
        switchFragment(followFriendsFragment, R.id.fl_container);
    }

    private void showCollectionFragment() {
        if (collectionFragment == null) {
            collectionFragment = new CollectionPostFragment();
        }
        switchFragment(collectionFragment, R.id.fl_container);
    }
}
