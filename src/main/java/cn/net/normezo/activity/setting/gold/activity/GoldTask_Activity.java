/*
 * Shows the coin task screen with three entries, labelled through setGoldText with 1, 5 and 3.
 * Tapping the task entry opens the task screen through Navigator. Tapping the friend entry opens a
 * share dialog that carries the user's share number. The posts entry gets no click listener.
 */
package cn.net.normezo.activity.setting.gold.activity;

import android.os.Bundle;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.dialog.ShareFragment;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.gold.View_GoldEntry;
import cn.net.normezo.ui.gold.View_Title_Lyout;
import cn.net.normezo.util.CommonUtil;

public class GoldTask_Activity extends BaseActivity implements View.OnClickListener {
    private String taskState = "N";
    private String friendState = "N";
    private String postsState = "N";
    private String shareState = "N";
    private String number;
    
    private View_GoldEntry taskEntry;
    private View_GoldEntry friendEntry;
    private View_GoldEntry postsEntry;
    private View_Title_Lyout titleLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldtask);
        initViews();
        setupListeners();
    }
    
    public void initViews() {
        // The share number is computed once from the current user id, and every share dialog
        // opened from this screen reuses it.
        number = CommonUtil.getShareNumber(this, CommonUtil.getUserId(getApplicationContext()));
        taskEntry = (View_GoldEntry) findViewById(R.id.goldtask_vllayout_task);
        friendEntry = (View_GoldEntry) findViewById(R.id.goldtask_vllayout_friend);
        postsEntry = (View_GoldEntry) findViewById(R.id.goldtask_vllayout_posts);
        postsEntry.setImageVisibility();
        titleLayout = (View_Title_Lyout) findViewById(R.id.goldtask_title_vy);
    }
    
    public void setupListeners() {
        // Hands this activity to the title layout before the entry listeners are set up.
        titleLayout.finishss(this);
        taskEntry.setOnClickListener(this);
        friendEntry.setOnClickListener(this);
        taskEntry.setGoldText(1);
        friendEntry.setGoldText(5);
        postsEntry.setGoldText(3);
    }
    
    @SuppressWarnings("serial")
    private void showShareDialog() {
        String inviteTitle = getString(R.string.down_nectar_most_women_zone);
        ShareFragment dialogFragment = new ShareFragment();
        
        // The share payload uses fixed values: id 1, extra 0, an empty image, not collected, not
        // reported and type gold. Only the invite title and the share number vary.
        ShareIntentData data = new ShareIntentData();
        data.setId(1);
        data.setTitle(inviteTitle);
        data.setExtra(0);
        data.setCollected(false);
        data.setReported(false);
        data.setImg("");
        data.setType("gold");
        data.setNumber(number);
        
        Bundle bundle = new Bundle();
        // The payload is passed to the dialog as a serializable argument under the key
        // share_intent_info.
        bundle.putSerializable("share_intent_info", data);
        
        dialogFragment.setArguments(bundle);
        // The fragment's own toString is used as its tag.
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.toString());
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches by view id. Only the task and friend entries have this listener, so any other
        // id does nothing.
        if (id == R.id.goldtask_vllayout_task) {
            
            Navigator.openGoldTask(this);
        }
        if (id == R.id.goldtask_vllayout_friend) {
            showShareDialog();
        }
    }
}
