/*
 * Opens NewsProfileActivity for user 3, Carol, whom alice follows in the seed. The test unfollows
 * her through the confirmation dialog and checks the change both on the screen and on the server.
 * It then opens her fans list, whose adapter rows are JSONObject values.
 */
package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.otheruser.NewsProfileActivity;
import cn.net.normezo.activity.otheruser.ProfileFollowAndFansActivity;

/** A user's profile (second generation): header, unfollowing, the user's fans. */
@LoggedIn("alice")
public class ProfileTest extends ServerCase {
    /** Alice unfollows Carol from Carol's profile, then opens Carol's fans: only Bob is left. */
    @Test
    public void unfollowAndFans() throws Exception {
        final NewsProfileActivity profile = TestUtil.start(new Intent().putExtra("userId", 3), NewsProfileActivity.class).get();
        TestUtil.waitFor(() -> TestUtil.text(profile, R.id.header_profile_tv_name).equals("Carol 珍珠"));
        // 已关注 shows that alice already follows Carol; tapping it asks for confirmation before
        // unfollowing.
        assertEquals("已关注", TestUtil.text(profile, R.id.act_profile_tv_follow));
        profile.findViewById(R.id.act_profile_tv_follow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        // Once the label turns to + 关注, user/info/3 must report followed as false.
        TestUtil.waitFor(() -> TestUtil.text(profile, R.id.act_profile_tv_follow).equals("+ 关注"));
        assertFalse(TestUtil.api("user/info/3").getBoolean("followed"));
        profile.findViewById(R.id.header_profile_tv_fans).performClick();
        final ProfileFollowAndFansActivity fans = TestUtil.open(profile, ProfileFollowAndFansActivity.class).get();
        // Carol's fans were alice and Bob, so removing alice leaves a single row.
        TestUtil.waitFor(() -> ((ListView) fans.findViewById(R.id.user_list)).getAdapter().getCount() == 1);
        assertEquals("Bob", ((org.json.JSONObject) ((ListView) fans.findViewById(R.id.user_list)).getAdapter().getItem(0)).getString("nickname"));
    }
}
