package com.nortetix.llkc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;

import com.talnolia.jobs.ActivityNavigator;
import com.talnolia.jobs.ApiConstants;
import com.talnolia.jobs.ApiUrls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A push as the push stand-in delivers it: a broadcast to the app's package that the manifest
 * routes to Llkc_MsgReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {

    static {
        // The message sync asks the job server; point it at a free loopback port.
        if (System.getProperty("llkc.server") == null) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("llkc.server", "http://127.0.0.1:" + probe.getLocalPort());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerSocket server;

    @After
    public void tearDown() throws IOException {
        Llkc_MsgReceiver.MessageQueueThread.getInstance(app).stopWorker();
        if (server != null) {
            server.close();
        }
    }

    /** The request lines that reach the job server's address. */
    private BlockingQueue<String> listen() throws IOException {
        URI base = URI.create(ApiConstants.BASE_URL);
        server = new ServerSocket(base.getPort(), 50, InetAddress.getByName(base.getHost()));
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    StringBuilder line = new StringBuilder();
                    for (int b; (b = in.read()) >= 0 && b != '\r'; ) line.append((char) b);
                    lines.add(line.toString());
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return lines;
    }

    @Test
    public void pushedMessageReachesReceiverWhichSyncsMessagesFromServer() throws Exception {
        BlockingQueue<String> requests = listen();

        // A message whose type the code does not know takes the last branch: a message sync.
        PushService.deliverMessage(app, "{}", null);
        shadowOf(Looper.getMainLooper()).idle();

        Llkc_MsgReceiver.MessageQueueThread queue = Llkc_MsgReceiver.MessageQueueThread.getInstance(app);
        assertTrue("the broadcast did not start the message queue", queue.started);
        String sync = null;
        for (String r; sync == null && (r = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (r.startsWith("POST /" + ApiUrls.jobListUrl + " ")) sync = r;
        }
        assertNotNull("the message sync sent no job list request", sync);

        // With no answer the sync ends, and its task is let go on the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (Llkc_MsgReceiver.MessageSyncTask.instance != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(Llkc_MsgReceiver.MessageSyncTask.instance);
    }

    @Test
    public void tappedPushNotificationOpensMainScreenAndReportsIt() throws Exception {
        // A notification push with no extras: the stand-in shows it; its tap is the opened broadcast.
        NotificationMessage msg = PushService.deliverNotification(app, "Jobs", "New jobs near you", null);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityNavigator.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(msg.msgId, started.getStringExtra(JPushInterface.EXTRA_MSG_ID));
        assertTrue(ServiceInterface.reports.contains("status:" + msg.msgId + ":1000"));
    }
}
