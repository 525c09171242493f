/*
 * Handles broadcasts from the JPush SDK. It turns custom push messages into status-bar
 * notifications and queued sync requests, and sends notification taps to an activity, an intent
 * built from the notice URL, an update download or a detail page. onReceive sets up the global
 * flags and the notification helper once per receiver instance, then picks a handler by the intent
 * action. handleMessage puts keys into the singleton MessageQueueThread, which polls its static
 * pending Vector and starts a MessageSyncTask only when no task instance exists, so syncs run one
 * at a time. Every JSON key and type code is rebuilt at run time by a decode helper from its
 * class's byte table.
 */
package com.nortetix.llkc.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talnolia.jobs.ActivityNavigator;
import com.talnolia.jobs.ActivityStack;
import com.talnolia.jobs.AppCache;
import com.talnolia.jobs.AppConfig;
import com.talnolia.jobs.AppDownloader;
import com.talnolia.jobs.CacheEntity;
import com.talnolia.jobs.GroupStore;
import com.talnolia.jobs.LoginActivity;
import com.talnolia.jobs.Message2;
import com.talnolia.jobs.NewsDetailActivity;
import com.talnolia.jobs.NotificationHelper;
import com.talnolia.jobs.ResourceUtils;
import com.talnolia.jobs.ToastHelper;
import com.talnolia.jobs.UpdateApi;
import com.talnolia.jobs.UpdateManager;
import com.nortetix.llkc.R;

import java.util.List;
import java.util.Vector;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class Llkc_MsgReceiver extends BroadcastReceiver {

    /**
     * Stays null until initGlobals runs. The notification branches in handleMessage check it
     * before calling the notifier.
     */
    LLKCApplication app;
    NotificationManager notificationManager;
    NotificationHelper notifier;

    /**
     * Runs its body only once per receiver instance, because the non-null app field short-circuits
     * later calls. It copies the user's preferences from LLKCApplication into the static AppConfig
     * flags that the rest of the code reads.
     */
    public void initGlobals(final Context ctx) {
        if(this.app != null) return;
        this.app = LLKCApplication.getInstance();
        AppConfig.soundEnabled = app.isSoundEnabled();
        AppConfig.notifyEnabled = app.isNotifyEnabled();
        // The chained assignment gives showTips and vibrateEnabled the same value, both taken from
        // isShowTips.
        AppConfig.showTips = AppConfig.vibrateEnabled = app.isShowTips();
        AppConfig.autoUpdate = app.isAutoUpdate();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run before the dispatch below, because the message branches rely on app being set
        // and read the AppConfig flags it fills.
        this.initGlobals(context);
        // The manager and notifier are created together, so after this block both are non-null for
        // the rest of onReceive. The service name comes from decode.
        if(this.notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(decode(100, lookupBytes[5], 100));
            this.notifier = new NotificationHelper(context, notificationManager);
        }

        Bundle bundle = intent.getExtras();

        // Only the custom-message and notification-opened actions call a handler. Any other
        // action, or one not listed, ends here with no further effect.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if ( JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            this.handleMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            this.handleNotificationOpened(context, bundle);
        } else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        }
    }

    // private method to print out bundle data..
    private static String bundleToString(Bundle bundle) {
        // Adds one decoded prefix, the key, a decoded separator and the value for each extra. The
        // notification id is read with getInt and every other key with getString.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append(decode(lookupBytes[51], lookupBytes[51] + 4, lookupBytes[27]) + key
                        + decode(34, shift, 44) + bundle.getInt(key));
            }else{
                sb.append(decode(lookupBytes[51], lookupBytes[51] + 4, lookupBytes[27]) + key
                        + decode(34, shift, 44) + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Handle message data received from push server
     */
    private void handleMessage(Context context, Bundle bundle){
        // The custom message body must be a JSON object. If parsing fails, the catch at the end
        // runs, so no notification is shown and nothing is queued.
        String messageJson = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        bundle.getString(JPushInterface.EXTRA_EXTRA);

        JSONObject msgObj = null;

        try {
            msgObj = new JSONObject(messageJson);
            ResourceUtils.logEvent(decode(67, lookupBytes[27], lookupBytes[27] | 0x6d),
                    decode(99, lookupBytes[16], lookupBytes[26] - 1) + msgObj);

            String syncKey = null;
            // optString returns an empty string for a missing key, so messageType is never null
            // and the later null checks always pass.
            String messageType = msgObj.optString(decode(lookupBytes[9], lookupBytes[10], 97));

            String messageTitle;

            // isNull is true both for a missing key and for a JSON null. In either case the app
            // name is used as the title.
            if(!msgObj.isNull(decode(lookupBytes[75], shift - 3, lookupBytes[78]))){
                messageTitle = msgObj.optString(decode(lookupBytes[75], shift - 3, lookupBytes[78]));
            } else {
                messageTitle = ResourceUtils.getStringSafe(context, R.string.app_name);
            }

            // This type shows a notification whenever globals are loaded, even when the user has
            // turned notifications off. The last argument is true only while an ActivityNavigator
            // instance exists.
            if(decode(-lookupBytes[69], lookupBytes[51], lookupBytes[12]).equals(messageType)) {
                if(this.app != null) {
                    this.notifier.show(
                            R.drawable.icon,
                            ResourceUtils.getStringSafe(context, R.string.app_name),
                            messageTitle,
                            msgObj.optString(decode(57, lookupBytes[12], lookupBytes[22])),
                            200, ActivityNavigator.instance != null);
                }

            } else if(decode(45, lookupBytes[51], lookupBytes[12]).equals(messageType)) {
                // This type notifies only when the decoded id field differs from AppConfig.userId.
                // The same comparison also decides below whether a sync is queued.
                if(this.app != null
                        && !msgObj.optString(decode(lookupBytes[75], lookupBytes[27], 36)).equals(AppConfig.userId)) {
                    this.notifier.show(
                            R.drawable.icon,
                            ResourceUtils.getStringSafe(context, R.string.app_name),
                            messageTitle,
                            msgObj.optString(decode(57, lookupBytes[12], lookupBytes[22])),
                            200, ActivityNavigator.instance != null);
                }

            } else if(
                    decode(-lookupBytes[88], lookupBytes[51], lookupBytes[12]).equals(messageType) ||
                            decode(43, lookupBytes[51], lookupBytes[12]).equals(messageType) ||
                            decode(shift | 0x28, lookupBytes[51], lookupBytes[12]).equals(messageType) ||

                                    decode(lookupBytes[2], lookupBytes[89], lookupBytes[5]).equals(messageType) ||
                                    decode(lookupBytes[2], lookupBytes[89], lookupBytes[17]).equals(messageType) ||
                                    decode(lookupBytes[2], lookupBytes[89], lookupBytes[13]).equals(messageType) ||
                                    decode(lookupBytes[2], lookupBytes[89], lookupBytes[16]).equals(messageType) ||
                                    decode(lookupBytes[2], lookupBytes[89], shift).equals(messageType) ||
                                    decode(lookupBytes[2], lookupBytes[89], lookupBytes[14]).equals(messageType)
                    ){

                // This group of types respects the user's notify setting, unlike the first two
                // branches above.
                if(this.app != null && app.isNotifyEnabled()) {
                    this.notifier.show(
                            R.drawable.icon,
                            ResourceUtils.getStringSafe(context, R.string.app_name),
                            messageTitle,
                            msgObj.optString(decode(57, lookupBytes[12], lookupBytes[22])),
                            200, ActivityNavigator.instance != null);
                }

                // One type in the group also marks AppConfig.upToDate as false, after the
                // notification has been shown.
                if(decode(lookupBytes[2], lookupBytes[89], lookupBytes[16]).equals(messageType)) {
                    AppConfig.upToDate = false;
                }

            } else if(
                    decode(-lookupBytes[84], lookupBytes[51], lookupBytes[12]).equals(messageType) ||
                    decode(lookupBytes[2], lookupBytes[89], lookupBytes[89] | 0x22).equals(messageType)
                    ){

                // A second group with the same notify-setting gate. It has no extra side effect
                // here.
                if(this.app != null && app.isNotifyEnabled()) {
                    this.notifier.show(
                            R.drawable.icon,
                            ResourceUtils.getStringSafe(context, R.string.app_name),
                            messageTitle,
                            msgObj.optString(decode(57, lookupBytes[12], lookupBytes[22])),
                            200, ActivityNavigator.instance != null);
                }
            }

            // Second pass over the type. Only this type takes a sync key from the message, so
            // syncKey stays null for every other type.
            if(messageType != null && messageType.equals(decode(45, lookupBytes[51], lookupBytes[12]))) {
                syncKey = msgObj.optString(decode(67, lookupBytes[27], lookupBytes[27] | 0x24));

            } else if(messageType != null && messageType.equals(decode(44, lookupBytes[51], lookupBytes[12]))) {
                /**
                 * Clear the stored data, reset the state and return to the login screen.
                 **/
                FinalDb.create(context, true).deleteByWhere(CacheEntity.class,
                        decode(lookupBytes[2], lookupBytes[27], -lookupBytes[84]));

                /** resume pushes **/
                LLKCApplication.getInstance().resumePush();
                // Runs before AppConfig.reset below, so the alias it sets is the value held before
                // the reset.
                LLKCApplication.getInstance().setPushAlias(AppConfig.pushAlias);
                /** reset appconfig **/
                AppCache.clear();
                // The cache and config are cleared before the logged-in flag and the activity
                // stack are reset. Screens restarted afterwards then see the emptied state.
                AppConfig.reset();
                LLKCApplication.getInstance().setLoggedIn(false);
                // Login is opened directly only when an ActivityNavigator instance is alive to
                // launch it from.
                ActivityStack.getInstance().restartApp(context);

                if(ActivityNavigator.instance != null) {
                    LoginActivity.start(ActivityNavigator.instance, null);
                }

                // The optional text field is both posted as a notification with an empty title and
                // shown as a toast. The toast appears only when an activity is live.
                if(!msgObj.isNull(decode(57, lookupBytes[12], lookupBytes[22]))) {
                    String toastMsg = msgObj.optString(decode(57, lookupBytes[12], lookupBytes[22]));
                    this.notifier.show(
                            R.drawable.icon,
                            ResourceUtils.getStringSafe(context, R.string.app_name),
                            "",
                            toastMsg,
                            200, ActivityNavigator.instance != null);
                    if(ActivityNavigator.instance != null) {
                        ToastHelper.getInstance().showToast(context, toastMsg);
                    }
                }

            }

            // Third pass: choose what to enqueue. For this type the sync key from above is queued
            // unless the id field matches the current user. For example, a message carrying
            // AppConfig.userId queues nothing.
            if(messageType != null && messageType.equals(decode(45, lookupBytes[51], lookupBytes[12]))) {

                if(!msgObj.optString(decode(lookupBytes[75], lookupBytes[27], 36)).equals(AppConfig.userId)) {
                    // getInstance returns the one shared thread. The started flag keeps start from
                    // running twice on the same Thread, which would throw
                    // IllegalThreadStateException.
                    MessageQueueThread queue = MessageQueueThread.getInstance(context);
                    queue.enqueue(syncKey == null ? "" : syncKey);
                    if(!queue.started) queue.start();
                }

            } else if(messageType != null && messageType.equals(decode(lookupBytes[2], lookupBytes[89], lookupBytes[12]))) {
                // This type always queues a fixed decoded key, whoever sent it.
                MessageQueueThread queue = MessageQueueThread.getInstance(context);
                queue.enqueue(decode(35, lookupBytes[89], lookupBytes[89] | 0x70));
                if(!queue.started) queue.start();

            } else if((messageType != null && messageType.equals(decode(-lookupBytes[69], lookupBytes[89], lookupBytes[44]))) ||
                    (messageType != null && messageType.equals(decode(-lookupBytes[69], lookupBytes[89], lookupBytes[4])))) {
                // These two types queue an empty key. MessageSyncTask then skips pagination and
                // only runs the final job-list call.
                if(!msgObj.optString(decode(lookupBytes[75], lookupBytes[27], 36)).equals(AppConfig.userId)) {
                    MessageQueueThread queue = MessageQueueThread.getInstance(context);
                    queue.enqueue("");
                    if(!queue.started) queue.start();
                }

            } else {
                // Every other type lands here, including the one that resets the session. Because
                // syncKey is set only for the type handled at the first branch, this path always
                // queues an empty string.
                MessageQueueThread queue = MessageQueueThread.getInstance(context);
                queue.enqueue(syncKey == null ? "" : syncKey);
                if(!queue.started) queue.start();
            }

        } catch (JSONException e) {
            // Any JSON failure anywhere in the method ends processing here with only a printed
            // stack trace.
            e.printStackTrace();
        }

    }

    private void handleNotificationOpened(Context context, Bundle bundle) {
        // extra carries the notification's custom JSON, and messageId is used for the click
        // report.
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        // A special decoded extra value opens ActivityNavigator with the whole bundle, reports the
        // click and returns before any JSON parsing.
        if(extra.equals(decode(113, lookupBytes[89], lookupBytes[89] | 0x5c))){
            Intent mainIntent = new Intent(context, ActivityNavigator.class);
            mainIntent.putExtras(bundle);
            // NEW_TASK is required because the activity is started from a receiver context, not
            // from an activity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
            //上报点击统计
            JPushInterface.reportNotificationOpened(context, messageId);
            return;
        }

        try{
            JSONObject extraJson = new JSONObject(extra);
            if(extraJson!=null){
                // getString throws JSONException when a key is missing. The catch then runs, so no
                // screen opens and no click is reported.
                String noticeId = extraJson.getString(decode(106, lookupBytes[10], 94));
                String noticeUrl = extraJson.getString(decode(107, lookupBytes[27], -lookupBytes[69]));

                // For the first decoded id value, the URL is parsed and started with an intent
                // whose action is decoded.
                if(decode(lookupBytes[2], lookupBytes[27], lookupBytes[27] | 0x59).equals(noticeId)) {
                    Uri webUri = Uri.parse(noticeUrl);
                    Intent intent = new Intent(decode(shift | 0x50, lookupBytes[26] - 1, 51), webUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else if (decode(-lookupBytes[69], lookupBytes[27], lookupBytes[51]).equals(noticeId)) {
                    // For the second decoded id value, a download starts only when the URL is
                    // non-empty and isNotListed returns true for the decoded argument.
                    UpdateManager manager = UpdateManager.getInstance(context);
                    boolean canUpdate = manager.isNotListed(decode(98, lookupBytes[78], lookupBytes[75] + 1));
                    if(!TextUtils.isEmpty(noticeUrl) && canUpdate) {
                        AppDownloader downloader = new AppDownloader(context);
                        downloader.sendDownloadRequest(noticeUrl);
                    }

                } else {
                    /**
                     * Otherwise, open the detail page.
                     */

                    Intent i = new Intent(context, NewsDetailActivity.class);
                    // Every other id opens the detail page, passing the id and URL under the same
                    // decoded keys they were read from.
                    i.putExtra(decode(106, lookupBytes[10], 94), noticeId);
                    i.putExtra(decode(107, lookupBytes[27], -lookupBytes[69]), noticeUrl);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

                //上报点击统计
                JPushInterface.reportNotificationOpened(context, messageId);
            }
        }
        catch(JSONException e){
            // On a parse or key failure, the tap is neither handled nor reported.
            e.printStackTrace();
        }
    }

    /**
     * Decoder used to extract strings from the lookup table.
     */
    private static final byte[] lookupBytes = {
        126, -65, 39, 84, 13, 11, -86, 17, -9, 74, 3, 7, 6, 9, 8, 11, 10, 12, 13, -14, 24, -1, 19, -33,
        12, 5, 26, 2, 5, 5, 23, 19, -2, 8, 19, 3, 5, 12, 69, 12, -9, 16, -17, 16, 14, 17, -1, 23, 23, -75,
        32, 0, 2, 27, 54, -2, 21, -3, 14, 17, 16, 65, -48, 6, 5, 26, 2, 5, 81, -40, 9, -6, 22, 5, 12, 75,
        -29, 24, 15, -7, 15, -7, 12, 86, -42, -1, 13, 74, -41, 1, 2, 27, 14, 8, 11, 12, 11, 9, 6, 20, 22,
        -26, 20, 22, 10, 6, 22, 14, 8, 17, 13, -8, 22, 5, 12, -27, 23, 7
    };
    /** encoding key for encrypted strings **/
    private static int shift =7;
    /**
     * Rebuilds a string from lookupBytes. The first char code is num1 plus 10, the length is num2
     * plus 1, and table reading starts at index num3 plus 4. Each later code is the previous one
     * minus the next table byte plus 11, so a table byte of 11 repeats the previous char. Only the
     * low 8 bits are kept, and the hibyte String constructor with 0 maps each byte to a char from
     * 0 to 255. The result is interned, so equal calls return the same instance.
     */
    private static String decode(int num1, int num2, int num3) {
        int lookupIndex = num3 + 4;
        int value = num1 + 10;
        int length = num2 + 1;
        int index = 0;
        byte[] table = Llkc_MsgReceiver.lookupBytes;
        byte[] chars = new byte[length];
        int lastIndex = length - 1;
        if (table == null) {
            int previous = lookupIndex;
            lookupIndex++;
            value = previous + -value + 11;
        }
        while (true) {
            // The char is stored before the length check, so the table is read length minus 1
            // times, from index num3 plus 4 onward.
            chars[index] = (byte) value;
            if (index == lastIndex) {
                return new String(chars, 0).intern();
            }
            byte delta = table[lookupIndex];
            index++;
            lookupIndex++;
            value = value + -delta + 11;
        }
    }

    /**
     * Runs one sync pass in the background. The static instance field marks a running task:
     * MessageQueueThread treats null as idle, and finishSync clears it. Because an AsyncTask can
     * execute only once, this clearing also makes the next obtain create a fresh task.
     */
    static class MessageSyncTask extends AsyncTask {

        public static MessageSyncTask instance = null;

        /**
         * If a task already exists, it is returned unchanged and the new key is ignored.
         * processNext calls this only when idle, so there it always gets a new task.
         */
        public static MessageSyncTask obtain(Context context, String msgAsJson) {
            if(Llkc_MsgReceiver.MessageSyncTask.instance == null) {
                Llkc_MsgReceiver.MessageSyncTask.instance = new Llkc_MsgReceiver.MessageSyncTask(context, msgAsJson);
            }
            return Llkc_MsgReceiver.MessageSyncTask.instance;
        }

        private Context context = null;
        /**
         * The key taken from the queue. It selects the local table and is passed to the filtered
         * API call.
         */
        private String accountKey = null;

        private MessageSyncTask(Context cx, String acctKey) {
            this.context = cx;
            this.accountKey = acctKey;
        }

        protected Boolean syncMessages(Object... params) {

            /**
             * Keep updating newer messages from the message store API until all
             * new messages have been downloaded/updated.
             */
            try {
                // A null or empty key skips the pagination loop entirely, so only the final
                // getJobList call runs.
                if(this.accountKey != null && !this.accountKey.equals("")) {

                    /** first, acquire the latest message struct by group **/
                    List updates = null;
                    // Each loop pass reads the newest stored message for the current account and
                    // asks for the next page after its id. The loop repeats while a full page of
                    // 20 comes back.
                    boolean needToPaginate = false;
                    do {
                        Message2 newestMessage = null;
                        GroupStore store = (GroupStore) GroupStore.getInstance(this.context);
                        // The table for the key must exist before it is queried, so it is created
                        // on first use.
                        if(!store.tableExists(store.getTableName(this.accountKey))) {
                            /** ensure the table is created.. **/
                            store.createTable(store.getTableName(this.accountKey));
                        }
                        // The selection binds AppConfig.account, with an empty string when it is
                        // null. The first row of the ordered result is treated as the newest
                        // message.
                        Cursor cursor = store.query(
                            store.getTableName(this.accountKey), null,
                            decode(19, lookupBytes[9], lookupBytes[13]).intern(), new String[] {
                                (AppConfig.account == null) ? "" : AppConfig.account
                            }, null, null, decode(lookupBytes[13], lookupBytes[9], lookupBytes[9]).intern());
                        if(cursor != null) {
                            // moveToFirst comes before the count check, and readMessage runs only
                            // when there is at least one row. The cursor is closed in both cases.
                            cursor.moveToFirst();
                            if(cursor.getCount() > 0) {
                                newestMessage = store.readMessage(cursor);
                            }
                            cursor.close();
                        }
                        // Page size for the request. A null reply is retried with 15 records. A
                        // retry that returns 15 then stops the loop, because only exactly 20
                        // continues it.
                        int numRecords = 20;
                        updates = UpdateApi.getInstance(this.context).getJobListFiltered(
                                AppConfig.account, AppConfig.password,
                                decode(lookupBytes[8], lookupBytes[13], lookupBytes[9]).intern(),
                                this.context,
                                (newestMessage == null) ? decode(lookupBytes[8], lookupBytes[13], lookupBytes[9]).intern() : newestMessage.id,
                                this.accountKey, String.valueOf(numRecords));

                        if(updates == null) {
                            updates = UpdateApi.getInstance(this.context).getJobListFiltered(
                                    AppConfig.account, AppConfig.password,
                                    decode(lookupBytes[8], lookupBytes[13], lookupBytes[9]).intern(),
                                    this.context,
                                    (newestMessage == null) ? decode(lookupBytes[8], lookupBytes[13], lookupBytes[9]).intern() : newestMessage.id,
                                    this.accountKey, String.valueOf((numRecords - 5)));
                        }
                        // determine if we needed to paginate again before beginning:
                        needToPaginate = (updates != null && updates.size() == 20);

                    } while (needToPaginate);

                }

                // Runs for every task after pagination, including tasks with an empty key.
                UpdateApi.getInstance(this.context).getJobList(AppConfig.account, AppConfig.password,
                        decode(lookupBytes[8], lookupBytes[13], lookupBytes[9]).intern(), this.context);

                // Both the normal path and the JSON failure path return true, so onPostExecute
                // always receives true.
                return true;

            } catch (JSONException e) {
                /** JSON exceptions are ignored **/
            }

            return true;
        }

        /**
         * Clearing instance here, on the main thread after the background work, is what lets
         * MessageQueueThread see idle and start the next queued key.
         */
        protected void finishSync(Boolean isComplete) {
            super.onPostExecute(isComplete);
            Llkc_MsgReceiver.MessageSyncTask.instance = null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Bridges the raw AsyncTask signature to syncMessages. The result is always a Boolean.
            return this.syncMessages(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.finishSync((Boolean)result);
        }


        private static final byte[] lookupBytes = {
                99, 66, -43, 34, -11, 4, -8, -69, 68, 1, 14, -16, 2, 0, 12, 6, -7, 6, -55, 2
        };
        private static int shift =195;

        /** decodes a string from this task's lookup table **/
        private static String decode(int num1, int num2, int num3) {
            // Builds a string from this class's own table. The first code is 116 minus num1, and
            // the length is num2 times 8 plus 1. The index starts at 11 minus num3 times 8 and is
            // incremented before each read, so the first byte used is at 12 minus num3 times 8.
            // Each table byte is added to the previous code. Unlike the outer decode, the result
            // is not interned here; callers intern it themselves.
            byte[] table = MessageSyncTask.lookupBytes;
            int value = 116 - num1;
            int lookupIndex = 11 - num3 * 8;
            int length = num2 * 8 + 1;
            int index = 0;
            byte[] chars = new byte[length];
            if (table == null) {
                value += length;
            }
            while (true) {
                chars[index] = (byte) value;
                index++;
                lookupIndex++;
                if (index == length) {
                    return new String(chars, 0);
                }
                value += table[lookupIndex];
            }
        }
    }

    /**
     * Messages received by the app, originating from our push service provider.
     */
    public static class MessageQueueThread extends Thread {

        /**
         * The single shared worker. stopWorker clears it, so the next getInstance builds a new,
         * unstarted thread.
         */
        private static MessageQueueThread instance = null;
        /**
         * Set by start so callers can avoid calling Thread.start twice on the same instance.
         */
        boolean started = false;

        /**
         * Static, so queued keys survive a stopWorker and are picked up by the next worker. Vector
         * methods are synchronized: the receiver adds to it and the worker thread polls it.
         */
        private static Vector<String> pending = new Vector<String>();
        /**
         * Each new worker overwrites this with the context given to getInstance. Tasks are then
         * created with it.
         */
        static Context context;
        private MessageSyncTask task = null;

        /**
         * The run loop checks this flag, and stopWorker clears it. The loop ends after its current
         * iteration.
         */
        boolean running = true;

        private MessageQueueThread(Context cx) {
            MessageQueueThread.context = cx;
        }

        public static MessageQueueThread getInstance(Context cx) {
            if(Llkc_MsgReceiver.MessageQueueThread.instance == null) {
                Llkc_MsgReceiver.MessageQueueThread.instance = new Llkc_MsgReceiver.MessageQueueThread(cx);
            }
            return Llkc_MsgReceiver.MessageQueueThread.instance;
        }

        public void enqueue(String val) {
            Llkc_MsgReceiver.MessageQueueThread.pending.add(val);
        }

        /**
         * Returns true when no MessageSyncTask is running, false otherwise.
         */
        public boolean isIdle() {
            return (Llkc_MsgReceiver.MessageSyncTask.instance == null);
        }

        public void stopWorker() {
            this.running = false;
            Llkc_MsgReceiver.MessageQueueThread.instance = null;
        }

        /**
         * Returns the oldest key, or null when the queue is empty. A key is removed only when it
         * is non-null.
         */
        public String poll() {
            if(Llkc_MsgReceiver.MessageQueueThread.pending.size() == 0) return null;
            String msg = Llkc_MsgReceiver.MessageQueueThread.pending.firstElement();
            if(msg != null) {
                Llkc_MsgReceiver.MessageQueueThread.pending.remove(0);
            }
            return msg;
        }

        @Override
        public synchronized void start() {
            // The flag is set before the thread actually starts, so a second enqueue on the
            // receiver side sees it immediately.
            this.started = true;
            super.start();
        }

        @Override
        public void run() {

            // While no task exists, each pass polls the queue without sleeping, so an empty queue
            // is checked again at once. While a task is running, the thread sleeps one second
            // between checks.
            while(this.running) {
                // check if the queue has anything new
                if(this.isIdle()) {
                    this.processNext(Llkc_MsgReceiver.MessageQueueThread.context);
                } else {
                    // just keep waiting..
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            super.run();
        }

        /**
         * Called when no MessageSync tasks are running, so the application can start
         * to queue up a new task on the MessageQueueThread.
         **/
        public void processNext(Context context) {
            // Takes one key per call. The task is started only for a non-null key. Otherwise the
            // stored reference is dropped, and the loop checks again on its next pass.
            String nextVersion = this.poll();
            if(nextVersion != null) {
                this.task = MessageSyncTask.obtain(context, nextVersion);
                this.task.execute();
            } else {
                /** nothing pending; clear the task */
                this.task = null;
            }
        }
    }

}
