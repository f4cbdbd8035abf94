/*
 * Lists ways to earn gold, with three entries labelled 1, 5 and 3 gold. Clicking the task entry
 * opens the task screen through Navigator, and clicking the friend entry opens a share dialog
 * carrying the user's share URL. The posts entry gets no click listener; only its image visibility
 * is changed. The share URL is computed once in initViews, before any share dialog can be built.
 */
package cn.net.normezo.activity.setting.gold.activity;

import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.ui.gold.GoldEntryView;
import cn.net.normezo.ui.gold.TitleLayoutView;
import cn.net.normezo.util.login.LoginChecker;

public class GoldTaskActivity extends BaseActivity implements View.OnClickListener {

    private TitleLayoutView titleLayout;

    private GoldEntryView taskEntry;

    private GoldEntryView friendEntry;

    private GoldEntryView postsEntry;

    private String shareUrl;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldtask);
        initViews();
        setupViews();
    }

    public void initViews () {

        // Built from the stored account id when the screen is created, and reused by every share
        // dialog.
        this.shareUrl = AppModel.INSTANCE.userModel().getShareUrl(this, LoginChecker.getAccountId(getApplicationContext()));

        this.taskEntry = (GoldEntryView) findViewById(R.id.goldtask_vllayout_task);

        this.friendEntry = (GoldEntryView) findViewById(R.id.goldtask_vllayout_friend);

        this.postsEntry = (GoldEntryView) findViewById(R.id.goldtask_vllayout_posts);

        this.postsEntry.setImageVisibility();

        this.titleLayout = (TitleLayoutView) findViewById(R.id.goldtask_title_vy);
    }

    public void setupViews () {
        this.titleLayout.finishss(this);
        taskEntry.setOnClickListener(this);
        friendEntry.setOnClickListener(this);
        taskEntry.setGoldText(1);
        friendEntry.setGoldText(5);
        postsEntry.setGoldText(3);
    }

    private void showShareDialog () {
        String shareTitle = getString(R.string.down_nectar_most_women_zone);
        // The payload is tagged with type gold and its number field carries the share URL; the
        // image is empty and the collected and reported flags are false.
        ShareIntentData data = new ShareIntentData();
        ShareDialogFragment dialog = new ShareDialogFragment();
        data.setId(1);
        data.setTitle(shareTitle);
        data.setExtra(0);
        data.setCollected(false);
        data.setReported(false);
        data.setImg("");
        data.setType("gold");
        data.setNumber(shareUrl);
        Bundle bundle = new Bundle();
        // Passed to the fragment as a Serializable argument under the key share_intent_info.
        bundle.putSerializable("share_intent_info", data);
        dialog.setArguments(bundle);
        // The fragment's own toString() serves as its tag.
        dialog.show(getSupportFragmentManager(), dialog.toString());
    }

    @Override
    public void onClick (View view) {
        int i = view.getId();
        // The two checks are independent ifs, and a view id matches at most one of them.
        if (i == R.id.goldtask_vllayout_task) {
            Navigator.openTaskEntry(GoldTaskActivity.this);
        }
        if (i == R.id.goldtask_vllayout_friend) {
            showShareDialog();
        }
    }
}
