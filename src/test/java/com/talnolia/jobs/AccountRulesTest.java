/*
 * Exercises the input checks of the login, registration and password screens, the settings and
 * help screens, the resumable downloader and the zoom touch listener. Screen tests type into
 * fields and click, then read the latest toast, and progressDialog must stay null after each
 * rejection. Download tests run a Downloader on its own thread against a loopback file server.
 * tearDown resets the server, the shared paused flag and AppConfig.
 */
package com.talnolia.jobs;

import static com.talnolia.jobs.AccountScreensTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;
import com.talnolia.jobs.Download.DownloadResultCode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checks the account screens make before sending, and the download and zoom rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private LoopbackServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        // Download.paused is static and shared by every download, so a test that left it set would
        // pause the next one.
        Download.paused = false;
        AppConfig.clear();
    }

    @Test
    public void loginNeedsNameThenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With both fields empty, the name is checked first.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.name_nonull), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_name, "bob");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.pas_nonull), ShadowToast.getTextOfLatestToast());
        assertNull(login.progressDialog);
    }

    @Test
    public void registrationPasswordMustHave6To16Characters() {
        HomeActivity2 register = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        type(register, R.id.reg_name, "carol");
        type(register, R.id.reg_email, "carol@example.com");

        // Five characters and then seventeen both fall outside 6 to 16, so they must give the same
        // toast, two toasts in all.
        type(register, R.id.reg_pass, "abc12");
        register.findViewById(R.id.reg_reg_button).performClick();
        String tooShort = ShadowToast.getTextOfLatestToast();
        type(register, R.id.reg_pass, "abcdefghijklmnopq");
        register.findViewById(R.id.reg_reg_button).performClick();

        assertNotNull(tooShort);
        assertEquals(tooShort, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(register.progressDialog);
    }

    @Test
    public void newPasswordsMustMatchAndDifferFromTheCurrentOne() {
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        AppConfig.password = "secret9";
        // The old password matches AppConfig's, so only the rules for the new password are in
        // play.
        type(modify, R.id.old_password, "secret9");

        type(modify, R.id.new_password, "newpass77");
        type(modify, R.id.repeat_password, "newpass78");
        modify.findViewById(R.id.modify_button).performClick();
        assertEquals(modify.getString(R.string.pas_no_equal), ShadowToast.getTextOfLatestToast());

        type(modify, R.id.new_password, "secret9");
        type(modify, R.id.repeat_password, "secret9");
        modify.findViewById(R.id.modify_button).performClick();
        // A new password equal to the current one gets a message other than the mismatch one.
        assertFalse(modify.getString(R.string.pas_no_equal).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(modify.progressDialog);
    }

    @Test
    public void settingsShowPasswordAndLogoutOnlyWhenLoggedIn() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The version line shows the app's version name.
        assertTrue(((TextView) setting.findViewById(R.id.setting_version_tv)).getText().toString().contains("1.0"));
        // Logged out, the exit row is hidden. A second screen is built after the login flag is
        // set.
        assertEquals(View.GONE, setting.findViewById(R.id.setting_relayout_exit).getVisibility());

        LLKCApplication.getInstance().setLoggedIn(true);
        SettingActivity loggedIn = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.setting_relayout_modifypassword).getVisibility());
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.setting_relayout_exit).getVisibility());
    }

    @Test
    public void helpBackLeavesTheSoftwareHelpFirst() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.usehelp_relayout_softwarehelp).performClick();

        // The first back press returns from software help to the help title without finishing, and
        // the second back press finishes.
        help.onBackPressed();

        assertFalse(help.isFinishing());
        assertEquals(help.getString(R.string.use_help), ((TextView) help.findViewById(R.id.title_tv)).getText().toString());
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    private static List<DownloadResultCode> download(Downloader.DownloadTask task) throws InterruptedException {
        final List<DownloadResultCode> results = new CopyOnWriteArrayList<>();
        // Results are added from the downloader's thread, hence the copy-on-write list.
        task.resultListener = result -> results.add(result.resultCode);
        Thread thread = new Thread(new Downloader(task));
        thread.start();
        // Waits up to 20 seconds; a download still running after that returns whatever results
        // exist so far.
        thread.join(20000);
        return results;
    }

    private Downloader.DownloadTask task(String name) {
        Downloader.DownloadTask task = new Downloader.DownloadTask();
        task.url = server.url("/" + name);
        // Files go into a downloads folder under the app's cache directory, named after the URL
        // path.
        task.saveDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads").getPath();
        task.fileName = name;
        return task;
    }

    @Test
    public void pausedDownloadKeepsItsPartAndResumesFromIt() throws Exception {
        byte[] body = new byte[6000];
        for (int i = 0; i < body.length; i++) {
            // A repeating pattern, so a misplaced or repeated part would change the bytes.
            body[i] = (byte) (i * 7);
        }
        server = LoopbackServer.file(body);
        Downloader.DownloadTask task = task("resumed.bin");
        // Pausing from the first progress report stops the download after its first chunk.
        task.progressListener = progress -> Download.paused = true;

        assertEquals(DownloadResultCode.DRC_PAUSE, download(task).get(0));
        File file = new File(task.saveDir, "resumed.bin");
        // The paused download has not produced the final file; its part is kept under another
        // name.
        assertFalse(file.exists());

        Download.paused = false;
        task.progressListener = null;
        // With the pause cleared and no listener, the same task resumes and finishes.
        assertEquals(DownloadResultCode.DRC_FINISH, download(task).get(0));
        // Had the second run started again from 0, the file would be longer than the body and not renamed.
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void existingFileIsKeptOnlyWhenAskedAndAMissingOneFails() throws Exception {
        server = LoopbackServer.file(null);
        Downloader.DownloadTask task = task("kept.bin");
        File file = new File(task.saveDir, "kept.bin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1, 2, 3});

        task.keepExisting = true;
        // Keeping an existing file gives the answer without any request reaching the server.
        assertEquals(DownloadResultCode.DRC_ALREADY_EXIST, download(task).get(0));
        assertFalse(server.has());

        task.keepExisting = false;
        // Without keepExisting, the existing file is removed, and the server, given no body,
        // yields a connection failure.
        assertEquals(DownloadResultCode.DRC_CONNTECTIONFILED, download(task).get(0));
        assertFalse(file.exists());
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come as x,y pairs, one pair per pointer, and pointer ids follow their index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Precisions are 1 and every other field is zero, so only the action, the pointer count,
        // the ids and the coordinates matter.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragPansAndPinchZoomsButNotBelowTheWholeImage() {
        ObservableFloatState state = new ObservableFloatState();
        state.setProgress(0.5f);
        state.setMaxValue(0.5f);
        state.setLimit(1f);
        View view = new View(RuntimeEnvironment.getApplication());
        // A 200 by 100 view, so the 20-pixel left drag and the 10-pixel down drag below are each a
        // tenth of its width and height.
        view.layout(0, 0, 200, 100);
        ZoomTouchListener listener = new ZoomTouchListener();
        listener.setZoomState(state);

        listener.onTouch(view, touch(MotionEvent.ACTION_DOWN, 100, 50));
        listener.onTouch(view, touch(MotionEvent.ACTION_MOVE, 80, 60));
        // The drag moved progress from 0.5 to 0.6 and the max value from 0.5 to 0.4, a tenth each
        // at limit 1.
        assertEquals(0.6f, state.getProgress(), 1e-5);
        assertEquals(0.4f, state.getMaxValue(), 1e-5);

        // The second pointer goes down as pointer index 1, set in the action's index bits, and the
        // two pointers start 40 pixels apart.
        listener.onTouch(view, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 60, 120, 60));
        listener.onTouch(view, touch(MotionEvent.ACTION_MOVE, 60, 60, 140, 60));
        // Spreading the pointers to 80 pixels apart doubles the limit from 1 to 2.
        assertEquals(2f, state.getLimit(), 1e-5);
        listener.onTouch(view, touch(MotionEvent.ACTION_MOVE, 99, 60, 101, 60));
        // Pinching to 2 pixels apart would shrink the limit far below 1, yet it stops at 1, the
        // whole image.
        assertEquals(1f, state.getLimit(), 1e-5);
    }
}
