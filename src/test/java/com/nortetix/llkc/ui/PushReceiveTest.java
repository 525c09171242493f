/*
 * Delivers pushes through the push service and checks what the app's receiver does with them. A
 * message of unknown type starts the message queue and a sync that posts a job list request with
 * the account. A tapped notification opens the tab screen and reports the open. The loopback
 * setting runs in a static block, so it is in place before the first test runs.
 */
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
import com.talnolia.jobs.ApiUrls;
import com.talnolia.jobs.AppConfig;
import com.talnolia.jobs.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * A push as the push stand-in delivers it: a broadcast to the app's package that the manifest
 * routes to Llkc_MsgReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {

    static {
        // The message sync asks the job server; point it at a free loopback port.
        LoopbackServer.useLoopback();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private LoopbackServer server;

    @After
    public void tearDown() throws IOException {
        // The queue is a per-app singleton with its own worker thread, and stopping it keeps that
        // thread from running into the next test.
        Llkc_MsgReceiver.MessageQueueThread.getInstance(app).stopWorker();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void pushedMessageReachesReceiverWhichSyncsMessagesFromServer() throws Exception {
        server = LoopbackServer.job();
        // The sync reads the account and password from AppConfig, and they are cleared once the
        // request has been seen.
        AppConfig.account = "alice";
        AppConfig.password = "secret9";

        // A message whose type the code does not know takes the last branch: a message sync.
        PushService.deliverMessage(app, "{}", null);
        shadowOf(Looper.getMainLooper()).idle();

        Llkc_MsgReceiver.MessageQueueThread queue = Llkc_MsgReceiver.MessageQueueThread.getInstance(app);
        assertTrue("the broadcast did not start the message queue", queue.started);
        // The space after the path matches only the exact path, and the = and & around each value
        // match a whole form field rather than a prefix of a longer one.
        String sync = server.next("POST /" + ApiUrls.jobListUrl + " ", "=alice&", "=secret9&");
        assertNotNull("the message sync sent no job list request for the account", sync);
        AppConfig.clear();

        // With no answer the sync ends, and its task is let go on the main thread.
        long end = System.currentTimeMillis() + 10000;
        // The task's end is posted to the main looper. The loop idles the looper every 20 ms until
        // the instance is cleared or 10 seconds pass.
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
        // Sending the first notification's content intent stands for the user's tap.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityNavigator.class.getName(), started.getComponent().getClassName());
        // The activity is started from outside an activity, which Android allows only with the
        // new-task flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(msg.msgId, started.getStringExtra(JPushInterface.EXTRA_MSG_ID));
        assertTrue(ServiceInterface.reports.contains("status:" + msg.msgId + ":1000"));
    }
}
