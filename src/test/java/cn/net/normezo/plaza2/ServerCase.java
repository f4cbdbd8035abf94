package cn.net.normezo.plaza2;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.normezo.TestUtil;
import server.NectarServer;

/** A test against the in-process server (reset before each test), logged in as user() (bob unless overridden). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The user logged in: bob, alice or carol. */
    protected String user() {
        return "bob";
    }

    @Before
    public void logIn() throws Exception {
        server.reset();
        String u = user();
        Plaza2.logIn(u, u.equals("bob") ? "bob12345" : u + "123");
    }
}
