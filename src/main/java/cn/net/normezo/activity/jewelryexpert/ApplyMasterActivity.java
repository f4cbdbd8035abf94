/*
 * Shows the expert-application screen: a titled page with a header image and a button that opens
 * the application form through Navigator. When the form returns RESULT_OK, a confirmation dialog
 * is shown here.
 */
package cn.net.normezo.activity.jewelryexpert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;

public class ApplyMasterActivity extends BaseActivity {
    /**
     * Kept as a field so the click handler object is built once, along with the activity; it only
     * forwards to the application form.
     */
    private View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Navigator.toPostApplyMaster(ApplyMasterActivity.this);
        }
    };
    private ImageView darenIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_apply_master);
        initViews();
    }

    private void initViews() {
        initTitle();
        findViewById(R.id.toPostApplyMaster).setOnClickListener(applyClickListener);
        // The image height is set from ScreenUtil's ratio helper before the drawable is loaded,
        // and only when the view already has layout params, since otherwise there is nothing to
        // resize.
        darenIcon = (ImageView) findViewById(R.id.daren_apply_for_icon);
        if(darenIcon.getLayoutParams()!=null){
            darenIcon.getLayoutParams().height = ScreenUtil.getHeightByRatio(64,21);
            // Changing the params in place does not trigger a layout pass by itself, so one is
            // requested here.
            darenIcon.requestLayout();
        }
        ImageLoaderUtil.displayDrawable(R.drawable.apply_master_bg,darenIcon);
    }

    private void initTitle() {
        Title title = (Title) findViewById(R.id.view_title);
        title.initTitle(this, "达人申请");
        title.setBottomLineGone();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The dialog is shown only on RESULT_OK; a cancelled or failed form returns silently.
            DialogUtil.INSTANCE.showCustomDialog(this, getString(R.string.src_post_master_msg), getString(R.string.src_ok));
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
