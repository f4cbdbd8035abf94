/*
 * Exercises the broadcast screens' start and stop button under Robolectric, checking the status
 * label and the button text after each click. Both streaming activities are covered, and a
 * publish_url extra is what allows a broadcast to start.
 */
package cn.net.normezo.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.live.qiniu.QiNiuHWCodecCameraStreamingActivity;
import cn.net.normezo.live.qiniu.QiNiuSWCodecCameraStreamingActivity;

@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    /** A broadcast to its publish address starts and stops from the button (stand-in streaming). */
    @Test
    public void broadcastStartsAndStops() {
        // The address points at the local host; only the labels are checked, not any stream.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QiNiuHWCodecCameraStreamingActivity.class)
                .putExtra("publish_url", "rtmp://127.0.0.1/live/room1");
        Activity screen = Robolectric.buildActivity(QiNiuHWCodecCameraStreamingActivity.class, intent).setup().get();
        assertEquals("准备就绪", TestUtil.text(screen, R.id.streamingStatus_tv));
        // One button toggles: the first click starts and the second stops, and its label flips
        // along with the status text.
        screen.findViewById(R.id.toggleRecording_button).performClick();
        assertEquals("直播中", TestUtil.text(screen, R.id.streamingStatus_tv));
        assertEquals("停止直播", TestUtil.text(screen, R.id.toggleRecording_button));
        screen.findViewById(R.id.toggleRecording_button).performClick();
        assertEquals("直播已停止", TestUtil.text(screen, R.id.streamingStatus_tv));
        assertEquals("开始直播", TestUtil.text(screen, R.id.toggleRecording_button));
    }

    /** Without a publish address nothing starts and the broadcaster is told why. */
    @Test
    public void noPublishAddressStartsNothing() {
        // Built with no Intent, so publish_url is absent; the click must only raise a toast and
        // leave the status at its ready text.
        Activity screen = Robolectric.buildActivity(QiNiuSWCodecCameraStreamingActivity.class).setup().get();
        screen.findViewById(R.id.toggleRecording_button).performClick();
        assertEquals("无法开始直播：没有推流地址", ShadowToast.getTextOfLatestToast());
        assertEquals("准备就绪", TestUtil.text(screen, R.id.streamingStatus_tv));
    }
}
