/*
 * Drives the stylist screens through the in-process server and checks the results both on screen
 * and through the API. The class-level login as carol covers the answering test. The application
 * test logs in as bob first, so it runs as him. Each test submits with the screen's own button and
 * then waits on a visible effect before it asserts anything.
 */
package cn.net.normezo.colloc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.collocation.StylistAuthenticateActivity;
import cn.net.normezo.activity.collocation.StylistReplyActivity;

/** A stylist answering a question, and a user applying to be a stylist. */
@LoggedIn("carol")
public class StylistReplyTest extends ServerCase {
    /** Carol (a stylist) answers Alice's open question; the question then counts one answer. */
    @Test
    public void stylistAnswers() throws Exception {
        // The postId and content extras give the screen the question it answers; 902 is the id
        // that the API check below expects back as the first record.
        final StylistReplyActivity reply = TestUtil.start(new Intent().putExtra("postId", 902)
                .putExtra("content", "Which earrings go with a jade pendant?"), StylistReplyActivity.class).get();
        ((EditText) reply.findViewById(R.id.reply_content)).setText("Small pearl studs.");
        reply.findViewById(R.id.reply_submit).performClick();
        // The activity finishing is the only sign taken that the submit round-trip ended, so the
        // API is read only after it.
        TestUtil.waitFor(reply::isFinishing);
        JSONObject first = TestUtil.api("collocation/questions/1", "").getJSONArray("records").getJSONObject(0);
        assertEquals(902, first.getInt("id"));
        assertEquals(1, first.getInt("answerCount"));
    }

    /** Bob applies to be a stylist: the application waits for review; a second one is refused. */
    @Test
    public void authenticate() throws Exception {
        TestUtil.logIn("bob", "bob12345");
        final StylistAuthenticateActivity auth = TestUtil.start(StylistAuthenticateActivity.class).get();
        ((EditText) auth.findViewById(R.id.auth_resume)).setText("Pearl lover");
        ((EditText) auth.findViewById(R.id.auth_service)).setText("Pearl styling");
        auth.findViewById(R.id.auth_submit).performClick();
        TestUtil.waitFor(() -> "已提交，等待审核".equals(((TextView) auth.findViewById(R.id.auth_state)).getText().toString()));
        // A second submit from the same screen is refused with a toast, because one application is
        // already pending.
        auth.findViewById(R.id.auth_submit).performClick();
        TestUtil.waitFor(() -> "已提交申请，正在审核".equals(ShadowToast.getTextOfLatestToast()));
    }
}
