/*
 * Drives the expert application end to end: the entry screen starts the form for a result, the
 * form is run on its own from the captured intent, and its result is then handed back to the entry
 * screen by hand. The form must finish with RESULT_OK before that hand-back, because the hand-back
 * replaces the result the framework would deliver.
 */
package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.jewelryexpert.ApplyMasterActivity;
import cn.net.normezo.activity.jewelryexpert.PostApplyMasterActivity;

/** Becoming an expert: the entry screen, the application form, the confirmation. */
public class ApplyMasterTest extends ServerCase {
    @Test
    public void applyAndConfirm() throws Exception {
        ApplyMasterActivity entry = TestUtil.start(ApplyMasterActivity.class).get();
        entry.findViewById(R.id.toPostApplyMaster).performClick();
        // getNextStartedActivityForResult removes the recorded start, so this intent object is
        // kept and used again in receiveResult at the end.
        Intent form = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(PostApplyMasterActivity.class.getName(), form.getComponent().getClassName());

        final PostApplyMasterActivity post = TestUtil.start(form, PostApplyMasterActivity.class).get();
        ((EditText) post.findViewById(R.id.apply_reason)).setText("I carve jade.");
        post.findViewById(R.id.apply_submit).performClick();
        // Submitting goes to the server asynchronously, so the test polls until the form is
        // finishing instead of checking at once.
        TestUtil.waitFor(() -> post.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        shadowOf(entry).receiveResult(form, Activity.RESULT_OK, null);
        // The entry screen shows a dialog only after it gets the OK result; only the dialog's
        // presence is checked, not its text.
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
