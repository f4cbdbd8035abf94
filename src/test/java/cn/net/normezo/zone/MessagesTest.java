/*
 * Checks the main screen's conversation list under CHATLIST: deleting a conversation through its
 * long-press menu, a list with no conversations, and the unread badge clearing once a chat is
 * read. No one is logged in beforehand, so each test logs in the user it needs before starting the
 * main screen. unread reads the server's contact list so each screen change can be matched against
 * the server. One test first deletes Carol's conversation on the server and brings it back with
 * ChatTest.push before deleting it on screen.
 */
package cn.net.normezo.zone;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.zone.ActivityChatDetails;

/** My messages (the zone's second sub-tab, which target=CHATLIST opens). */
@LoggedIn("")
public class MessagesTest extends ServerCase {
    /**
     * The conversation lists live inside the tab3 fragment's viewpager, so helpers search that
     * pager for the list that holds a row.
     */
    private static View chatList(ActivityMain main) throws Exception {

        final View zone = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        return zone.findViewById(R.id.viewpager);
    }

    /**
     * Returns the unreadCount of the first conversation whose JSON text contains the name
     * anywhere, or -1 when none does; the delete tests use -1 to show that the server dropped the
     * conversation.
     */
    private static int unread(String otherName) throws Exception {
        JSONArray rows = TestUtil.api("letter/contacts/1").getJSONArray("letters");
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
        TestUtil.logIn("alice", "alice123");
        ActivityMain main = TestUtil.main("CHATLIST").get();
        final ListView list = TestUtil.waitForRow(chatList(main), "Carol 珍珠");
        assertTrue(TestUtil.rowOf(list, "Bob") > 0);

        int pos = TestUtil.rowOf(list, "Carol 珍珠");
        // The long-press listener is called directly, with the row's position passed both as
        // position and as id.
        list.getOnItemLongClickListener().onItemLongClick(list, TestUtil.rowView(list, "Carol 珍珠"), pos, pos);
        // The long-press opens a dialog holding a list of actions; the list with the "删除" row is
        // found in that dialog's window.
        ListView menu = TestUtil.listWithRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        TestUtil.clickRow(menu, "删除");
        TestUtil.waitFor(() -> TestUtil.rowOf(list, "Carol 珍珠") < 0);
        assertTrue(TestUtil.rowOf(list, "Bob") > 0);
        assertEquals(-1, unread("Carol"));
    }

    /** A conversation that a pushed letter brought into the list can be deleted as well. */
    @Test
    public void pushedConversationIsDeleted() throws Exception {
        TestUtil.logIn("alice", "alice123");
        // Deleting the conversation with user 3 first means Carol's row can only come back through
        // the pushed letter.
        TestUtil.api("letter/delContact/3");
        ActivityMain main = TestUtil.main("CHATLIST").get();
        final ListView list = TestUtil.waitForRow(chatList(main), "Bob");
        ChatTest.push("Are you still there?", ActivityMain.class);
        TestUtil.waitFor(() -> TestUtil.rowOf(list, "Carol 珍珠") > 0);

        int pos = TestUtil.rowOf(list, "Carol 珍珠");
        list.getOnItemLongClickListener().onItemLongClick(list, TestUtil.rowView(list, "Carol 珍珠"), pos, pos);
        ListView menu = TestUtil.listWithRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        TestUtil.clickRow(menu, "删除");
        TestUtil.waitFor(() -> TestUtil.rowOf(list, "Carol 珍珠") < 0);
        assertEquals(-1, unread("Carol"));
    }

    /** A user whose conversations are all deleted sees the empty message list. */
    @Test
    public void emptyMessageListShowsTips() throws Exception {
        // Dave logs in and deletes his conversation with user 2, leaving him none.
        TestUtil.logIn("dave", "dave1234");
        TestUtil.api("letter/delContact/2");
        ActivityMain main = TestUtil.main("CHATLIST").get();
        final View pager = chatList(main);
        TestUtil.waitFor(() -> TestUtil.texts(pager).contains("还没有收到消息哦"));
        // listWithRow returns null here because no list in the pager holds Bob.
        assertEquals(null, TestUtil.listWithRow(pager, "Bob"));
    }

    /** Reading an unread conversation clears its mark in the list and on the server. */
    @Test
    public void unreadCountFallsAsMessagesAreRead() throws Exception {
        TestUtil.logIn("alice", "alice123");
        // The server fixture starts Carol's conversation with one unread letter.
        assertEquals(1, unread("Carol"));
        ActivityMain main = TestUtil.main("CHATLIST").get();
        final ListView list = TestUtil.waitForRow(chatList(main), "Carol 珍珠");
        final View badge = TestUtil.rowView(list, "Carol 珍珠").findViewById(R.id.unreadCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", TestUtil.texts(badge).trim());

        TestUtil.clickRow(list, "Carol 珍珠");
        ActivityController<ActivityChatDetails> chat = TestUtil.open(main, ActivityChatDetails.class);
        // Opening the chat must clear the unread count on the server before the test goes back.
        TestUtil.waitFor(() -> unread("Carol") == 0);
        chat.get().findViewById(R.id.backup).performClick();
        // The row view is looked up again on each poll, so any view the list rebuilds after the
        // chat closes is still the one checked.
        TestUtil.waitFor(() -> TestUtil.rowView(list, "Carol 珍珠").findViewById(R.id.unreadCount).getVisibility() == View.GONE);
    }
}
