package com.talnolia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nortetix.llkc.AppStart;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screens from the "mine" tab, each doing its job against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private LoopbackServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        AppConfig.clear();
        AppConfig.city = null;
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the view and opens the screen the click starts, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started for " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** What a login leaves behind: the account, its password and the user's row. */
    private static void logIn() {
        LLKCApplication.getInstance().setLoggedIn(true);
        AppConfig.account = "alice";
        AppConfig.password = "secret9";
        AppConfig.currentUser = new CacheEntity();
        AppConfig.currentUser.setArccount("alice");
        AppConfig.currentUser.setPrassWord("secret9");
        AppConfig.currentUser.setUname("Alice");
        AppConfig.currentUser.setHead("");
    }

    /** The next service started of the given class (the Application starts others). */
    private static Intent startedService(Class<?> service) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @Test
    public void mineTabOpensEveryAccountScreen() {
        logIn();
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        Robolectric.buildActivity(ActivityNavigator.class, shadowOf(start).getNextStartedActivity()).setup()
                .get().findViewById(R.id.main_tab_pcenter).performClick();
        Intent tab = shadowOf(shadowOf(ActivityNavigator.tabHost).getCurrentTabSpec()).getContentAsIntent();
        PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class, tab).setup().get();

        LoginActivity login = open(mine, R.id.login_button, LoginActivity.class);
        open(login, R.id.reg_button, HomeActivity2.class);
        open(login, R.id.find_pass, FindPasswordActivity.class);
        open(mine, R.id.personal_center_modifyinfo, ProfileEditActivity.class);
        open(mine, R.id.personal_center_myresume_layout, ResumeActivity.class);
        open(mine, R.id.personal_center_special_layout, SpecialtyActivity.class);

        SettingActivity setting = open(mine, R.id.personal_center_setting_layout, SettingActivity.class);
        open(setting, R.id.setting_relayout_modifypassword, ModifyPasswordActivity.class);
        open(setting, R.id.setting_relayout_msgset, MessageSettingsActivity.class);
        open(setting, R.id.setting_relayout_about, AboutActivity.class);
        open(setting, R.id.setting_relayout_feedback, FeedbackActivity.class);
        HelpActivity help = open(setting, R.id.setting_relayout_help, HelpActivity.class);
        open(help, R.id.usehelp_relayout_contact, ContactActivity.class);
        help.findViewById(R.id.usehelp_relayout_softwarehelp).performClick();
        assertEquals(help.getString(R.string.software_help),
                ((TextView) help.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void specialtySearchListsPeopleAndTheirInfoOpens() throws Exception {
        server = LoopbackServer.job();
        City city = new City("510100", "Chengdu", new String[0], "C", "chengdu", "cd");
        AppCache.cities.add(city);
        AppConfig.city = "Chengdu";
        SpecialtyActivity specialty = Robolectric.buildActivity(SpecialtyActivity.class).setup().get();

        SpecialtyPersonActivity people = open(specialty, R.id.searchspecialty_button_search, SpecialtyPersonActivity.class);

        assertNotNull(server.next("Chengdu"));
        AppCache.cities.remove(city);
        waitFor(() -> !((TextView) people.findViewById(R.id.listview_foot_more)).getText().toString().isEmpty());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup().get();
        assertNotNull(info.findViewById(R.id.userinfo_viewflipper));
        // No profile has come: the résumé tab has no résumé to show and stays on the profile.
        info.findViewById(R.id.userinfo_resume_but).performClick();
        assertEquals(0, ((ViewFlipper) info.findViewById(R.id.userinfo_viewflipper)).getDisplayedChild());
        PreviewPicActivity preview = Robolectric.buildActivity(PreviewPicActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void loginSendsTheAccountAndStaysWithoutAnAnswer() throws Exception {
        server = LoopbackServer.job();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, "bob");
        type(login, R.id.login_pass, "hunter22");

        login.findViewById(R.id.login_button).performClick();

        assertNotNull(server.next("POST /" + ApiUrls.loginUrl, "=bob&", "=hunter22&"));
        waitFor(() -> login.progressDialog == null);
        assertFalse(login.isFinishing());
        assertFalse(AppConfig.isLoggedIn());
    }

    @Test
    public void loginAndRegistrationRowsKeepNoPassword() {
        Robolectric.buildActivity(LoginActivity.class).setup().get().saveUser("bob", "hunter22", "7", "Bob");
        HomeActivity2 register = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        register.saveAccount("carol@example.com", "abcdef12", "8", "Carol");

        FinalDb db = FinalDb.create(register, true);
        List<LoginRecord> logins = db.findAll(LoginRecord.class);
        List<CacheEntity> users = db.findAll(CacheEntity.class);
        // The database outlives the test; the login screen of other tests starts without a remembered name.
        db.deleteByWhere(LoginRecord.class, null);
        db.deleteByWhere(CacheEntity.class, null);
        assertEquals("carol@example.com", logins.get(0).getArccount());
        for (LoginRecord row : logins) {
            assertEquals("", row.prassWord);
        }
        for (CacheEntity row : users) {
            assertEquals("", row.getPrassWord());
        }
    }

    @Test
    public void registrationSendsNameEmailAndPassword() throws Exception {
        server = LoopbackServer.job();
        HomeActivity2 register = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        type(register, R.id.reg_name, "carol");
        type(register, R.id.reg_email, "carol@example.com");
        type(register, R.id.reg_pass, "abcdef12");

        register.findViewById(R.id.reg_reg_button).performClick();

        assertNotNull(server.next("POST /" + ApiUrls.fetchRecordUrl, "carol", "carol@example.com", "abcdef12"));
        waitFor(() -> register.progressDialog == null);
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordChangeSendsOldAndNewAndToldWhenRefused() throws Exception {
        server = LoopbackServer.job();
        logIn();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.old_password, "secret9");
        type(modify, R.id.new_password, "newpass77");
        type(modify, R.id.repeat_password, "newpass77");

        modify.findViewById(R.id.modify_button).performClick();

        assertNotNull(server.next("POST /" + ApiUrls.resetPasswordUrl, "alice", "secret9", "newpass77"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(modify.isFinishing());
    }

    @Test
    public void findPasswordSendsNameAndEmail() throws Exception {
        server = LoopbackServer.job();
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.find_name, "dave");
        type(find, R.id.find_email, "dave@example.com");

        find.findViewById(R.id.find_pass_button).performClick();

        assertNotNull(server.next("POST /" + ApiUrls.checkPhoneCodeUrl, "dave", "dave@example.com"));
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileEditSendsTheEditedProfile() throws Exception {
        server = LoopbackServer.job();
        logIn();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        type(edit, R.id.per_text_name, "Alice A");
        type(edit, R.id.per_text_tel, "13800000000");

        edit.findViewById(R.id.btn).performClick();

        assertNotNull(server.next("POST /" + ApiUrls.updateUserInfoUrl, "alice", "Alice A", "13800000000"));
        waitFor(() -> edit.getString(R.string.submit_fail).equals(ShadowToast.getTextOfLatestToast()));
        // Refused: the current user keeps its name.
        assertEquals("Alice", AppConfig.currentUser.getUname());
    }

    @Test
    public void resumeAsksForTheUsersResumes() throws Exception {
        server = LoopbackServer.job();
        logIn();
        ResumeActivity resume = Robolectric.buildActivity(ResumeActivity.class).setup().get();

        assertNotNull(server.next("POST /" + ApiUrls.resumeListUrl, "alice", "secret9"));
        waitFor(() -> resume.getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackSendsTheTextAndKeepsItWithoutAnAnswer() throws Exception {
        server = LoopbackServer.job();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.advicefeedback, "More jobs please");

        feedback.findViewById(R.id.commitadvice).performClick();

        assertNotNull(server.next("POST /" + ApiUrls.serverMessageUrl, "More jobs please"));
        waitFor(() -> feedback.getString(R.string.submit_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void messageSettingsPersistAndReachAppConfig() {
        LLKCApplication app = (LLKCApplication) RuntimeEnvironment.getApplication();
        MessageSettingsActivity settings = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        boolean sound = app.isSoundEnabled();
        boolean shake = app.isShowTips();

        settings.findViewById(R.id.msgsetting_relayout_sound).performClick();
        settings.findViewById(R.id.msgsetting_relayout_shake).performClick();

        assertEquals(!sound, app.isSoundEnabled());
        assertEquals(!sound, AppConfig.soundEnabled);
        assertEquals(!shake, app.isShowTips());
        assertEquals(!shake, AppConfig.vibrateEnabled);
        MessageSettingsActivity again = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
        assertEquals(!sound, ((CheckBox) again.findViewById(R.id.msgsetting_checkbox_sound)).isChecked());
    }

    @Test
    public void shareRowSendsTheAppsLinkAndNotTheSession() {
        AppConfig.sessionId = "session-42";
        AppConfig.shareLink = "http://127.0.0.1/app";
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.setting_relayout_postjob).performClick();

        Intent share = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        StringBuilder sent = new StringBuilder();
        for (String key : share.getExtras().keySet()) {
            sent.append(share.getExtras().get(key));
        }
        AppConfig.shareLink = null;
        assertTrue(sent.toString().contains("http://127.0.0.1/app"));
        assertFalse(sent.toString().contains("session-42"));
    }

    @Test
    public void clearCacheEmptiesTheImageCache() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        BitmapCache.getInstance().put(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "cached-head");

        setting.findViewById(R.id.setting_relayout_clearcache).performClick();

        assertNull(BitmapCache.getInstance().get("cached-head"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutsUpdateDownloadWritesTheFile() throws Exception {
        byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server = LoopbackServer.file(apk);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            // The dialog's OK button does this with the address from the version check.
            about.unregister(server.url("/llkc.apk"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }

        assertNotNull(startedService(UpdateService.class));
        File file = new File(about.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS),
                about.getPackageName() + ".apk");
        waitFor(file::exists);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void appDownloadRequestIsSavedByTheDownloadService() throws Exception {
        byte[] app = "an app package".getBytes("US-ASCII");
        server = LoopbackServer.file(app);

        new AppDownloader(RuntimeEnvironment.getApplication()).sendDownloadRequest(server.url("/other.apk"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = startedService(DownloadService.class);
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
        File file = new File(service.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "other.apk");
        waitFor(file::exists);
        assertArrayEquals(app, Files.readAllBytes(file.toPath()));
    }
}
