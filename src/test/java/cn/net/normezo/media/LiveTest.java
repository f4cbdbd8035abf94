package cn.net.normezo.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.live.LiveListInfoActivity;
import cn.net.normezo.live.qiniu.play.LiveRoomVideoActivity;
import cn.net.normezo.live.qiniu.play.PlayBackVideoActivity;
import server.NectarServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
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
    public void reset() throws Exception {
        server.reset();
        Media.logIn("bob", "bob12345");
    }

    /** Runs the main looper with its clock moving (the player retries after 500 ms) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Live list -> a room: its anchor, viewers and jewellery come from the server; the stream cannot
     * be played here, so after the retry the room shows the "anchor left" state. Replays tab lists
     * the ended room and opens its replay player.
     */
    @Test
    public void liveRoomShowsDetailThenFailureStateAndReplaysAreListed() throws Exception {
        final LiveListInfoActivity list = Robolectric.buildActivity(LiveListInfoActivity.class).setup().get();
        final ListView rooms = (ListView) list.findViewById(R.id.lv_live);
        waitFor(() -> rooms.getAdapter().getCount() == 2);
        rooms.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveRoomVideoActivity.class.getName(), open.getComponent().getClassName());

        final LiveRoomVideoActivity room = Robolectric.buildActivity(LiveRoomVideoActivity.class, open).setup().get();
        waitFor(() -> room.findViewById(R.id.tv_anchor_leave) != null);
        assertEquals("Alice", ((TextView) room.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("128人在线", ((TextView) room.findViewById(R.id.tv_live_count)).getText().toString());
        assertEquals("2", ((TextView) room.findViewById(R.id.tvAdNum)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.layoutAd).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.tv_followed).getVisibility()); // bob follows Alice already

        list.findViewById(R.id.rl_look_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView replays = (ListView) list.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rl_look_back))
                .getView().findViewById(R.id.lv_live);
        waitFor(() -> replays.getAdapter().getCount() == 1);
        replays.performItemClick(null, 0, 0);
        Intent replay = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayBackVideoActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("http://127.0.0.1/replay/room3.m3u8", replay.getStringExtra("play_url"));
    }
}
