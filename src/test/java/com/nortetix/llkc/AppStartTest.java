/*
 * Starts the app as the launcher would and follows it through the tab screen, the home page's
 * location fix, a saved login restored after a simulated restart, the settings exit and the user
 * table. The location properties and a loopback job server are set once before the class, because
 * the Application starts its location client when it is created. A restart is simulated by
 * clearing AppConfig's in-memory fields and building the launcher again, so only what the
 * Application saved persistently can come back.
 */
package com.nortetix.llkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jpush.android.service.PushService;

import com.nortetix.llkc.ui.LLKCApplication;
import com.talnolia.jobs.ActivityNavigator;
import com.talnolia.jobs.ApiUrls;
import com.talnolia.jobs.AppCache;
import com.talnolia.jobs.AppConfig;
import com.talnolia.jobs.CacheEntity;
import com.talnolia.jobs.City;
import com.talnolia.jobs.DatabaseContract;
import com.talnolia.jobs.HomeActivity;
import com.talnolia.jobs.JobManageActivity;
import com.talnolia.jobs.LoopbackServer;
import com.talnolia.jobs.PersonalCenterActivity;
import com.talnolia.jobs.ResumeActivity;
import com.talnolia.jobs.WebViewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Every property the class sets, cleared together after the class so that other test classes
     * start without them.
     */
    private static final String[] SETTINGS = {"robolectric.bindRealServices", "llkc.location.lat",
            "llkc.location.lng", "llkc.location.city", "llkc.location.district"};

    /** Set before the Application starts its location client, which binds the engine's service. */
    @BeforeClass
    public static void locationStandIn() {
        System.setProperty("robolectric.bindRealServices", "true");
        System.setProperty("llkc.location.lat", "30.5728");
        System.setProperty("llkc.location.lng", "104.0668");
        System.setProperty("llkc.location.city", "Chengdu");
        System.setProperty("llkc.location.district", "Jinjiang");
        LoopbackServer.useLoopback();
    }

    @AfterClass
    public static void clearStandIn() {
        for (String key : SETTINGS) {
            System.clearProperty(key);
        }
    }

    /** The activity the current tab hosts (Robolectric's TabHost starts none itself). */
    private static Intent currentTab() {
        // Robolectric's TabHost records the current tab's intent without starting an activity, so
        // the tests build each tab's page from this intent themselves.
        TabHost.TabSpec spec = shadowOf(ActivityNavigator.tabHost).getCurrentTabSpec();
        return shadowOf(spec).getContentAsIntent();
    }

    private static Object locationCallback(LLKCApplication app) throws Exception {
        // The callback is a private field of the Application, read by reflection to see which
        // caller holds it.
        Field field = LLKCApplication.class.getDeclaredField("locationCallback");
        field.setAccessible(true);
        return field.get(app);
    }

    @Test
    public void launcherOpensTheTabsAndTheHomeTabGetsTheFix() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LLKCApplication);
        LLKCApplication app = (LLKCApplication) RuntimeEnvironment.getApplication();

        // The from extra must travel unchanged from the launcher to the tab screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("from", "notification");
        AppStart start = Robolectric.buildActivity(AppStart.class, launch).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ActivityNavigator.class.getName(), next.getComponent().getClassName());
        assertEquals("notification", next.getStringExtra("from"));
        // The launcher finishes itself once it has started the tab screen.
        assertTrue(start.isFinishing());
        // The Application's own listener has the stand-in's fix.
        assertEquals("Chengdu", AppConfig.city);
        assertEquals(30.5728, AppConfig.latitude, 1e-9);

        ActivityNavigator navigator = Robolectric.buildActivity(ActivityNavigator.class, next).setup().get();
        // The tab screen publishes itself as a static instance during setup.
        assertSame(navigator, ActivityNavigator.instance);
        assertEquals(HomeActivity.class.getName(), currentTab().getComponent().getClassName());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, currentTab()).create();
        // The title shows the first three characters of the city from the fix, so Chengdu gives
        // Che.
        assertEquals("Che", ((TextView) home.get().findViewById(R.id.home_title_tv_position)).getText().toString());
        // The home page asks for a fix with its callback; the fix clears it (only that callback does).
        Object callback = locationCallback(app);
        // After create, the Application holds the home page's callback, which is an inner class of
        // HomeActivity.
        assertNotNull(callback);
        assertSame(HomeActivity.class, callback.getClass().getEnclosingClass());
        // Running the rest of the lifecycle delivers the fix, and the callback field is cleared.
        home.start().postCreate(null).resume().visible();
        assertNull(locationCallback(app));

        // Index 2 hosts the web page. The click on the personal-center button below must switch
        // tabs just as showTab does.
        navigator.showTab(2);
        assertEquals(WebViewActivity.class.getName(), currentTab().getComponent().getClassName());
        WebViewActivity found = Robolectric.buildActivity(WebViewActivity.class, currentTab()).setup().get();
        assertNotNull(found.findViewById(R.id.wv_id_webview_default_view_webview));

        navigator.findViewById(R.id.main_tab_pcenter).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), currentTab().getComponent().getClassName());
        PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class, currentTab()).setup().get();
        assertEquals(mine.getString(R.string.mine),
                ((TextView) mine.findViewById(R.id.tap_top_tv_title)).getText().toString());
    }

    /** The tabs of a new process: the launcher, the tab screen, and the page the tab shows. */
    private static <T extends Activity> T restartOnTab(int tab, Class<T> page) {
        // Clearing AppConfig drops everything held in memory, as a new process would.
        AppConfig.clear();
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        Robolectric.buildActivity(ActivityNavigator.class, shadowOf(start).getNextStartedActivity()).setup().get()
                .showTab(tab);
        // The page is built from the tab's intent, and idling runs whatever its setup posted to
        // the main looper.
        T activity = Robolectric.buildActivity(page, currentTab()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loginSavedBeforeARestartComesBackUntilALogout() throws Exception {
        // What an employer's login of level 2 saved; the new process holds nothing of it in memory.
        LLKCApplication app = (LLKCApplication) RuntimeEnvironment.getApplication();
        // These setters save the login through the Application rather than AppConfig, so the login
        // survives the clear in restartOnTab.
        app.setLoggedIn(true);
        app.saveAccount("alice");
        app.savePassword("secret9");
        app.saveUserId("u-7");
        app.setUserLevel(2);
        app.setUserInfoJson("{\"uname\":\"Alice\",\"head\":\"\"}");
        LoopbackServer server = LoopbackServer.job();
        // The added city is removed in finally, along with the other shared state.
        AppCache.cities.add(new City("1", "Chengdu"));
        try {
            HomeActivity home = restartOnTab(0, HomeActivity.class);
            // With level 2 restored, the post-job button opens job management.
            home.findViewById(R.id.home_layout_postjob).performClick();
            assertEquals(JobManageActivity.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals("u-7", AppConfig.userId);

            PersonalCenterActivity mine = restartOnTab(3, PersonalCenterActivity.class);
            // Child 0 of the flipper is the logged-in view and child 1 the logged-out one, as the
            // two restarts show.
            assertEquals(0, ((ViewFlipper) mine.findViewById(R.id.personal_center_viewflipper)).getDisplayedChild());
            assertEquals("Alice", ((TextView) mine.findViewById(R.id.personal_center_name)).getText().toString());
            mine.findViewById(R.id.personal_center_myresume_layout).performClick();
            Robolectric.buildActivity(ResumeActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
            // The resume list request must carry the saved account and password, read back after
            // the restart.
            assertNotNull(server.next("POST /" + ApiUrls.resumeListUrl, "alice", "secret9"));

            // A logout clears the flag: after a restart nothing of the login comes back.
            app.setLoggedIn(false);
            mine = restartOnTab(3, PersonalCenterActivity.class);
            assertEquals(1, ((ViewFlipper) mine.findViewById(R.id.personal_center_viewflipper)).getDisplayedChild());
            assertNull(AppConfig.account);
            // -1 is the account type when nothing is logged in.
            assertEquals(-1, AppConfig.getAccountType());
        } finally {
            // The static caches and the server outlive the test, so they are reset even when an
            // assertion fails.
            server.close();
            AppCache.cities.clear();
            AppConfig.clear();
        }
    }

    @Test
    public void startAfterTheSettingsExitTurnsPushBackOn() {
        LLKCApplication app = (LLKCApplication) RuntimeEnvironment.getApplication();
        // What SettingActivity's exit does before the process ends.
        app.setFirstRun(false);
        app.stopPush();

        // Only the launcher runs, so setting up AppStart alone must restore the first-run flag and
        // turn push back on.
        Robolectric.buildActivity(AppStart.class).setup();

        assertTrue(app.isFirstRun());
        assertFalse(PushService.isStopped());
    }

    @Test
    public void savedUserReplacesTheOneBefore() {
        LLKCApplication app = (LLKCApplication) RuntimeEnvironment.getApplication();
        // Two users with different ids are saved one after the other, and the table must keep only
        // the second.
        CacheEntity first = new CacheEntity();
        first.setUid("uid-a");
        app.saveUserInfo(first);
        CacheEntity second = new CacheEntity();
        second.setUid("uid-b");
        app.saveUserInfo(second);

        Cursor rows = app.getContentResolver().query(DatabaseContract.UserTable.CONTENT_URI, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        List<String> values = new ArrayList<String>();
        // Every column is read as a string, so the test need not know which column holds the id.
        for (int i = 0; i < rows.getColumnCount(); i++) {
            values.add(rows.getString(i));
        }
        rows.close();
        assertTrue(values.contains("uid-b"));
    }
}
