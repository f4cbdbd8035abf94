/*
 * Exercises the coins hub GoldActivity and the screens it opens, as alice against the seeded test
 * server. Each test starts from a fresh GoldActivity made in openGold, taps one of its entries,
 * and checks both the screen and the server's gold, level and sign-in endpoints through
 * TestUtil.api.
 */
package cn.net.normezo.zone2;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.setting.gold.activity.GoldActivity;
import cn.net.normezo.activity.setting.gold.activity.GoldContentActivity;
import cn.net.normezo.activity.setting.gold.activity.GoldTaskActivity;
import cn.net.normezo.activity.setting.gold.activity.entity.CoinInfo;
import cn.net.normezo.activity.setting.gold.activity.task.DayTasksActivity;

/** The coins hub: redeeming an invite code, the coin records, the daily sign-in task. */
@LoggedIn("alice")
public class GoldTest extends ServerCase {
    /**
     * Set anew before every test by openGold, since JUnit runs each test method on a new instance.
     */
    private GoldActivity gold;

    @Before
    public void openGold() {
        gold = TestUtil.start(GoldActivity.class).get();
    }

    /** Bob's invite code gives Alice 5 coins: 25 -> 30 on the server and on the screen. */
    @Test
    public void inviteCodeAddsCoins() throws Exception {
        gold.findViewById(R.id.main_vlayuou_exchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.main_alertdialog_et_number)).setText("BOB456");
        // The code is typed into the dialog's field and confirmed; the toast is waited for because
        // the redemption has to be answered by the server.
        dialog.findViewById(R.id.main_alertdialog_bt_ok).performClick();
        TestUtil.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The label joins the number and 金币, so the seeded 25 plus Bob's 5 reads 30金币.
        assertEquals("30金币", TestUtil.text(gold, R.id.gold_tv_count));
        assertEquals(30, TestUtil.api("gold/coins").getInt("coins"));
    }

    /** The records list shows Alice's seeded records, newest first. */
    @Test
    public void recordsAreListed() throws Exception {
        gold.findViewById(R.id.main_vlayuou_content).performClick();
        final GoldContentActivity content = TestUtil.open(gold, GoldContentActivity.class).get();
        final ListView list = (ListView) content.findViewById(R.id.xlv_listview);
        // Items are read from getHeaderViewsCount on, because the adapter of a ListView with
        // headers counts the header rows first, so position 0 would not be a CoinInfo.
        TestUtil.waitFor(() -> TestUtil.rowCount(list) == 2);
        ListAdapter adapter = list.getAdapter();
        assertEquals(15, ((CoinInfo) adapter.getItem(list.getHeaderViewsCount())).getAmount());
    }

    /** Earn coins -> daily sign-in: the first day waters the flower for 10 flower score and a coin. */
    @Test
    public void signInFromTasks() throws Exception {
        gold.findViewById(R.id.main_vlayuou_task).performClick();
        GoldTaskActivity tasks = TestUtil.open(gold, GoldTaskActivity.class).get();
        tasks.findViewById(R.id.goldtask_vllayout_task).performClick();
        final DayTasksActivity day = TestUtil.open(tasks, DayTasksActivity.class).get();
        // The task description is waited for before the tap so that the day's task has loaded from
        // the server.
        TestUtil.waitFor(() -> TestUtil.text(day, R.id.iv_action_desc).equals("淋花 +10花分"));
        day.findViewById(R.id.ll_bottom_1).performClick();
        TestUtil.waitFor(() -> TestUtil.api("gold/signDay").getBoolean("signed"));
        // 330 is alice's seeded 320 flower score plus 10, and 26 coins is the seeded 25 plus one,
        // so none of the 5 coins from inviteCodeAddsCoins is expected to remain here.
        assertEquals(330, TestUtil.api("zone2/level").getInt("exp"));
        assertEquals(26, TestUtil.api("gold/coins").getInt("coins"));
    }
}
