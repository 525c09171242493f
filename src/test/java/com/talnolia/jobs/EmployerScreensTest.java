/*
 * Tests the employer certification screens, reached from the "mine" tab according to the user
 * level that logIn stores on the application. setUp runs async tasks inline and starts a loopback
 * job server that gives no usable answer, so every request finishes within the click that sends
 * it. Each test then checks which request reached the server and which toast or screen change
 * followed. The helpers chain together: startApp and mineTab build the navigator and its tab from
 * recorded intents, and click returns the next intent so open can build that screen. MediaScanner
 * answers the media-store call that the camera step makes.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TabHost;

import com.nortetix.llkc.AppStart;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The employer's certification screens, reached from the main screen's "mine" tab by account type,
 * against a job server on loopback that answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployerScreensTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // Async tasks run on the calling thread, so each click's request and its result handling
        // finish before click returns; tearDown resets this so other tests are not affected.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = LoopbackServer.job();
    }

    @After
    public void tearDown() throws Exception {
        // server is always set in setUp, so it is closed with no null check.
        server.close();
        ShadowPausedAsyncTask.reset();
        AppConfig.clear();
    }

    /** What a successful login leaves behind for an account of this level. */
    static void logIn(int level) {
        // The level chooses the screen the company row leads to: 0, 1 and 2 open
        // CorporateActivity, AuthResultActivity and JobManageActivity.
        LLKCApplication.getInstance().setLoggedIn(true);
        AppConfig.account = "acme";
        AppConfig.password = "pw123";
        AppConfig.userId = "u-9";
        CacheEntity user = new CacheEntity();
        user.setUname("Acme");
        user.setHead("");
        AppConfig.currentUser = user;
        LLKCApplication.getInstance().setUserLevel(level);
    }

    /** The device's media store, which the camera hand-off asks to index its output file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static so the test can read it after the provider was called; it holds the file path the
         * form asked to have indexed.
         */
        static String scanned;
        @Override public boolean onCreate() { return true; }
        /**
         * Records arg whatever the method name is, and always answers with the same media URI
         * under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }
        /**
         * The other operations do nothing and return null or 0.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the intent before building, then idles so work posted during setup has run.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns the next started activity intent, or null when the click started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the launcher to the "mine" tab, as the app starts. */
    static ActivityNavigator startApp() {
        Intent next = shadowOf(Robolectric.buildActivity(AppStart.class).setup().get()).getNextStartedActivity();
        return open(ActivityNavigator.class, next);
    }

    static PersonalCenterActivity mineTab(ActivityNavigator navigator) {
        navigator.findViewById(R.id.main_tab_pcenter).performClick();
        // The tab's content is built by hand from the content intent of the current spec.
        TabHost.TabSpec spec = shadowOf(ActivityNavigator.tabHost).getCurrentTabSpec();
        return open(PersonalCenterActivity.class, shadowOf(spec).getContentAsIntent());
    }

    @Test
    public void companyRowOpensTheScreenOfTheAccountType() {
        logIn(0);
        PersonalCenterActivity mine = mineTab(startApp());
        Class<?>[] screens = {CorporateActivity.class, AuthResultActivity.class, JobManageActivity.class};
        // The level changes on the same screen between clicks, so the row must read the level at
        // click time.
        for (int level = 0; level < 3; level++) {
            LLKCApplication.getInstance().setUserLevel(level);
            Intent next = click(mine, R.id.personal_center_company_layout);
            assertEquals(screens[level].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void homePostJobTileOpensTheEmployerScreenOfTheAccountType() {
        // At level 2 the post-job tile leads to job management, and after dropping to level 0 it
        // leads to the certification intro.
        logIn(2);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The city the home page shows is one the app serves.
            AppCache.cities.add(new City("1", AppConfig.city));
            assertEquals(JobManageActivity.class.getName(),
                    click(home, R.id.home_layout_postjob).getComponent().getClassName());
            LLKCApplication.getInstance().setUserLevel(0);
            assertEquals(CorporateActivity.class.getName(),
                    click(home, R.id.home_layout_postjob).getComponent().getClassName());
        } finally {
            // cities is static, so it is cleared in finally and a failed assertion leaves no city
            // for later tests.
            AppCache.cities.clear();
        }
    }

    @Test
    public void certifyNowOpensTheFormWhichChecksItsFieldsInOrder() {
        logIn(0);
        PersonalCenterActivity mine = mineTab(startApp());
        CorporateActivity corporate = open(CorporateActivity.class, click(mine, R.id.personal_center_company_layout));
        AuthEditActivity form = open(AuthEditActivity.class, click(corporate, R.id.corporate_btn_authentication_now));

        int[] fields = {R.id.auth_edit_et_name, R.id.auth_edit_et_phone, R.id.auth_edit_et_addr, R.id.auth_edit_et_intro};
        String[] values = {"Acme Ltd", "02812345678", "12 Long Road", "We bake bread."};
        int[] messages = {R.string.input_unitname, R.string.input_unitphone, R.string.input_unitaddress,
                R.string.input_unitcon};
        // Each commit with the first empty field toasts that field's message, and filling it moves
        // the check to the next field, so the order name, phone, address, intro is enforced.
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.auth_edit_btn_commit);
            assertEquals(form.getString(messages[i]), toast());
            type(form, fields[i], values[i]);
        }
        // Without an uploaded licence nothing is sent.
        click(form, R.id.auth_edit_btn_commit);
        assertEquals(form.getString(R.string.upload_business), toast());
        // 40 characters is one too many for the address.
        type(form, R.id.auth_edit_et_addr, "0123456789012345678901234567890123456789");
        click(form, R.id.auth_edit_btn_commit);
        assertEquals(form.getString(R.string.unitaddress_long), toast());
        // None of these refused commits posted to the certification URL.
        assertFalse(server.has("POST /" + ApiUrls.jobApplyUrl));
    }

    @Test
    public void licencePhotoFromTheCameraIsUploadedWithTheAccount() throws Exception {
        logIn(0);
        // Opened directly with an explicit intent, without the tab path.
        AuthEditActivity form = open(AuthEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthEditActivity.class));
        click(form, R.id.auth_edit_layout_license);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 must be the camera and item 1 the gallery.
        CharSequence[] items = shadowOf(dialog).getItems();
        assertEquals(form.getString(R.string.camera), items[0].toString());
        assertEquals(form.getString(R.string.phoneGallery), items[1].toString());
        // Registered under MediaStore's authority before the camera item is chosen, so the form's
        // media-store call reaches MediaScanner.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        shadowOf(dialog).clickOnItem(0);

        ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull("no camera was asked", capture);
        // The camera writes its picture to the file the media store indexed for it.
        File photo = new File(MediaScanner.scanned);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns RESULT_OK with no data intent, so the form has to read the picture from the file
        // written above.
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();

        String upload = server.next("POST /" + ApiUrls.avatarUploadUrl);
        assertNotNull("no upload", upload);
        // Text before the first newline is the HTTP request line, where the account and password
        // must appear, and the body must hold an image/jpeg part.
        String query = upload.substring(0, upload.indexOf('\n'));
        assertTrue(query, query.contains("acme") && query.contains("pw123"));
        assertTrue(upload.contains("image/jpeg"));
        // No answer: the upload failed, the preview shows, and the form still waits for a licence.
        assertEquals(form.getString(R.string.upload_fail), toast());
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.auth_edit_imgv_license).getVisibility());
    }

    @Test
    public void certificationSendsTheFormAndStaysWhenUnanswered() throws Exception {
        logIn(0);
        AuthEditActivity form = open(AuthEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthEditActivity.class));
        type(form, R.id.auth_edit_et_name, "Acme Ltd");
        type(form, R.id.auth_edit_et_phone, "02812345678");
        type(form, R.id.auth_edit_et_addr, "12 Long Road");
        type(form, R.id.auth_edit_et_intro, "We bake bread.");
        // The state a successful licence upload leaves.
        Field licence = AuthEditActivity.class.getDeclaredField("licenseUrl");
        licence.setAccessible(true);
        licence.set(form, "http://127.0.0.1/licence.jpg");

        // Keeps the next started intent, which is checked for null after the server and toast
        // checks.
        Intent next = click(form, R.id.auth_edit_btn_commit);

        String sent = server.next("POST /" + ApiUrls.jobApplyUrl);
        assertNotNull("no certification request", sent);
        for (String value : new String[] {"acme", "pw123", "Acme Ltd", "02812345678", "12 Long Road", "We bake bread."}) {
            // Each value must follow an equals sign, as the value of a form field.
            assertTrue(sent, sent.contains("=" + value));
        }
        assertEquals(form.getString(R.string.submit_fail), toast());
        // After submit_fail no next screen was started and the form stays open.
        assertNull(next);
        assertFalse(form.isFinishing());
    }

    @Test
    public void introsStopAt150CharactersAndKeepWhatWasThere() {
        logIn(2);
        String text = "0123456789abcdef".repeat(10); // 160 characters
        EditText modify = (EditText) open(AuthModifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthModifyActivity.class)).findViewById(R.id.auth_modify_et_intro);
        modify.setText(text);
        // The 160-character text is cut to its first 150 characters.
        assertEquals(text.substring(0, 150), modify.getText().toString());
        // An insert into a full field is refused and leaves the text unchanged.
        modify.getText().insert(70, "X");
        assertEquals(text.substring(0, 150), modify.getText().toString());

        EditText edit = (EditText) open(AuthEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuthEditActivity.class)).findViewById(R.id.auth_edit_et_intro);
        edit.setText(text.substring(0, 100));
        // On this form a setText that is too long is dropped whole, so the earlier 100 characters
        // stay instead of being replaced by a 150-character cut.
        edit.setText(text);
        assertEquals(text.substring(0, 100), edit.getText().toString());
    }

    @Test
    public void underReviewPageSendsTheUserToTheMessagesTab() {
        logIn(1);
        ActivityNavigator navigator = startApp();
        PersonalCenterActivity mine = mineTab(navigator);
        AuthResultActivity review = open(AuthResultActivity.class, click(mine, R.id.personal_center_company_layout));

        click(review, R.id.auth_result_btn_msg);

        // The review page's button must make tab 1 current on the static tabHost.
        assertEquals(1, ActivityNavigator.tabHost.getCurrentTab());
    }

    @Test
    public void certifiedInfoIsAskedForAndAnEditIsSent() throws Exception {
        logIn(2);
        JobManageActivity manage = open(JobManageActivity.class, click(mineTab(startApp()), R.id.personal_center_company_layout));
        AuthModifyActivity modify = open(AuthModifyActivity.class, click(manage, R.id.jpost_relayout_modify));

        // The modify page asks for the info as soon as it opens, sending the user id and password
        // that logIn set.
        String load = server.next("POST /" + ApiUrls.userInfoUrl);
        assertNotNull("the certified info was not asked for", load);
        assertTrue(load, load.contains("=u-9") && load.contains("=pw123"));
        // No answer: a toast, and the page closes itself.
        assertNotNull(toast());
        assertTrue(modify.isFinishing());

        // The form's own checks and submit, as after an answered load.
        type(modify, R.id.auth_modify_et_phone, "02887654321");
        // A 40-character address is refused with unitaddress_long before anything is sent.
        type(modify, R.id.auth_modify_et_addr, "0123456789012345678901234567890123456789");
        type(modify, R.id.auth_modify_et_intro, "Bakery since 1990.");
        click(modify, R.id.auth_modify_btn_commit);
        assertEquals(modify.getString(R.string.unitaddress_long), toast());
        assertFalse(server.has("POST /" + ApiUrls.reportUrl));

        // The spaces around the address must be trimmed, since the check below looks for 3 New
        // Street as a whole field value.
        type(modify, R.id.auth_modify_et_addr, "  3 New Street  ");
        click(modify, R.id.auth_modify_btn_commit);
        String sent = server.next("POST /" + ApiUrls.reportUrl);
        assertNotNull("no edit request", sent);
        for (String value : new String[] {"u-9", "pw123", "02887654321", "3 New Street", "Bakery since 1990."}) {
            // A value counts only as a whole field, either followed by & or ending the body.
            assertTrue(sent, sent.contains("=" + value + "&") || sent.endsWith("=" + value));
        }
    }
}
