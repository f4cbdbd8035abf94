package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.setting.NewSetNickNameActivity;
import server.NectarServer;

/** Setting the nickname, second generation. */
@RunWith(RobolectricTestRunner.class)
public class NickNameTest {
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

    /** The field starts with the stored nickname; a new one reaches the server and the screen closes. */
    @Test
    public void nicknameIsSaved() throws Exception {
        final NewSetNickNameActivity nick = Zone2.start(NewSetNickNameActivity.class).get();
        EditText field = (EditText) nick.findViewById(R.id.nickName);
        assertEquals("Alice", field.getText().toString());
        field.setText("Alice 王");
        nick.findViewById(R.id.saveBtn).performClick();
        Zone2.waitFor(() -> nick.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Alice 王", Zone2.api("user/info/0").getString("nickname"));
    }
}
