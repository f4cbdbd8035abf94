package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.newsetting.SettingActivity2;
import cn.net.normezo.activity.setting.AboutActivity;
import server.NectarServer;

/** Settings, second generation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsV2Test {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        server.reset();
        Zone2.logIn("alice", "alice123");
    }

    /** Checking for an update asks the server (version 1 = this build): no new version; "about" opens. */
    @Test
    public void checkUpdate() throws Exception {
        SettingActivity2 settings = Zone2.start(SettingActivity2.class).get();
        settings.findViewById(R.id.versionLayout).performClick();
        Zone2.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_title) != null
                    && "没有发现新版本".equals(((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        });
        settings.findViewById(R.id.about).performClick();
        Zone2.open(settings, AboutActivity.class);
    }
}
