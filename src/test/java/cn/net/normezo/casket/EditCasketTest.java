/*
 * Renames the casket through the edit screen, opened in edit mode with the current name, then
 * reads the shared JewelryCasketModel singleton after the screen finishes. The typed name has a
 * space and an exclamation mark, and the stored name has neither, so the save removes them before
 * keeping the name.
 */
package cn.net.normezo.casket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.jewelrycasket.EditJewelryCasketActivity;
import cn.net.normezo.model.JewelryCasketModel;

/**
 * Renaming my casket. url_setcasketname is an absolute URL (port 8765, as R.string.domain in the
 * build), so this test needs the server on 8765.
 */
@LoggedIn("alice")
public class EditCasketTest extends ServerCase {
    @Test
    public void rename() throws Exception {
        final EditJewelryCasketActivity edit = TestUtil.start(new Intent()
                .putExtra("isEdit", true).putExtra("name", JewelryCasketModel.INSTANCE.getCasketName()), EditJewelryCasketActivity.class).get();
        ((EditText) edit.findViewById(R.id.newCasketName)).setText("珍珠 box!");
        edit.findViewById(R.id.btnOK).performClick();
        // Saving is a server call, so the model is read only after the screen is finishing.
        TestUtil.waitFor(() -> edit.isFinishing());
        assertEquals("珍珠box", JewelryCasketModel.INSTANCE.getCasketName());
    }
}
