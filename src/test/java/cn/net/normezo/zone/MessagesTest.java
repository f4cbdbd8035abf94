package cn.net.normezo.zone;

import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.zone.ActivityChatDetails;
import server.NectarServer;

/** My messages (the zone's second sub-tab, which target=CHATLIST opens). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() {
        server.reset();
    }

    private static View chatList(ActivityMain main) throws Exception {
        final View zone = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        return zone.findViewById(R.id.viewpager);
    }

    private static int unread(String otherName) throws Exception {
        JSONArray rows = Zone.api("letter/contacts/1").getJSONArray("letters");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).toString().contains(otherName)) {
                return rows.getJSONObject(i).getInt("unreadCount");
            }
        }
        return -1;
    }

    /** Long-press a conversation, choose delete: it leaves the list and the server's list. */
    @Test
    public void chatListOpensOnMessagesAndDeletes() throws Exception {
        Zone.logIn("alice", "alice123");
        ActivityMain main = Zone.main("CHATLIST").get();
        final ListView list = Zone.waitForRow(chatList(main), "Carol 珍珠");
        assertTrue(Zone.rowOf(list, "Bob") > 0);

        int pos = Zone.rowOf(list, "Carol 珍珠");
        list.getOnItemLongClickListener().onItemLongClick(list, Zone.rowView(list, "Carol 珍珠"), pos, pos);
        ListView menu = Zone.listWithRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        Zone.clickRow(menu, "删除");
        Zone.waitFor(() -> Zone.rowOf(list, "Carol 珍珠") < 0);
        assertTrue(Zone.rowOf(list, "Bob") > 0);
        assertEquals(-1, unread("Carol"));
    }

    /** A user whose conversations are all deleted sees the empty message list. */
    @Test
    public void emptyMessageListShowsTips() throws Exception {
        Zone.logIn("dave", "dave1234");
        Zone.api("letter/delContact/2");
        ActivityMain main = Zone.main("CHATLIST").get();
        final View pager = chatList(main);
        Zone.waitFor(() -> Zone.texts(pager).contains("还没有收到消息哦"));
        assertEquals(null, Zone.listWithRow(pager, "Bob"));
    }

    /** Reading an unread conversation clears its mark in the list and on the server. */
    @Test
    public void unreadCountFallsAsMessagesAreRead() throws Exception {
        Zone.logIn("alice", "alice123");
        assertEquals(1, unread("Carol"));
        ActivityMain main = Zone.main("CHATLIST").get();
        final ListView list = Zone.waitForRow(chatList(main), "Carol 珍珠");
        final View badge = Zone.rowView(list, "Carol 珍珠").findViewById(R.id.unreadCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", Zone.texts(badge).trim());

        Zone.clickRow(list, "Carol 珍珠");
        ActivityController<ActivityChatDetails> chat = Zone.open(main, ActivityChatDetails.class);
        Zone.waitFor(() -> unread("Carol") == 0);
        chat.get().findViewById(R.id.backup).performClick();
        Zone.waitFor(() -> Zone.rowView(list, "Carol 珍珠").findViewById(R.id.unreadCount).getVisibility() == View.GONE);
    }
}
