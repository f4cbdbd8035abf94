/*
 * Tests the first private-chat screens against the test server, logged in as one fixture user. The
 * helpers find the conversation list in the tab3 fragment of the main screen and open a chat by
 * tapping a row. push plays a letter from another account: it sends the letter through the
 * server's API, fakes which screen is in front, and calls the app's JPushReceiver with the message
 * extra. The tests check that sent letters reach the server and the list, and that a pushed letter
 * goes to the chat or to the list depending on the front screen.
 */
package cn.net.normezo.zone;

import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.zone.ActivityChatDetails;
import cn.net.normezo.service.JPushReceiver;

/** Private chat, opened from my messages. */
@LoggedIn("alice")
public class ChatTest extends ServerCase {
    private static ListView chatList(ActivityMain main, String row) throws Exception {

        // Reads the view of the fragment tagged tab3, so that fragment must already be in the main
        // screen when this is called.
        return TestUtil.waitForRow(main.getSupportFragmentManager().findFragmentByTag("tab3").getView(), row);
    }

    private static ActivityController<ActivityChatDetails> openChat(ActivityMain main, String row) throws Exception {
        TestUtil.clickRow(chatList(main, row), row);
        return TestUtil.open(main, ActivityChatDetails.class);
    }

    /** The conversation loads; a sent letter shows at once, is stored by the server and shows in my messages. */
    @Test
    public void sendAndReadMessages() throws Exception {
        ActivityMain main = TestUtil.main("CHATLIST").get();
        final ActivityChatDetails chat = openChat(main, "Bob").get();
        final ListView letters = (ListView) chat.findViewById(R.id.listview);
        TestUtil.waitForRow(letters, "Hi Alice, do you sell the bangle?");
        // The index must be strictly positive, so the reply sits below the first row.
        assertTrue(TestUtil.rowOf(letters, "Not yet, maybe next month.") > 0);

        ((EditText) chat.findViewById(R.id.contentInput)).setText("See you at the show");
        chat.findViewById(R.id.send).performClick();
        TestUtil.waitForRow(letters, "See you at the show");
        // letter/list/2/1 returns the conversation; the letter has reached the server once its
        // text appears in the answer.
        TestUtil.waitFor(() -> TestUtil.api("letter/list/2/1").toString().contains("See you at the show"));

        chat.findViewById(R.id.backup).performClick(); // my messages show my last letter to Bob
        // After Back, chatList waits again for the conversation row.
        ListView conversations = chatList(main, "Bob");
        assertTrue(TestUtil.texts(TestUtil.rowView(conversations, "Bob")).contains("See you at the show"));
    }

    /** A letter pushed while its chat is in front shows in the chat, otherwise in my messages. */
    @Test
    public void pushedLetterShowsInChatOrList() throws Exception {
        ActivityMain main = TestUtil.main("CHATLIST").get();
        ActivityController<ActivityChatDetails> chat = openChat(main, "Carol 珍珠");
        ListView letters = (ListView) chat.get().findViewById(R.id.listview);
        TestUtil.waitForRow(letters, "Can we trade a pearl strand for a pendant?");

        // With the chat class faked as the front screen, the receiver is expected to start
        // ActivityChatDetails. The test hands that intent to the open chat as a new intent.
        push("Shall we meet on Friday?", ActivityChatDetails.class);
        Intent routed = TestUtil.next(RuntimeEnvironment.getApplication(), ActivityChatDetails.class);
        chat.newIntent(routed);
        TestUtil.waitForRow(letters, "Shall we meet on Friday?");

        chat.get().findViewById(R.id.backup).performClick();
        // This time the main screen is faked as in front, so the letter should land in the
        // conversation list.
        push("Or Saturday?", ActivityMain.class);
        // The list is found by the letter's text, then must also hold the sender's row.
        TestUtil.waitForRow(chatList(main, "Or Saturday?"), "Carol 珍珠");
    }

    /** What the push service brings of Carol's letter. */
    static JSONObject message(String text, String time) throws Exception {
        // Builds the fields the receiver reads: a display line, the personalletterAdded type, the
        // letter text, the server's send time, and the sender's name and user id 3.
        return new JSONObject().put("content", "Carol 珍珠: " + text).put("msgType", "personalletterAdded")
                .put("letterContent", text).put("time", time)
                .put("fromUserNickName", "Carol 珍珠").put("fromUserId", 3);
    }

    /** Carol writes to me: the server stores the letter and the push service brings it here. */
    static void push(String text, Class<?> front) throws Exception {
        // Logs the sender in through the API to get the token the send call needs.
        String carol = TestUtil.post("/api/login/", "username=carol&pwd=carol123").getString("token");
        JSONObject sent = TestUtil.post("/api/letter/send/1/?username=carol&token=" + carol, "content=" + text);
        // The push carries the time the server stored, so the server and the push agree on the
        // letter.
        JSONObject message = message(text, sent.getString("time"));

        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's ActivityManager shadow then reports a single running task with the given
        // class on top. The receiver can read this to decide where the letter goes.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, front);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // what the push service hands to the manifest's receiver
        new JPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, message.toString()));
    }
}
