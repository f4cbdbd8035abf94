/*
 * Follows the live screens against a test server. The live list loads two rooms, and the first
 * opens a room screen whose anchor, viewer and jewellery details come from the server while its
 * stream fails. The replays tab lists one ended room, whose click starts the replay player with
 * its play_url.
 */
package cn.net.normezo.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.TestUtil;
import cn.net.normezo.live.LiveListInfoActivity;
import cn.net.normezo.live.qiniu.play.LiveRoomVideoActivity;
import cn.net.normezo.live.qiniu.play.PlayBackVideoActivity;

public class LiveTest extends ServerCase {
    /**
     * Live list -> a room: its anchor, viewers and jewellery come from the server; the stream cannot
     * be played here, so after the retry the room shows the "anchor left" state. Replays tab lists
     * the ended room and opens its replay player.
     */
    @Test
    public void liveRoomShowsDetailThenFailureStateAndReplaysAreListed() throws Exception {
        final LiveListInfoActivity list = TestUtil.start(LiveListInfoActivity.class).get();
        final ListView rooms = (ListView) list.findViewById(R.id.lv_live);
        // The server lists two rooms, and position 0 is the one checked below.
        TestUtil.waitFor(() -> rooms.getAdapter().getCount() == 2);
        rooms.performItemClick(null, 0, 0);
        Intent open = TestUtil.next(list, LiveRoomVideoActivity.class);

        final LiveRoomVideoActivity room = TestUtil.start(open, LiveRoomVideoActivity.class).get();
        // Polls until the anchor-left view is found; only then are the server's anchor name,
        // viewer count text and jewellery count checked.
        TestUtil.waitFor(() -> room.findViewById(R.id.tv_anchor_leave) != null);
        assertEquals("Alice", ((TextView) room.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("128人在线", ((TextView) room.findViewById(R.id.tv_live_count)).getText().toString());
        assertEquals("2", ((TextView) room.findViewById(R.id.tvAdNum)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.layoutAd).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.tv_followed).getVisibility()); // bob follows Alice already

        // The replays tab is a fragment tagged with the tab's view id as a string; idling the main
        // looper commits it so the tag lookup finds its view.
        list.findViewById(R.id.rl_look_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView replays = (ListView) list.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rl_look_back))
                .getView().findViewById(R.id.lv_live);
        TestUtil.waitFor(() -> replays.getAdapter().getCount() == 1);
        replays.performItemClick(null, 0, 0);
        // The URL handed to the replay player must equal the server's for the ended room.
        assertEquals("http://127.0.0.1/replay/room3.m3u8", TestUtil.next(list, PlayBackVideoActivity.class).getStringExtra("play_url"));
    }
}
