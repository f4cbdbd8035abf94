package cn.net.normezo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.NectarServer;

/**
 * A test against the in-process server: reset before each test, then logged in as user() (bob
 * unless overridden; null for no login); the screens that the test started are closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    protected static NectarServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The seed user logged in: alice, bob, carol or dave; or null. */
    protected String user() {
        return "bob";
    }

    /** The seed's password of the user. */
    protected static String password(String user) {
        return user.equals("bob") ? "bob12345" : user.equals("dave") ? "dave1234" : user + "123";
    }

    @Before
    public void resetAndLogIn() throws Exception {
        server.reset();
        if (user() != null) {
            TestUtil.logIn(user(), password(user()));
        }
    }

    @After
    public void closeScreens() {
        TestUtil.closeAll();
    }
}
