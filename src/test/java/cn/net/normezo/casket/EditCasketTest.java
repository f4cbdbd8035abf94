package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.jewelrycasket.EditJewelryCasketActivity;
import cn.net.normezo.model.JewelryCasketModel;
import server.NectarServer;

/**
 * Renaming my casket. url_setcasketname is an absolute URL (port 8765, as R.string.domain in the
 * build), so this test needs the server on 8765.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCasketTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void rename() throws Exception {
        Casket.logIn(server.port(), "alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditJewelryCasketActivity.class)
                .putExtra("isEdit", true).putExtra("name", JewelryCasketModel.INSTANCE.getCasketName());
        final EditJewelryCasketActivity edit = Robolectric.buildActivity(EditJewelryCasketActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.newCasketName)).setText("珍珠 box!");
        edit.findViewById(R.id.btnOK).performClick();
        TestUtil.waitFor(() -> edit.isFinishing());
        assertEquals("珍珠box", JewelryCasketModel.INSTANCE.getCasketName());
    }
}
