/*
 * Drives the app's login and list requests through UpdateApi against a loopback socket, and checks
 * both what reaches the socket and what the calls return. The static block points the app at a
 * free loopback port before any test runs. A test that wants to see the request opens
 * LoopbackServer.job(), and tearDown closes it afterwards. With no server opened, the same calls
 * fail, and the test checks that they give false or null and that a toast is posted.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The request path as the login screen uses it: UpdateApi -> PacketQueue -> HttpDirectTask, to
 * the server that the "llkc.server" setting names (a socket on loopback here).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateApiTest {

    static {
        // Point the app at a free loopback port, unless a run has already set the server.
        LoopbackServer.useLoopback();
    }

    /**
     * JUnit makes a new instance for each test, so this stays null in any test that never opens a
     * server, and tearDown then skips the close.
     */
    private LoopbackServer server;

    @After
    public void tearDown() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void loginPostsItsFormToTheConfiguredServer() throws Exception {
        server = LoopbackServer.job();

        boolean ok = UpdateApi.getInstance(RuntimeEnvironment.getApplication()).login("alice", "secret9");

        assertFalse(ok); // an empty answer is no login
        String login = server.next("POST /" + ApiUrls.loginUrl + " ");
        assertNotNull("no login request arrived", login);
        assertTrue(login, login.toLowerCase().contains("\ncontent-type: application/x-www-form-urlencoded"));
        // The form body starts after the blank line (CR LF CR LF) that ends the headers, so +4
        // skips those four characters; the body is then split on '&' into name=value fields.
        String[] fields = login.substring(login.indexOf("\r\n\r\n") + 4).split("&");
        // The form is expected to carry 13 fields, with the user name second and the password
        // third; each value is taken after the first '=' so the field names are not pinned by the
        // test.
        assertEquals(login, 13, fields.length);
        assertEquals("alice", fields[1].substring(fields[1].indexOf('=') + 1));
        assertEquals("secret9", fields[2].substring(fields[2].indexOf('=') + 1));
    }

    @Test
    public void withNoServerLoginAndListsAnswerFalseAndNull() throws Exception {
        // No server is opened here, so nothing listens on the loopback port the static block
        // chose, and each request fails.
        UpdateApi api = UpdateApi.getInstance(RuntimeEnvironment.getApplication());

        assertFalse(api.login("alice", "secret9"));
        assertNull(api.getPolicyList("1", AppConfig.city));
        assertNull(api.getCompanyListByName("cook", "1"));

        // The toast is posted to the main looper; idling that looper runs the pending work so
        // ShadowToast can see the text.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("login failure is told in a toast", ShadowToast.getTextOfLatestToast());
    }
}
