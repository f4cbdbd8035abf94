package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.jewelryexpert.ApplyMasterActivity;
import cn.net.normezo.activity.jewelryexpert.PostApplyMasterActivity;
import server.NectarServer;

/** Becoming an expert: the entry screen, the application form, the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ApplyMasterTest {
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
    public void applyAndConfirm() throws Exception {
        Casket.logIn(server.port(), "bob", "bob12345");
        ApplyMasterActivity entry = Robolectric.buildActivity(ApplyMasterActivity.class).setup().get();
        entry.findViewById(R.id.toPostApplyMaster).performClick();
        Intent form = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(PostApplyMasterActivity.class.getName(), form.getComponent().getClassName());

        final PostApplyMasterActivity post = Robolectric.buildActivity(PostApplyMasterActivity.class, form).setup().get();
        ((EditText) post.findViewById(R.id.apply_reason)).setText("I carve jade.");
        post.findViewById(R.id.apply_submit).performClick();
        TestUtil.waitFor(() -> post.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        shadowOf(entry).receiveResult(form, Activity.RESULT_OK, null);
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
