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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The request path as the login screen uses it: UpdateApi -> PacketQueue -> HttpDirectTask, to
 * the server that the "llkc.server" setting names (a socket on loopback here).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateApiTest {

    static {
        // Point the app at a free loopback port, unless a run has already set the server.
        if (System.getProperty("llkc.server") == null) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("llkc.server", "http://127.0.0.1:" + probe.getLocalPort());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private ServerSocket server;

    @After
    public void tearDown() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    /** Listens where ApiConstants points; every request is answered 200 with an empty body. */
    private BlockingQueue<String[]> listen() throws IOException {
        URI base = URI.create(ApiConstants.BASE_URL);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(base.getHost()), base.getPort()), 50);
        final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    requests.add(readRequest(socket.getInputStream()));
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
                    out.flush();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return requests;
    }

    /** {request line, Content-Type, body}. */
    private static String[] readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("US-ASCII").endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) break;
            head.write(b);
        }
        String[] lines = head.toString("US-ASCII").split("\r\n");
        int length = 0;
        String type = null;
        for (String line : lines) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            if (lower.startsWith("content-type:")) type = line.substring(13).trim();
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) break;
            n += r;
        }
        return new String[] {lines[0], type, new String(body, "UTF-8")};
    }

    @Test
    public void loginPostsItsFormToTheConfiguredServer() throws Exception {
        BlockingQueue<String[]> requests = listen();

        boolean ok = UpdateApi.getInstance(RuntimeEnvironment.getApplication()).login("alice", "secret9");

        assertFalse(ok); // an empty answer is no login
        String[] login = null;
        for (String[] r; login == null && (r = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (r[0].startsWith("POST /" + ApiUrls.loginUrl + " ")) login = r;
        }
        assertNotNull("no login request arrived", login);
        assertTrue(login[1], login[1].startsWith("application/x-www-form-urlencoded"));
        String[] fields = login[2].split("&");
        assertEquals(login[2], 13, fields.length);
        assertEquals("alice", URLDecoder.decode(fields[1].substring(fields[1].indexOf('=') + 1), "UTF-8"));
        assertEquals("secret9", URLDecoder.decode(fields[2].substring(fields[2].indexOf('=') + 1), "UTF-8"));
    }

    @Test
    public void withNoServerLoginAndListsAnswerFalseAndNull() throws Exception {
        UpdateApi api = UpdateApi.getInstance(RuntimeEnvironment.getApplication());

        assertFalse(api.login("alice", "secret9"));
        assertNull(api.getPolicyList("1", AppConfig.cityCode));
        assertNull(api.getCompanyListByName("cook", "1"));

        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("login failure is told in a toast", ShadowToast.getTextOfLatestToast());
    }
}
