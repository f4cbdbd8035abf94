/*
 * Builds the about screen from resources. The back button and the title are bound, and the detail
 * text is formed from the app name, the package's versionName and a description string. The
 * activity adds itself to SysApplication when created and removes itself in onDestroy.
 */
package cn.net.normezo.activity.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.SysApplication;

/**
 * 关于花蜜: the app name, its version and a short description (opened from the settings screens).
 */
public class AboutActivity extends Activity {
    public static final String TAG = AboutActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_about);
        SysApplication.getInstance().addActivity(this);

        CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup), this);
        ((TextView) findViewById(R.id.title)).setText(R.string.setting_about_title);

        // The empty default means that a NameNotFoundException leaves the text reading "v" with
        // nothing after it.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        ((TextView) findViewById(R.id.aboutDetail)).setText(
                getString(R.string.app_name) + " v" + versionName + "\n\n" + getString(R.string.setting_about_detail));
    }

    @Override
    public void onDestroy() {
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
