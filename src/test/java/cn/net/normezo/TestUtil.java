package cn.net.normezo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for the app's asynchronous work (loopj answers posted to the main looper). */
public class TestUtil {

    /** The server replacement's port: the one in R.string.domain (8765), unless nectar.port says another. */
    public static int port() {
        return Integer.getInteger("nectar.port", 8765);
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }
}
