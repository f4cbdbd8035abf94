package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.setting.gold.activity.GoldActivity;
import cn.net.normezo.activity.setting.gold.activity.GoldContentActivity;
import cn.net.normezo.activity.setting.gold.activity.GoldTaskActivity;
import cn.net.normezo.activity.setting.gold.activity.entity.CoinInfo;
import cn.net.normezo.activity.setting.gold.activity.task.DayTasksActivity;
import server.NectarServer;

/** The coins hub: redeeming an invite code, the coin records, the daily sign-in task. */
@RunWith(RobolectricTestRunner.class)
public class GoldTest {
    private static NectarServer server;
    private ActivityController<GoldActivity> controller;
    private GoldActivity gold;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() throws Exception {
        server.reset();
        Zone2.logIn("alice", "alice123");
        controller = Zone2.start(GoldActivity.class);
        gold = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Bob's invite code gives Alice 5 coins: 25 -> 30 on the server and on the screen. */
    @Test
    public void inviteCodeAddsCoins() throws Exception {
        gold.findViewById(R.id.main_vlayuou_exchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.main_alertdialog_et_number)).setText("BOB456");
        dialog.findViewById(R.id.main_alertdialog_bt_ok).performClick();
        Zone2.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30金币", Zone2.text(gold, R.id.gold_tv_count));
        assertEquals(30, Zone2.api("gold/coins").getInt("coins"));
    }

    /** The records list shows Alice's seeded records, newest first. */
    @Test
    public void recordsAreListed() throws Exception {
        gold.findViewById(R.id.main_vlayuou_content).performClick();
        final GoldContentActivity content = Zone2.open(gold, GoldContentActivity.class).get();
        final ListView list = (ListView) content.findViewById(R.id.xlv_listview);
        Zone2.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        ListAdapter adapter = list.getAdapter();
        assertEquals(15, ((CoinInfo) adapter.getItem(list.getHeaderViewsCount())).getAmount());
    }

    /** Earn coins -> daily sign-in: the first day waters the flower for 10 flower score and a coin. */
    @Test
    public void signInFromTasks() throws Exception {
        gold.findViewById(R.id.main_vlayuou_task).performClick();
        GoldTaskActivity tasks = Zone2.open(gold, GoldTaskActivity.class).get();
        tasks.findViewById(R.id.goldtask_vllayout_task).performClick();
        final DayTasksActivity day = Zone2.open(tasks, DayTasksActivity.class).get();
        Zone2.waitFor(() -> Zone2.text(day, R.id.iv_action_desc).equals("淋花 +10花分"));
        day.findViewById(R.id.ll_bottom_1).performClick();
        Zone2.waitFor(() -> Zone2.api("gold/signDay").getBoolean("signed"));
        assertEquals(330, Zone2.api("zone2/level").getInt("exp"));
        assertEquals(26, Zone2.api("gold/coins").getInt("coins"));
    }
}
