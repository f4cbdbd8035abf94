/*
 * Tests the newer message list and chat screens against the test server, logged in as one fixture
 * user. The helper starts MyMessageActivity, taps a conversation row and returns a controller for
 * the chat it starts. Letters are checked three ways: in the screens' views, in the ChatAdapter
 * behind the chat list, and through API calls that show what the server stored and its unread
 * count. Incoming letters reuse ChatTest.push and ChatTest.message.
 */
package cn.net.normezo.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.zone2.ChatDetailsActivity;
import cn.net.normezo.activity.zone2.FragmentNewZone;
import cn.net.normezo.activity.zone2.MyMessageActivity;
import cn.net.normezo.adapter.ChatAdapter;
import cn.net.normezo.eng.message.ChatLetter;

/** My messages and the chat, second generation. */
@LoggedIn("alice")
public class ChatV2Test extends ServerCase {
    private static ActivityController<ChatDetailsActivity> openCarol() throws Exception {

        MyMessageActivity messages = TestUtil.start(MyMessageActivity.class).get();
        // The rows live under fl_container, and the row is tapped once it exists.
        TestUtil.clickRow(TestUtil.waitForRow(messages.findViewById(R.id.fl_container), "Carol 珍珠"), "Carol 珍珠");
        return TestUtil.open(messages, ChatDetailsActivity.class);
    }

    /** The mine tab's message row opens my messages: Alice's two conversations, Carol's with its unread letter; a row opens its chat. */
    @Test
    public void myMessagesListsConversations() throws Exception {
        FragmentActivity host = TestUtil.start(FragmentActivity.class).get();
        // FragmentNewZone is hosted in a bare FragmentActivity under the tag mine. commitNow makes
        // its view exist by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentNewZone(), "mine").commitNow();
        host.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.setting_layout_to_msg_list).performClick();
        MyMessageActivity messages = TestUtil.open(host, MyMessageActivity.class).get();
        // The row text joins the name, the last letter and the unread mark with two spaces.
        ListView list = TestUtil.waitForRow(messages.findViewById(R.id.fl_container), "Bob  Not yet, maybe next month.");
        // Exactly two conversations are listed.
        assertEquals(2, list.getAdapter().getCount());
        // The conversation with the unread letter is the first row, at index 0.
        assertEquals(0, TestUtil.rowOf(list, "Carol 珍珠  Can we trade a pearl strand for a pendant?  未读 1"));
        TestUtil.clickRow(list, "Bob");
        // On this screen fromUserId is a String extra, here "2".
        assertEquals("2", TestUtil.next(messages, ChatDetailsActivity.class).getStringExtra("fromUserId"));
    }

    /**
     * Carol's chat opened from my messages: her letter shows and is marked read; a letter and a
     * picture letter reach the server; a letter that Carol sends meanwhile arrives by push and is
     * marked read too.
     */
    @Test
    public void chatSendsLettersAndPictures() throws Exception {
        final ChatDetailsActivity chat = openCarol().get();
        final ListView letters = (ListView) chat.findViewById(R.id.xlv_listview);
        TestUtil.waitForRow(letters, "Can we trade a pearl strand for a pendant?");
        // Opening the chat must mark the letter read on the server, bringing the first contact's
        // unreadCount down to 0.
        TestUtil.waitFor(() -> TestUtil.api("letter/contacts/1").getJSONArray("letters").getJSONObject(0).getInt("unreadCount") == 0);

        ((EditText) chat.findViewById(R.id.contentInput)).setText("Yes, on Friday");
        chat.findViewById(R.id.send).performClick();
        TestUtil.waitForRow(letters, "Yes, on Friday");
        // The code takes index 0 of letter/list/3/1 as the newest letter, the one just sent.
        TestUtil.waitFor(() -> TestUtil.api("letter/list/3/1").getJSONArray("letters").getJSONObject(0).getString("content").equals("Yes, on Friday"));

        chat.findViewById(R.id.ib_send_img).performClick();
        // The picture button starts a screen for a result, and the shadow returns its intent.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        ScanImgInfo picked = new ScanImgInfo();
        picked.setImgPath(TestUtil.picture("pendant.jpg"));
        ArrayList<ScanImgInfo> list = new ArrayList<ScanImgInfo>();
        list.add(picked);
        // The answer comes back with result code 501 and a list extra holding one picked image.
        shadowOf(chat).receiveResult(picker, 501, new Intent().putExtra("list", list));
        // Once uploaded, the server's newest letter has a chatImg path under the sender's chat
        // folder.
        TestUtil.waitFor(() -> TestUtil.api("letter/list/3/1").getJSONArray("letters").getJSONObject(0).getString("chatImg").startsWith("userimgs/alice/chat/"));
        JSONObject sent = TestUtil.api("letter/list/3/1").getJSONArray("letters").getJSONObject(0);
        // The list's adapter is a HeaderViewListAdapter, and the ChatAdapter it wraps holds the
        // letters.
        ChatAdapter shown = (ChatAdapter) ((HeaderViewListAdapter) letters.getAdapter()).getWrappedAdapter();
        TestUtil.waitFor(() -> ((ChatLetter) shown.getItem(0)).getChatImg().equals(sent.getString("chatImg"))); // the newest

        ChatTest.push("Deal, bring the pendant", ChatDetailsActivity.class);
        TestUtil.waitForRow(letters, "Deal, bring the pendant");
        // Because the chat is open, the pushed letter must be marked read too.
        TestUtil.waitFor(() -> TestUtil.api("letter/contacts/1").getJSONArray("letters").getJSONObject(0).getInt("unreadCount") == 0);
    }

    /** Back from Carol's chat her row shows no unread mark; a letter that she sends then shows in her row, unread. */
    @Test
    public void myMessagesFollowTheChat() throws Exception {
        MyMessageActivity messages = TestUtil.start(MyMessageActivity.class).get();
        final ListView list = TestUtil.waitForRow(messages.findViewById(R.id.fl_container), "Carol 珍珠");
        TestUtil.clickRow(list, "Carol 珍珠");
        ActivityController<ChatDetailsActivity> chat = TestUtil.open(messages, ChatDetailsActivity.class);
        TestUtil.waitFor(() -> TestUtil.api("letter/contacts/1").getJSONArray("letters").getJSONObject(0).getInt("unreadCount") == 0);
        chat.get().findViewById(R.id.backup).performClick();
        chat.pause().stop().destroy(); // as Android ends a finished screen
        // No row text may still hold the unread mark.
        TestUtil.waitFor(() -> !TestUtil.rows(list).contains("未读"));

        ChatTest.push("Or Saturday?", MyMessageActivity.class);
        // The new letter shows in the row with an unread count of 1.
        TestUtil.waitForRow(list, "Carol 珍珠  Or Saturday?  未读 1");
    }

    /** A letter of spaces is refused with a toast and nothing is sent. */
    @Test
    public void blankLetterIsRefused() throws Exception {
        ChatDetailsActivity chat = openCarol().get();
        ((EditText) chat.findViewById(R.id.contentInput)).setText("   ");
        chat.findViewById(R.id.send).performClick();
        // Robolectric records the latest toast, and its text is read here.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // settle gives any started request time to finish before the server is checked.
        TestUtil.settle();
        // Only the one fixture letter is left in the conversation.
        assertTrue(TestUtil.api("letter/list/3/1").getJSONArray("letters").length() == 1);
    }

    /** A push for the open chat handed to it again (its launch mode is singleTop) shows Carol's text on her side. */
    @Test
    public void pushHandedToTheOpenChatShowsItsText() throws Exception {
        ActivityController<ChatDetailsActivity> chat = openCarol();
        final ListView letters = (ListView) chat.get().findViewById(R.id.xlv_listview);
        TestUtil.waitForRow(letters, "Can we trade a pearl strand for a pendant?");
        // The new intent carries the push message JSON under content. Nothing is sent to the
        // server here.
        chat.newIntent(new Intent().putExtra("content", ChatTest.message("Or Sunday?", "12:00").toString()));
        TestUtil.waitForRow(letters, "Or Sunday?");
        ChatAdapter shown = (ChatAdapter) ((HeaderViewListAdapter) letters.getAdapter()).getWrappedAdapter();
        // The pushed letter is the adapter's last item, and view type 1 is the other party's side.
        assertEquals(1, shown.getItemViewType(shown.getCount() - 1)); // hers
    }
}
