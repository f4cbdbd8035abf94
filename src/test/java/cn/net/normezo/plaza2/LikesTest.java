/*
 * Logged in as alice, loads the six interests with the stored ones checked. The test checks one
 * more interest and saves. It then expects the screen to finish with RESULT_OK and a success
 * toast, and reads the server's like list back to confirm the saved flags.
 */
package cn.net.normezo.plaza2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.plaza.friend.SettingLikeActivity;

/** Set my likes: the interests come checked as stored; a change is saved and the screen closes. */
@LoggedIn("alice")
public class LikesTest extends ServerCase {
    @Test
    public void choosesInterests() throws Exception {
        final SettingLikeActivity a = TestUtil.start(SettingLikeActivity.class).get();
        final GridView grid = (GridView) a.findViewById(R.id.add_like_gv);
        TestUtil.waitFor(() -> grid.getAdapter().getCount() == 6);
        // getView builds a fresh row from the adapter's state, so its check mark shows what the
        // server stored for interest 0.
        CheckBox jade = (CheckBox) grid.getAdapter().getView(0, null, grid);
        assertTrue(jade.isChecked());
        ((CheckBox) grid.getAdapter().getView(3, null, grid)).performClick(); // 钻石
        a.findViewById(R.id.setting_like_bt_post).performClick();
        // Saving is asynchronous, so the test polls until the activity starts finishing before it
        // reads the toast and the result.
        TestUtil.waitFor(() -> a.isFinishing());
        assertEquals("兴趣设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Indexes 0 and 1 were stored before, and index 3 is the interest just added.
        assertEquals("[true,true,false,true,false,false]", followed());
    }

    /**
     * Renders the followed flags of like/list in server order as "[a,b,...]" with no spaces,
     * matching the assertion's format. An empty list gives "[]".
     */
    private static String followed() throws Exception {
        org.json.JSONArray likes = TestUtil.api("like/list", "").getJSONArray("likes");
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < likes.length(); i++) {
            sb.append(i > 0 ? "," : "").append(likes.getJSONObject(i).getBoolean("followed"));
        }
        return sb.append("]").toString();
    }
}
