/*
 * Opens SettingActivity2 as alice and checks that the version entry reports no new version in a
 * dialog, then that the about entry opens AboutActivity.
 */
package cn.net.normezo.zone2;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.newsetting.SettingActivity2;
import cn.net.normezo.activity.setting.AboutActivity;

/** Settings, second generation. */
@LoggedIn("alice")
public class SettingsV2Test extends ServerCase {
    /** Checking for an update asks the server (version 1 = this build): no new version; "about" opens. */
    @Test
    public void checkUpdate() throws Exception {
        SettingActivity2 settings = TestUtil.start(SettingActivity2.class).get();
        settings.findViewById(R.id.versionLayout).performClick();
        TestUtil.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog may still be null, hidden or without a title view while the check
            // is pending, so each case is tested before the title text is compared.
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_title) != null
                    && "没有发现新版本".equals(((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        });
        settings.findViewById(R.id.about).performClick();
        // TestUtil.open must take up the AboutActivity that the tap started.
        TestUtil.open(settings, AboutActivity.class);
    }
}
