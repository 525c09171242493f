/*
 * Posts the same notification twice through NotificationHelper and reads it back from
 * Robolectric's shadow NotificationManager. The first post is made with the last argument true;
 * its icon, ticker, title and text are checked, and its content intent opens ActivityNavigator.
 * The second post uses the same id with false; it replaces the first and opens AppStart.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.nortetix.llkc.AppStart;
import com.nortetix.llkc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void tapOpensMainScreenWhenAppRunsAndLauncherWhenNot() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The helper posts through this manager, so the shadow records each notification by its
        // id.
        NotificationHelper helper = new NotificationHelper(app, nm);
        String appName = app.getString(R.string.app_name);

        // As Llkc_MsgReceiver shows a push: the app's icon and name, id 200.
        helper.show(R.drawable.icon, appName, "Interview", "Tomorrow at ten", 200, true);
        Notification shown = shadowOf(nm).getNotification(200);
        assertEquals(R.drawable.icon, shown.icon);
        assertEquals(appName, shown.tickerText.toString());
        assertEquals("Interview", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tomorrow at ten", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent exposes the intent inside the PendingIntent, so the class a tap would
        // open can be read.
        assertEquals(ActivityNavigator.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        helper.show(R.drawable.icon, appName, "Interview", "Tomorrow at ten", 200, false);
        // Posting with the same id 200 replaces the earlier notification instead of adding a
        // second one.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(AppStart.class.getName(),
                shadowOf(shadowOf(nm).getNotification(200).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
