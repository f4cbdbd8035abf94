/*
 * Runs NewSetNickNameActivity on its own as alice: it must show the stored nickname, send a
 * changed one to the server and finish.
 */
package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.setting.NewSetNickNameActivity;

/** Setting the nickname, second generation. */
@LoggedIn("alice")
public class NickNameTest extends ServerCase {
    /** The field starts with the stored nickname; a new one reaches the server and the screen closes. */
    @Test
    public void nicknameIsSaved() throws Exception {
        final NewSetNickNameActivity nick = TestUtil.start(NewSetNickNameActivity.class).get();
        EditText field = (EditText) nick.findViewById(R.id.nickName);
        assertEquals("Alice", field.getText().toString());
        // The new name mixes Latin letters, a space and a Chinese character, so it must come back
        // from the server unchanged.
        field.setText("Alice 王");
        nick.findViewById(R.id.saveBtn).performClick();
        // The toast and the server value are checked only once the screen is finishing.
        TestUtil.waitFor(() -> nick.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Alice 王", TestUtil.api("user/info/0").getString("nickname"));
    }
}
