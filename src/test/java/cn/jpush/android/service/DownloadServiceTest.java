/*
 * Drives a pushed file download end to end against a local HTTP server that fails the first
 * request and serves the body on the second. The test hands a notification message to the push
 * service and runs the download service it starts. It then takes the retry intent from the failure
 * notification, runs it, and checks the saved file, the request count and which notification
 * remains.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.data.NotificationMessage;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static final byte[] BODY = "file attached to a push message".getBytes();
    private HttpServer server;
    /**
     * Requests are counted on the server's handler thread and read on the test thread, so the
     * counter is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which the test reads back from getAddress
        // when it builds the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/notice.txt", exchange -> {
            // The first request fails, so the download must be retried from its notification.
            if (requests.incrementAndGet() == 1) {
                // A length of -1 sends the 503 with no body.
                exchange.sendResponseHeaders(503, -1);
            } else {
                // The declared length equals the body's, so the client reads exactly these bytes.
                exchange.sendResponseHeaders(200, BODY.length);
                OutputStream out = exchange.getResponseBody();
                out.write(BODY);
                out.close();
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** A pushed file download fails, its notification's tap retries it, and the file arrives. */
    @Test
    public void pushedFileIsDownloadedAfterRetryFromNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.init(app);
        // The saved file is read from the app's external files directory, so external storage is
        // reported as mounted before anything runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NotificationMessage msg = new NotificationMessage();
        msg.messageId = msg.msgId = "m1";
        msg.title = "Notice";
        msg.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/notice.txt";
        msg.downloadType = MessageData.DOWNLOAD_FILE;

        // Cleared so that the next started service is the one receive starts.
        shadowOf(app).clearStartedServices();
        PushService.receive(app, msg);
        Intent start = shadowOf(app).getNextStartedService();
        runService(start);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under index 1 is the one left by the failed first attempt, and its
        // content intent carries the retry.
        Notification failed = shadowOf(nm).getNotification(PushApi.getNotificationId(msg, 1));
        assertNotNull(failed);
        Intent retry = shadowOf(failed.contentIntent).getSavedIntent();
        assertEquals(DownloadService.class.getName(), retry.getComponent().getClassName());
        runService(retry);

        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "notice.txt");
        assertArrayEquals(BODY, Files.readAllBytes(saved.toPath()));
        assertEquals(2, requests.get());
        // After success the notification under index 0 is shown and the failure notification under
        // 1 is gone.
        assertNotNull(shadowOf(nm).getNotification(PushApi.getNotificationId(msg, 0)));
        assertEquals(null, shadowOf(nm).getNotification(PushApi.getNotificationId(msg, 1)));
    }

    /**
     * Builds the service through its create step, then calls onHandleIntent directly on the test
     * thread so the work is done when it returns. It then idles the main looper so posted
     * notification updates run.
     */
    private static void runService(Intent intent) {
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
