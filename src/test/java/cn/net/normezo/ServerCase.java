/*
 * Base class for Robolectric tests that need the in-process NectarServer. Each test class gets one
 * server; each test starts from reset data and a fresh login, and its screens are closed
 * afterwards.
 */
package cn.net.normezo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.NectarServer;

/**
 * A test against the in-process server: reset before each test, then logged in as the class's
 * LoggedIn user (bob without one); the screens that the test started are closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    /**
     * Static, so every test in a class shares one server, started once in startServer.
     */
    protected static NectarServer server;

    /** The seed user logged in before each test of the class: alice, bob, carol or dave; "" for nobody. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface LoggedIn {
        String value();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = NectarServer.start(TestUtil.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetAndLogIn() throws Exception {
        server.reset();
        // The annotation is read from the concrete test class. It is not marked inherited, so it
        // must sit on that class itself.
        LoggedIn loggedIn = getClass().getAnnotation(LoggedIn.class);
        String user = loggedIn == null ? "bob" : loggedIn.value();
        // An empty value skips the login, so the test starts logged out.
        if (!user.isEmpty()) {
            // Two seed users have fixed passwords; the others use their name plus a fixed suffix.
            TestUtil.logIn(user, user.equals("bob") ? "bob12345" : user.equals("dave") ? "dave1234" : user + "123");
        }
    }

    @After
    public void closeScreens() {
        TestUtil.closeAll();
    }
}
