/*
 * Fills the crystal request form for a count of 2. It then checks that the next step shows the
 * entered address back and that the send-message button opens the chat screen.
 */
package cn.net.normezo.comments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.activitycrystal.CrystalPost_Activity;
import cn.net.normezo.activity.zone2.ChatDetailsActivity;

/** The crystal bank request form: fill in the recipient, submit, see it shown back, leave a message. */
public class CrystalTest extends ServerCase {
    @Test
    public void submitRequest() throws Exception {
        final CrystalPost_Activity form = TestUtil.start(new Intent().putExtra("count", 2), CrystalPost_Activity.class).get();
        ((EditText) form.findViewById(R.id.crystal_post_setinfo_et_name)).setText("Bob");
        ((EditText) form.findViewById(R.id.crystal_post_setinfo_et_phone)).setText("13812345678");
        ((EditText) form.findViewById(R.id.crystal_post_setinfo_et_address)).setText("1 Jade Road");
        form.findViewById(R.id.crystal_post_setinfo_bt_next).performClick();
        // Clicking next swaps in the show-info layout; the wait holds until that layout is visible
        // before the address field inside it is read.
        TestUtil.waitFor(() -> form.findViewById(R.id.crystal_post_showinfo_layout).getVisibility() == View.VISIBLE);
        assertEquals("1 Jade Road", ((TextView) form.findViewById(R.id.crystal_post_showinfo_tv_address)).getText().toString());

        form.findViewById(R.id.crystal_post_showinfo_bt_sendmessager).performClick();
        // TestUtil.next is given the expected class, so this step checks that the chat screen is
        // what gets started.
        Intent chat = TestUtil.next(form, ChatDetailsActivity.class);
    }
}
