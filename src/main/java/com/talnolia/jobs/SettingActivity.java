/*
 * Implements the settings screen, where each row runs one action: sharing the app, message
 * settings, clearing caches, checking the version, about, feedback, help, changing the password
 * and logging out. Page timing for analytics uses one decoded page key, which onCreate, onResume,
 * onPause and onBackPressed all pass. LogoutTask and VersionCheckTask run in the background and
 * share the progressDialog field. VersionCheckTask fills the version fields, and the update dialog
 * callbacks read them later. The dialog's OK handler calls unregister, which starts and binds
 * UpdateService, and the connection created in onCreate begins the download. Many strings are
 * built at runtime by small static decoders that walk a numeric table and add one step per
 * character.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;
import com.nortetix.llkc.ui.Llkc_MsgReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    /**
     * Read by decodeString: a call starts reading at slot 133 minus its first argument and uses
     * one entry per character after the first. Editing or reordering entries therefore changes
     * every string drawn from that stretch. Some calls also use single entries, such as slot 2 or
     * slot 103, as arguments.
     */
    private static final short[] encodedTable = {100, 33, 5, -60, -929, -906, -930, -913, -910, -911, -862, -975, -921, -922, -901,
            -925, -922, -846, -967, -918, -933, -905, -922, -915, -852, -953, -902, -925, -906, -911, -904, -913, -935,
            -901, -900, -913, -910, -25279, 2418, -9103, 1928, 4001, 20809, -1232, -937, -909, -933, -903, -902, -931,
            -916, -905, -921, -909, -903, -928, -908, -929, -906, -930, -913, -910, -911, -862, -975, -921, -922, -901,
            -925, -922, -846, -971, -935, -912, -914, -899, -865, -954, -901, -935, -912, 44, 218, 23365, -25715,
            -13256, 10765, 261, 2805, 19644, -25372, -3081, 1848, -3680, 25716, -21150, -17670, 13497, -932, 21650,
            -916, -915, -908, -57, -1817, 20066, -929, -906, -930, -913, -910, -911, -862, -975, -921, -922, -901, -925,
            -922, -846, -971, -935, -912, -914, -899, -865, -953, -918, -897, -924, -911, -914, -933, -901, -935, -912,
            -847, -981, -912, -905, -924, -921};
    /**
     * Not final. shareApp masks it to pick decode arguments (180 & 0xf is 4, 180 & 0x7f is 52), so
     * changing it changes the share texts.
     */
    private static int seedBase = 180;
    private TextView titleView;
    public static final String SETTING_KEY = "setting";
    private TextView versionView;
    /**
     * Created in onCreate through initServiceConnection and reused by every bind that unregister
     * makes.
     */
    private ServiceConnection serviceConnection;
    /**
     * Stays null until the update service connects.
     */
    private UpdateService.UpdateBinder updateBinder;
    private RelativeLayout exitLayout;
    private RelativeLayout modifyPasswordLayout;
    /**
     * Opened in bindViews, before any click can start LogoutTask, which deletes cached rows
     * through it.
     */
    FinalDb db;


    /**
     * Opens this screen from any context. A null intent is replaced by an empty one. setFlags
     * overwrites whatever flags the caller's intent carried, leaving only SINGLE_TOP, so an
     * instance already on top is reused instead of stacked.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(context, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Shared by LogoutTask and VersionCheckTask. Each task creates the dialog when the field is
     * null and sets it back to null after dismissing, so the next task builds a fresh one.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // encodedTable[2] + 1 is 6, so the page key is 7 characters long (the length is count +
        // 1). The same call appears in onResume, onPause and onBackPressed, so registration, page
        // timing and closeActivity all see an identical string.
        register(decodeString(85, encodedTable[2] + 1, 75), getSelf());
        // Automatic activity duration tracking is off, so page timing comes only from the
        // onPageStart and onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.setting);
        // Must run before any click can reach unregister, which binds with this connection.
        initServiceConnection();
        bindViews();
    }

    /**
     * Only builds the callback object; nothing is bound until unregister runs.
     */
    public void initServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                // Casts the binder to UpdateService.UpdateBinder and starts the download as soon
                // as the bind completes.
                updateBinder = (UpdateService.UpdateBinder) service;
                updateBinder.startDownload();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
    }


    public void bindViews() {
        // The database handle is kept in a field because LogoutTask uses it later.
        db = FinalDb.create(this, true);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(R.string.set);

        versionView = (TextView) findViewById(R.id.setting_version_tv);
        // The version label is a decoded 8-character prefix (count 7), then AppConfig.appVersion,
        // then a decoded 1-character suffix (count 0).
        versionView.setText(decodeString(96, 7, 0) + AppConfig.appVersion + decodeString(104, 0, 1));
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.setting_relayout_modifypassword);
        exitLayout = (RelativeLayout) findViewById(R.id.setting_relayout_exit);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.setting_relayout_postjob).setOnClickListener(new View.OnClickListener() {
            private static final byte[] encodedBytes = {72, -26, -88, 118, 18, -16, 10, 7, -20, 20, -12, -1, 13, -1, 1, -7,
                    10, -9, -4, 8, 13, -8, -3, 10, -9};
            private static int seed = 149;

            public void onClick(View v) {
                shareApp();

                // encodedBytes[14] is 1, so index is 0. decodeShareEvent then builds a 22-byte
                // name whose first byte is 101, reading steps from slot 4.
                int index = encodedBytes[14] - 1;
                MobclickAgent.onEvent(getSelf(), decodeShareEvent(index, index, index).intern());
            }

            // Decodes the analytics event name from the byte table
            private static String decodeShareEvent(int index, int count, int value) {
                // Each byte after the first is the previous byte plus the table step minus 1. The
                // 21 steps read slots 4 to 24, the last entry of the 25-entry table. new
                // String(bytes, 0) turns each byte's low 8 bits into one char with a zero high
                // byte.
                int pos = 0;
                int current = 101 - index * 3;
                int length = value * 2 + 22;
                int tableIndex = count * 2 + 4;
                byte[] table = encodedBytes;
                byte[] result = new byte[length];
                int last = length - 1;
                if (table == null) {
                    int previous = tableIndex;
                    tableIndex++;
                    current = previous + last - 1;
                }
                while (true) {
                    result[pos] = (byte) current;
                    // The post-increment compares the slot just written, so the method returns
                    // right after the 22nd byte without reading past the table.
                    if (pos++ == last) {
                        return new String(result, 0);
                    }
                    byte step = table[tableIndex];
                    tableIndex++;
                    current = current + step - 1;
                }
            }
        });

        // Opens the password change screen. The row is visible only while logged in, as
        // refreshVisibility decides.
        modifyPasswordLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_relayout_msgset).setOnClickListener(new View.OnClickListener() {
            private static final byte[] encodedBytes = {82, 79, -11, 110, -19, 15, -11, -8, 19, -16, -8, 10, -14, 12, -17,
                    -2, 9, -7, 5};
            private static int seed = 3;

            public void onClick(View v) {

                MessageSettingsActivity.start(getSelf(), null);

                // seed is 3, so index is 0. This gives a 16-byte name starting at 101, with steps
                // read from slot 4.
                int index = seed - 3;
                MobclickAgent.onEvent(getSelf(), decodeMessageEvent(index, index, index).intern());
            }

            // Decodes the analytics event name from the byte table
            private static String decodeMessageEvent(int index, int count, int value) {
                // Each byte after the first is the previous byte minus the step minus 2. The 15
                // steps read slots 4 to 18, exactly covering the 19-entry table.
                byte[] table = encodedBytes;
                int current = 101 - value * 4;
                int tableIndex = index * 2 + 4;
                int pos = 0;
                int length = count * 2 + 16;
                byte[] result = new byte[length];
                int last = length - 1;
                if (table == null) {
                    current = last + -tableIndex++ - 2;
                }
                while (true) {
                    result[pos] = (byte) current;
                    if (pos == last) {
                        return new String(result, 0);
                    }
                    pos++;
                    byte step = table[tableIndex];
                    tableIndex++;
                    current = current + -step - 2;
                }
            }
        });


        findViewById(R.id.setting_relayout_clearcache).setOnClickListener(new View.OnClickListener() {
            private static final short[] encodedChars = {98, 120, -8, 121, -17964, -6210, -14594, -4981, -4702, 1518, 17964};
            private static int seed = 161;

            public void onClick(View view) {


                long o1 = LLKCApplication.getInstance().getFreeMemory();
                // Clears the application-level cache between the two free-memory samples.
                LLKCApplication.getInstance().clearCache();

                long o2 = LLKCApplication.getInstance().getFreeMemory();

                long current = o2 - o1;
                // With arguments (0, 0, -1), decodeCacheToast builds 8 chars from a start value of
                // 32531. The table index starts at 3 and advances before each read, so slots 4 to
                // 10 are used.
                ToastHelper.getInstance().showToast(getSelf(), decodeCacheToast(0, 0, -1).intern());
                // The listener is set on the update agent itself. When a check returns a response,
                // any package already downloaded for it is deleted, so clearing the cache also
                // removes a stale update file.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int i, final UpdateResponse updateResponse) {
                        if (updateResponse != null) {
                            File file = UmengUpdateAgent.downloadedFile(getSelf(), updateResponse);
                            if (file != null && file.exists()) {
                                file.delete();
                            }

                        }
                    }
                });
                // Auto popup is off and Wi-Fi is not required, so this check only feeds the
                // listener above and shows no prompt.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.update(getSelf());
            }

            // Decodes the toast text from the char table
            private static String decodeCacheToast(int index, int count, int value) {
                // Each char after the first is the previous value plus the table entry plus 8817.
                // ++pos == length stops after the 8th char.
                int current = 32531 - count * 3;
                int tableIndex = value + 4;
                short[] table = encodedChars;
                int length = 8 - index * 2;
                int pos = 0;
                char[] result = new char[length];
                if (table == null) {
                    current = current + tableIndex + 8817;
                }
                while (true) {
                    result[pos] = (char) current;
                    if (++pos == length) {
                        return new String(result);
                    }
                    tableIndex++;
                    current = current + table[tableIndex] + 8817;
                }
            }
        });

        findViewById(R.id.setting_relayout_verupdate).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                // Runs only when forceUpdate is 1; otherwise tapping the row does nothing. When it
                // runs, both this screen's VersionCheckTask and the agent's forced update start.
                if (AppConstants.forceUpdate == 1) {
                    new VersionCheckTask().execute();
                    // Restores the agent's default settings before reapplying the Wi-Fi option and
                    // forcing the update, because the clear-cache row also changes agent settings.
                    UmengUpdateAgent.setDefault();
                    UmengUpdateAgent.setUpdateOnlyWifi(false);
                    UmengUpdateAgent.forceUpdate(getSelf());
                }


            }
        });

        findViewById(R.id.setting_relayout_about).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes this screen's own intent to the about screen.
                AboutActivity.startAbout(getSelf(), getIntent());
            }
        });

        findViewById(R.id.setting_relayout_feedback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), FeedbackActivity.class);
                // addFlags keeps any flags already on the new intent; it does not replace them.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_relayout_help).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HelpActivity.start(getSelf(), getIntent());
            }
        });


        exitLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the logout confirmation, not showExitDialog.
                showLogoutDialog(getSelf());
            }
        });


    }

    /**
     * Loads job category maps off the main thread through JobApi.parseMaps(2, ApiUrls.DOMAIN). A
     * JSON or API error is printed and yields null. onPostExecute only calls through to the
     * superclass.
     */
    class ConfigLoadTask extends AsyncTask {

        @Override
        protected ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> doInBackground(Object[] params) {

            JobApi jobApi = new JobApi(getSelf());
            ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> maps = null;
            try {
                maps = jobApi.parseMaps(2, ApiUrls.DOMAIN);
                return maps;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    // Shows the password and logout entries only when logged in
    private void refreshVisibility() {
        // Called from onResume, so a login or logout done on another screen shows up when the user
        // returns here.
        if (!AppConfig.isLoggedIn()) {
            modifyPasswordLayout.setVisibility(View.GONE);
            exitLayout.setVisibility(View.GONE);
        } else {
            modifyPasswordLayout.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * OK starts LogoutTask and cancels this dialog at once, leaving the task's progress dialog on
     * screen while verification runs.
     */
    public void showLogoutDialog(Context context) {

        final View layout = getLayoutInflater().inflate(R.layout.dialog_cancle, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window is resized and given the inflated layout. The
        // button lookups below find their views in that layout.
        dialog.show();
        dialog.getWindow().setLayout((int) ScreenUtil.dialogWidth, (int) ScreenUtil.dialogHeight);
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.dialog_exit_btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new LogoutTask().execute();
                dialog.cancel();


            }
        });

        dialog.findViewById(R.id.dialog_exit_btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Clears three separate caches: the job repository, the image loader and FinalBitmap.
     */
    public void clearAllCaches() {
        JobRepository.clearCache();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.clearCache();
        FinalBitmap fb = FinalBitmap.create(this);
        fb.clearCache();
    }

    /**
     * OK performs a full exit. It stops both services, turns off push and location, wipes caches
     * and the session, and stops the message worker. exitApp runs last so that all of this cleanup
     * happens first.
     */
    public void showExitDialog(Context context) {
        final View layout = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setLayout((int) ScreenUtil.dialogWidth, (int) ScreenUtil.dialogHeight);
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.dialog_exit_btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startIntent = new Intent(getSelf(), UpdateService.class);
                stopService(startIntent);
                Intent Intent = new Intent(getSelf(), DownloadService.class);
                stopService(Intent);
                LLKCApplication.getInstance().setFirstRun(false);
                LLKCApplication.getInstance().stopPush();
                LLKCApplication.getInstance().stopLocation();
                clearAllCaches();
                SessionManager.getInstance(getSelf()).clear();
                Llkc_MsgReceiver.MessageQueueThread.getInstance(getSelf()).stopWorker();
                dialog.dismiss();
                exitApp(getSelf());
            }
        });
        dialog.findViewById(R.id.dialog_exit_btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Verifies the stored account and password in the background. Only a true result tears down
     * the login state.
     */
    class LogoutTask extends AsyncTask {
        /**
         * Read by decodeLogoutString. Each call starts at slot 25 minus three times its first
         * argument.
         */
        private static final short[] encodedShorts = {53, -24, -126, -60, -2811, 3438, -21893, -5916, 6046, 21894, -7268, -7239,
                -7254, -7265, -7249, -7261, -7248, -7266, -7262, -7250, -7252, -7245, -7248, -7269, -7241, -7242, -7266};
        /**
         * Not final. It is masked to pick decode arguments: 69 & 0x1f is 5 and 69 | 0x2888 is
         * 10445, so changing it changes the decoded keys.
         */
        private static int offset = 69;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog that another task left in the field, if it is still set.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getSelf());
            }
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getApplicationContext(), R.string.corporate));
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            // Stays false when verification throws a JSONException, so onPostExecute treats that
            // case like a rejected account.
            Boolean result = false;
            try {
                UpdateApi updateApi = UpdateApi.getInstance(getSelf());
                result = updateApi.verifyAccount(AppConfig.account, AppConfig.password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            setProgressBarIndeterminateVisibility(false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Boolean result = (Boolean) o;
            // On success, the steps run in order. Activities are closed by key, login opens,
            // cached rows are deleted, config and the login flag are cleared, the repository is
            // cleared, any registered page refreshes, and push resumes under the default alias.
            if (result) {
                // offset & 0x1f is 5, which gives table index 10 and a 7-char key.
                closeActivity(decodeLogoutString((offset & 0x1f), 10442, 3).intern());
                LoginActivity.start(getSelf(), getIntent());
                // The where clause is 3 chars long; its steps come from slots 25 and 26.
                db.deleteByWhere(CacheEntity.class, decodeLogoutString(0, 10475, 7).intern());
                AppConfig.clear();
                LLKCApplication.getInstance().setLoggedIn(false);
                JobRepository.clear();
                // Looks up an activity by a 10-char key, whose steps come from slots 16 to 24. If
                // nothing is registered, the refresh is skipped.
                PageRefresher refresher = (PageRefresher) getActivity(decodeLogoutString(3, offset | 0x2888, 0).intern());
                if (refresher != null) {
                    refresher.refresh();
                }
                LLKCApplication.getInstance().resumePush();
                LLKCApplication.getInstance().setPushAlias(AppConfig.defaultAlias);
            } else {
                // On failure, shows a decoded 7-char toast and leaves the login state untouched.
                ToastHelper.getInstance().showToast(getSelf(), decodeLogoutString(7, 0, 3).intern());
            }
            super.onPostExecute(o);
        }

        // Decodes an obfuscated string from the task's table
        private static String decodeLogoutString(int index, int count, int value) {
            // Each char after the first is the previous value plus the table entry plus 7254. The
            // length is 10 minus value, and length - 1 entries are read starting at tableIndex.
            int tableIndex = 25 - index * 3;
            int pos = 0;
            int current = 20999 - count * 2;
            short[] table = encodedShorts;
            int length = 10 - value;
            char[] result = new char[length];
            int last = length - 1;
            if (table == null) {
                int previous = tableIndex;
                tableIndex++;
                current = previous + current + 7254;
            }
            while (true) {
                result[pos] = (char) current;
                if (pos++ == last) {
                    return new String(result);
                }
                short step = table[tableIndex];
                tableIndex++;
                current = current + step + 7254;
            }
        }

    }


    /**
     * Filled by VersionCheckTask.onPostExecute. versionText is shown in the update dialog, and
     * changeLog is passed to the update service.
     */
    String latestVersion;
    String versionText;
    String changeLog;
    String releaseNotes;


    /**
     * Fetches the app configuration as JSON. It records version info, the selected index and the
     * city name, then offers the update dialog when needed.
     */
    class VersionCheckTask extends AsyncTask {
        private static final byte[] encodedBytes = {80, -41, 35, -96, 7, 5, -7, -18, -2, -9, 21, -14, 25, 6, -24, 16, -5, -15, -29,
                7, 5, -7, -18, -2, -9, 29, -17, -19, 30, -20};
        private static int offset = 224;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getSelf());
            }
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.test_version));
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Object[] params) {

            JSONObject json = null;
            try {
                // Uses the application context, so the singleton does not hold on to this
                // activity.
                UpdateApi updateApi = UpdateApi.getInstance(getApplicationContext());
                json = updateApi.fetchAppConfig();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(Object o) {
            setProgressBarIndeterminateVisibility(false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            JSONObject result = (JSONObject) o;
            // A null result means the fetch failed. The network-error toast is shown, and the
            // method returns before super.onPostExecute.
            if (result == null) {
                ToastHelper.getInstance().showToast(getSelf(), ResourceUtils.getStringSafe(getSelf(), R.string.net_error2));
                return;
            } else {
                try {
                    // The four strings are read in order. A missing key throws a JSONException,
                    // which jumps to the newest-version toast and leaves the remaining fields
                    // unset by this response.
                    latestVersion = result.getString(decodeTaskString(encodedBytes[4], -encodedBytes[29], (encodedBytes[2] + 1)));
                    versionText = result.getString(decodeTaskString((encodedBytes[5] - 1), (encodedBytes[5] - 1) - 5, ((encodedBytes[5] - 1) - 5) & 0x26));

                    changeLog = result.getString(decodeTaskString(encodedBytes[4] + 1, encodedBytes[5], encodedBytes[5] | 0x20));
                    releaseNotes = result.getString(decodeTaskString(encodedBytes[4], encodedBytes[4], -encodedBytes[29]));
                    try {
                        // The stored index only ever rises: a parsed number replaces it only when
                        // larger. A non-numeric value instead copies the stored index into
                        // AppConfig.selectedIndex.
                        int version = Integer.parseInt(result.getString(decodeTaskString(0, 10, 39)));
                        if (version > LLKCApplication.getInstance().getSelectedIndex()) {
                            LLKCApplication.getInstance().setSelectedIndex(version);
                        }
                    } catch (NumberFormatException e) {
                        AppConfig.selectedIndex = LLKCApplication.getInstance().getSelectedIndex();
                    }
                    // The city name is optional; a missing or JSON-null value skips it.
                    if (!result.isNull(decodeTaskString(encodedBytes[4] + 1, 23, encodedBytes[25]))) {
                        String cityname = result.getString(decodeTaskString(encodedBytes[4] + 1, 23, encodedBytes[25]));
                        LLKCApplication.getInstance().setCityName(cityname);
                    }
                    // The dialog is offered only when latestVersion differs from a fixed decoded
                    // value. The release notes are passed as its text.
                    if (!latestVersion.equals(decodeTaskString(10, (encodedBytes[8]) + 1, (encodedBytes[8] + 1) + 1))) {
                        showDialog("", R.layout.layout_version_update,
                                getSelf(), "", releaseNotes);
                    }
                } catch (JSONException e) {
                    ToastHelper.getInstance().showToastById(getSelf(), R.string.version_update_text_newest);
                }

            }
            super.onPostExecute(o);
        }

        // Decodes an obfuscated JSON key from the task's table
        private static String decodeTaskString(int encodedIndex, int initialOffset, int destinationOffset) {
            // Each byte after the first is the previous byte plus the table entry plus 8, and
            // tableIndex advances before every read. The length is 11 minus encodedIndex, so
            // decodeTaskString(0, 10, 39) makes 11 bytes from slots 15 to 24.
            int pos = 0;
            int tableIndex = initialOffset + 4;
            int length = 11 - encodedIndex;
            int current = destinationOffset + 48;
            byte[] table = encodedBytes;
            byte[] result = new byte[length];
            int last = length - 1;
            if (table == null) {
                current = last + current + 8;
            }
            while (true) {
                result[pos] = (byte) current;
                tableIndex++;
                if (pos == last) {
                    return new String(result, 0).intern();
                }
                pos++;
                current = current + table[tableIndex] + 8;
            }
        }

    }


    /**
     * Starts UpdateService with changeLog and two more decoded extras, then binds it with the
     * connection from onCreate, whose callback calls startDownload. Because the service is started
     * as well as bound, it keeps running when the binding ends.
     */
    void unregister(String changeLog) {
        Intent downloadIntent = new Intent(getSelf(), UpdateService.class);
        downloadIntent.putExtra(decodeString(104, 8, 77), changeLog);
        downloadIntent.putExtra(decodeString(79, 3, 70), decodeString(encodedTable[1], 3, 68));
        startService(downloadIntent);
        bindService(downloadIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }

    @Override
    public void setupListener(AlertDialog dialog, int viewResId, String versionText, String tag) {
        switch (viewResId) {
            case R.layout.layout_version_update:
                // The versionText parameter fills the content line. The version line uses the
                // field this.versionText, which the parameter shadows.
                TextView tvCont = (TextView) dialog.findViewById(R.id.version_update_tv_cont);
                tvCont.setText(versionText);
                TextView tvVer = (TextView) dialog.findViewById(R.id.version_update_tv_ver);
                tvVer.setText(ResourceUtils.getStringSafe(getSelf(), R.string.newest_ver) + this.versionText);
                break;

        }
    }

    @Override
    public void bindListener(AlertDialog dialog, int viewResId, String description, String versionText) {

    }

    @Override
    public View.OnClickListener createCancelListener(final AlertDialog dialog, int viewResId, String changeLog) {
        switch (viewResId) {
            case R.layout.layout_version_update:
                dialog.findViewById(R.id.version_update_btn_ok).setOnClickListener(new View.OnClickListener() {
                    private static final byte[] encodedBytes = {0, -128, -79, -101, 82, 16, -18, 8, 5, -22, 22, -18, 12, 0,
                            -11, 5, -2, 6, -6, -13, -4, 18, -16};
                    private static int seed = 106;

                    public void onClick(View v) {
                        // Passes the changeLog field, not the parameter of the same name.
                        unregister(SettingActivity.this.changeLog);
                        dialog.dismiss();

                        // encodedBytes[0] is 0, so the event name is 19 bytes long, starts at 101
                        // and reads steps from slot 5.
                        byte index = encodedBytes[0];
                        MobclickAgent.onEvent(getSelf(), decodeUpdateEvent(index, index, index).intern());
                    }

                    // Decodes the analytics event name from the byte table
                    private static String decodeUpdateEvent(int index, int count, int value) {
                        // Each byte after the first is the previous byte plus the step plus 1. The
                        // 18 steps read slots 5 to 22, the whole remaining table.
                        int length = value * 2 + 19;
                        int pos = 0;
                        byte[] table = encodedBytes;
                        int current = index * 2 + 101;
                        int tableIndex = count * 4 + 5;
                        byte[] result = new byte[length];
                        int last = length - 1;
                        if (table == null) {
                            current = last + tableIndex++ + 1;
                        }
                        while (true) {
                            result[pos] = (byte) current;
                            if (pos == last) {
                                return new String(result, 0);
                            }
                            pos++;
                            byte step = table[tableIndex];
                            tableIndex++;
                            current = current + step + 1;
                        }
                    }
                });
                break;

            default:
                break;
        }
        return null;
    }

    @Override
    public View.OnClickListener createListener(final AlertDialog dialog, int viewResId, String changeLog) {
        // Attaches the cancel button, which only dismisses the dialog; it always returns null.
        dialog.findViewById(R.id.version_update_btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Must pass the same page key as onPageStart in onResume so the timing pair matches.
        MobclickAgent.onPageEnd(decodeString(85, encodedTable[2] + 1, 75));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(decodeString(85, encodedTable[2] + 1, 75));
        // Re-checked on every resume because the login state can change while this screen is in
        // the background.
        refreshVisibility();
    }

    // 分享应用
    private void shareApp() {
        // The share text ends with the app's share link, as the job shares do. FLAG_ACTIVITY_NEW_TASK
        // is set on the share intent, and a chooser is shown.
        Intent intent = new Intent(decodeString(129, 25, -encodedTable[103]));
        // Sends a 10-char decoded type and reads the table's final 9 entries (slots 133 to 141).
        intent.setType(decodeString(0, 9, 76));
        intent.putExtra(decodeString(27, 27, -encodedTable[103]),
                decodeString(89, seedBase & 0xf, encodedTable[81] - 1));
        intent.putExtra(decodeString(76, 24, -encodedTable[103]),
                decodeString((seedBase & 0x7f), 19, 26091)
                        + AppConfig.shareLink);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, decodeString(30, 3, 20958)));
    }


    @Override
    protected void onDestroy() {
        // Dismisses without clearing the field, since the activity is being destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clearing the field lets a later task create a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Closes by the same page key that onCreate registered, before the default back handling
        // runs.
        closeActivity(decodeString(85, (encodedTable[2] + 1), 75));
        super.onBackPressed();
    }

    // Decodes an obfuscated string from the activity's table
    private static String decodeString(int index, int count, int value) {
        // Each char after the first is the previous value minus the table entry minus 916.
        // tableIndex advances before each read, so a call reads count entries starting at slot 133
        // minus index. For example, the page key decodeString(85, 6, 75) is 7 chars long and reads
        // slots 48 to 53.
        short[] table = encodedTable;
        int pos = 0;
        int length = count + 1;
        int tableIndex = 132 - index;
        int current = value + 40;
        char[] result = new char[length];
        int last = length - 1;
        if (table == null) {
            current = last + -current - 916;
        }
        while (true) {
            result[pos] = (char) current;
            int written = pos;
            tableIndex++;
            pos++;
            if (written == last) {
                return new String(result).intern();
            }
            current = current + -table[tableIndex] - 916;
        }
    }
}
