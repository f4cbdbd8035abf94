package cn.net.normezo.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.mall3.shopping.shippingaddress.NewOrEditAddressActivity;
import cn.net.normezo.activity.mall3.shopping.shippingaddress.SelOrManageAddressActivity;
import cn.net.normezo.activity.mall3.shopping.shippingaddress.SetAddressInfoActivity;
import cn.net.normezo.eng.Address;
import server.NectarServer;

/** Picking a shipping address: manage → new address (its fields filled in), saved, then chosen. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @After
    public void closeScreens() {
        Mall.closeAll();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        server.reset();
        Mall.logIn("alice", "alice123");
    }

    /** Taps a field of the editor and answers its input screen with this text. */
    private static void fill(NewOrEditAddressActivity editor, int row, String text) {
        editor.findViewById(row).performClick();
        ShadowActivity.IntentForResult input = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("content", text));
    }

    @Test
    public void newAddressThenPick() throws Exception {
        final SelOrManageAddressActivity picker = Mall.start(new Intent().putExtra("position", 0), SelOrManageAddressActivity.class).get();
        final ListView list = (ListView) picker.findViewById(R.id.base_xListView);
        Mall.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        picker.getTitleView().getNextButton().performClick(); // 管理
        picker.getTitleView().getNextButton().performClick(); // 新增
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();

        final NewOrEditAddressActivity editor = Mall.start(open.intent, NewOrEditAddressActivity.class).get();
        editor.findViewById(R.id.layoutCustomName).performClick();
        assertEquals(SetAddressInfoActivity.class.getName(), shadowOf(editor).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(editor).getNextStartedActivityForResult();
        fill(editor, R.id.layoutCustomName, "Alice Office");
        fill(editor, R.id.layoutPhoneNum, "13800000011");
        fill(editor, R.id.layoutArea, "广东省-广州市-天河区");
        fill(editor, R.id.layoutDetailAddress, "体育西路 2 号");
        editor.findViewById(R.id.btnSava).performClick();
        Mall.waitFor(editor::isFinishing);
        assertEquals(2, Mall.api("address/list").getJSONArray("records").length());

        Intent saved = shadowOf(editor).getResultIntent();
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, saved);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
        assertTrue(picker.isFinishing());
        Address chosen = (Address) shadowOf(picker).getResultIntent().getSerializableExtra("address");
        assertEquals("体育西路 2 号", chosen.getAddress());
    }
}
