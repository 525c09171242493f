/*
 * Lists the current user's system messages, with SystemMessageAdapter rendering the shared
 * AppCache.sysMessages list. onCreate registers a broadcast receiver, builds the views and runs
 * LoadLocalMessagesTask, which queries MessageDao off the UI thread and replaces the cache when
 * rows come back. Incoming broadcasts add to sysMessages or noticeMessages by type and refresh the
 * list. The clear button deletes the user's rows from MessageDao and ChatDao, empties the cache
 * and closes the screen. onDestroy unregisters the receiver that onCreate registered, so the two
 * must stay paired.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.List;

public class SysMessageActivity extends BaseActivity {

    public static final String TYPE_SYS = "sys";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EXTRAS = "extras";
    public static final String EXTRA_TYPE = "type";

    /**
     * SINGLE_TOP reuses an instance already at the top of the stack instead of stacking another.
     * setFlags replaces any flags on the caller's intent, so no NEW_TASK flag is added here.
     */
    public static void start(Context appContext, Intent intentTemp) {

        Intent intent = intentTemp;

        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(appContext, SysMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        appContext.startActivity(intent);
    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }

    private ListView messageList;

    private TextView titleView;

    private ImageButton clearButton;

    private SystemMessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The register key comes from the outer decodeString with (16, 0, 40), a 3-byte result.
        // onPause, onResume and onBackPressed pass the same arguments so the keys match.
        register(decodeString(16, 0, 40), getSelf());

        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

        // Registered before the layout is set, so a broadcast can arrive while the first load is
        // still running; both paths write the same cache.
        registerMessageReceiver();
        setContentView(R.layout.msg_sys);
        initViews();
        new LoadLocalMessagesTask().execute();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(R.string.sys_msg);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        clearButton = (ImageButton) findViewById(R.id.btn);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setImageResource(R.drawable.msg_btn_clear);

        clearButton.setOnClickListener(new View.OnClickListener() {
            private static final byte[] ENCODED_KEY = new byte[]{35, -114, 102, 31, -7, 5, -3, -1, -13, -7, 6, -7, 54, -3, -3, -1, -13, -7, 6, -7, 54, -3, 30, -66, -14, 9, 67, -64, -14, 10, -2, -4, -8, 46, -3, -5};

            private static int decodeOffset = 62;

            @Override
            public void onClick(View v) {
                //清除所有本人系统消息
                MessageDao messageDao = (MessageDao) MessageDao.getInstance(getSelf());
                // An empty suffix selects the table name. The decoded where clause takes exactly
                // one argument, the user id, with a null id replaced by an empty string.
                String table = messageDao.getTableName("");
                String hasRead = decodeString(29, 13, 26).intern();
                String userId = AppConfig.userId == null ? "" : AppConfig.userId;
                String[] selectionArgs = {userId};
                messageDao.delete(table, hasRead, selectionArgs);
                // Emptying the shared cache and notifying makes the list go blank at once, before
                // the screen closes.
                AppCache.sysMessages.clear();
                messageAdapter.notifyDataSetChanged();

                //清除系统消息的同时清除联系人未读消息通知
                ChatDao chatDao = (ChatDao) ChatDao.getInstance(getSelf());
                
                String table2 = chatDao.getTableName("");
                String hasRead2 = decodeString(21, 0, 26).intern();
                String userId2 = AppConfig.userId == null ? "" : AppConfig.userId;
                // This delete's where clause binds two arguments: the user id and a second decoded
                // value.
                String[] selectionArgs2 = {userId2,decodeString(0, 20, 0).intern()};
                chatDao.delete(table2, hasRead2, selectionArgs2);
                
                // The close key comes from this listener's decodeString, not the activity-level
                // one used by register.
                closeActivity(decodeString(31, 19, 35).intern());
            }

            // Builds 22 - size bytes. The first byte is base * 2 + 45, and each later byte
            // subtracts key[keyPos] + 1 after keyPos moves on from 34 - start. For example, (29,
            // 13, 26) gives 9 bytes that read key[6..13]. Values pass through int and are
            // truncated to a byte on store.
            private static String decodeString(int start, int size, int base) {
                int c = base * 2 + 45;
                int length = 22 - size;
                int count = 0;
                int keyPos = 34 - start;
                byte[] key = ENCODED_KEY;
                byte[] results = new byte[length];
                if (key == null) {
                    c = c + -keyPos - 1;
                }
                while (true) {
                    results[count++] = (byte) c;
                    keyPos++;
                    if (count == length) {
                        return new String(results, 0);
                    }
                    c = c + -key[keyPos] - 1;
                }
            }
        });

        // The adapter holds the shared AppCache.sysMessages list, so changes to it show only after
        // notifyDataSetChanged.
        messageList = (ListView) findViewById(R.id.msg_sys_listv);
        messageAdapter = new SystemMessageAdapter(getSelf(),
                AppCache.sysMessages);
        messageList.setAdapter(messageAdapter);
    }

    @Override
    protected void onDestroy() {

        // This pairs with registerMessageReceiver in onCreate. Unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(messageReceiver);

        super.onDestroy();
    }

    @Override
    public void setupListener(AlertDialog mDialog, int eventType, String tag, String username) {
    }

    @Override
    public void bindListener(AlertDialog mDialog, int eventType, String tag, String username) {
    }

    @Override
    public View.OnClickListener createCancelListener(AlertDialog mDialog, int eventType, String tag) {
        return null;
    }

    @Override
    public View.OnClickListener createListener(AlertDialog mDialog, int eventType, String tag) {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(decodeString(16, 0, 40));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(decodeString(16, 0, 40));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        closeActivity(decodeString(16, 0, 40));
        super.onBackPressed();
    }


    private MessageReceiver messageReceiver;

    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();

        IntentFilter filter = new IntentFilter();

        // Priority affects only ordered broadcasts, where higher-priority receivers get the intent
        // first.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // The action string comes from the outer decodeString: 43 bytes built from key[12..53].
        filter.addAction(decodeString(0, 8, 0));

        // From TIRAMISU on, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }
    }

    public static final String ACTION_MESSAGE_RECEIVED = "com.zzl.app.msg_sys.MESSAGE_RECEIVED_ACTION";

    /**
     * A non-static inner class, so it can refresh this activity's adapter from onReceive on the
     * main thread.
     */
    public class MessageReceiver extends BroadcastReceiver {

        private static final byte[] ENCODED_KEY = new byte[]{20, -72, 92, -76, -11, 11, -3, -21, 3, -5, 9, -5, -66, 73, -3, -17, -65, 48, 12, -3, -69, 60, 3, -15, -11, 17, 3, -9, -72, 28, -11, 11, -3, -21, 3, -5, 23, -16, -16, -5, -1, 1, 10, -20, -4, 24, -33, -1, 14, -14, 3, -4, 2, -12, -14};

        private static int decodeOffset = 248;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (decodeString(0, 7, 13).intern().equals(intent.getAction())) {
                // If the extra is missing the message is null, and it is still added to a cache
                // list.
                PushMessage message = (PushMessage) intent.getSerializableExtra(decodeString(10, 8, 1).intern());
                // A missing type defaults to -1 and falls to sysMessages. Types 10 and 4 go to
                // noticeMessages, which this adapter does not show, yet the list is still
                // refreshed.
                int type = intent.getIntExtra(decodeString(17, 0, 0).intern(), -1);
                switch (type) {
                    case 10:
                    case 4:
                        AppCache.noticeMessages.add(message);
                        break;
                    default:
                        AppCache.sysMessages.add(message);
                        break;
                }
                messageAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Builds 4 + 3 * start bytes. The first byte is shift + 99, and each later byte adds
         * key[dec2pos] + 3, with dec2pos starting at 52 - 6 * size. For example, (0, 7, 13) gives
         * 43 bytes from key[10..51], (10, 8, 1) gives 7 bytes from key[4..9], and (17, 0, 0) gives
         * 4 bytes from key[52..54].
         */
        private static String decodeString(int shift, int size, int start) {
            int index = shift + 99, pos = 0;
            byte[] key = ENCODED_KEY;
            int dec2pos = 52 - (6 * size), length = 4 + (3 * start);
            byte[] encodeString = new byte[length], encodeKey = key;
            if (encodeKey == null) {
                index = dec2pos + (length - 1) + 3;
                dec2pos++;
            }
            do {
                encodeString[pos] = (byte) index;
                if ((++pos) == (length))
                    break;
                index += (encodeKey[dec2pos] + 3);
                dec2pos++;
            } while (true);
            return new String(encodeString, 0);
        }

    }


    /**
     * Like LoadLocalMessagesTask, but it returns the list from doInBackground instead of staging
     * it in a field, and binds AppConfig.userId without substituting an empty string.
     */
    class LoadMessagesTask extends AsyncTask {

        private static final byte[] ENCODED_KEY = new byte[]{49, 56, 90, 120, 11, -4, 8, 69, -68, -1, -14, 16, -2, 0, -12, -6, 7, -6, 55, -2};

        private static int decodeOffset = 72;

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadMessages(objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            showMessages((List<PushMessage>) object);
        }

        protected List<PushMessage> loadMessages(Object... objects) {
            MessageDao messageDao = (MessageDao) MessageDao.getInstance(getSelf());
            String table = messageDao.getTableName("");
            String selection = decodeString(1, 0, 7).intern();
            String[] selectionArgs = {AppConfig.userId};
            return messageDao.cursorToList(messageDao.query(table, null, selection, selectionArgs, null, null, decodeString(0, 0, -1).intern()));
        }

        protected void showMessages(List<PushMessage> object) {
            // A null or empty result leaves the cache untouched, so messages that arrived by
            // broadcast stay visible.
            if (object != null && object.size() > 0) {
                AppCache.sysMessages.clear();
                AppCache.sysMessages.addAll(object);
            }
            messageAdapter.notifyDataSetChanged();
            super.onPostExecute(object);
        }

        /**
         * Builds 9 + 2 * size bytes. The first byte is 116 - 19 * shift, and each later byte
         * subtracts key[k], with k starting at start + 5. For example, (1, 0, 7) reads key[12..19]
         * and (0, 0, -1) reads key[4..11], each giving 9 bytes.
         */
        private static String decodeString(int shift, int size, int start) {
            byte[] temp = ENCODED_KEY;
            int length = 9 + 2 * size;
            int index = 116 - 19 * shift;
            int count = 0;
            int k = 4 + start;
            byte[] keyTemp = new byte[length];
            if (temp == null) {
                index += -k;
            }
            do {
                keyTemp[count] = (byte) index;
                count++;
                k++;
                if (count == length)
                    break;
                index += -temp[k];
            } while (true);
            return new String(keyTemp, 0);
        }

    }


    /**
     * doInBackground stores the list in loadedMessages and returns null, which onPostExecute casts
     * to Boolean harmlessly. AsyncTask makes background writes visible to onPostExecute, so the
     * field needs no locking.
     */
    class LoadLocalMessagesTask extends AsyncTask {

        private static final byte[] ENCODED_KEY = new byte[]{126, 4, 119, 53, 11, -4, 8, 69, -68, -1, -14, 16, -2, 0, -12, -6, 7, -6, 55, -2};

        /**
         * Zero is passed as both size and start, so the selection and ordering strings each come
         * out 9 bytes long.
         */
        private static int decodeOffset = 0;

        private List<PushMessage> loadedMessages;

        @Override
        protected Object doInBackground(Object[] objects) {
            return queryLocalMessages(objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            showLocalMessages((Boolean) object);
        }

        protected Boolean queryLocalMessages(Object... objects) {
            BaseDao messageDao = MessageDao.getInstance(getSelf());

            String table = messageDao.getTableName("");
            // With (1, 0, 0) the where clause reads key[12..19], and the ordering string built
            // below with (0, 0, 1) reads key[4..11].
            String selection = decodeString(1, decodeOffset, decodeOffset).intern();
            String[] selectionArgs = {AppConfig.userId == null ? "" : AppConfig.userId};

            Cursor cursor = messageDao.query(
                    table,
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    decodeString(decodeOffset, decodeOffset, 1).intern()
            );

            List<PushMessage> result = MessageDao.getInstance(getSelf()).cursorToList(cursor);

            loadedMessages = result;
            return null;
        }

        protected void showLocalMessages(Boolean object) {
            List<PushMessage> result = loadedMessages;
            // An empty query result does not clear the cache, so rows already there remain until
            // the clear button runs.
            if (result != null && result.size() > 0) {
                AppCache.sysMessages.clear();
                AppCache.sysMessages.addAll(result);
            }
            messageAdapter.notifyDataSetChanged();
            super.onPostExecute(object);
        }

        /**
         * Builds 9 - size * 3 bytes. The first byte is 116 - shift * 19, and each later byte
         * subtracts key[k], with k starting at 12 - start * 8.
         */
        private static String decodeString(int shift, int size, int start) {
            int k = 12 - start * 8;
            int count = -1;
            byte[] temp = ENCODED_KEY;
            int length = 9 - size * 3;
            int index = 116 - shift * 19;
            byte[] keyTemp = new byte[length];
            int last = length - 1;
            if (temp == null) {
                index += -k;
                k++;
            }
            while (true) {
                count++;
                keyTemp[count] = (byte) index;
                if (count == last) {
                    return new String(keyTemp, 0);
                }
                index += -temp[k];
                k++;
            }
        }

    }

    /**
     * Builds 43 - nextKey bytes. The first byte is shift + 99, and each later byte adds key[k] +
     * 3, with k starting at start + 4; the result is interned. For example, (16, 0, 40) gives 3
     * bytes from key[4] and key[5].
     */
    private static String decodeString(int shift,int start,int nextKey) {
        byte[] temp = ENCODED_KEY;
        int index = shift + 99;
        int length = 43 - nextKey;
        byte[] keyTemp = new byte[length];
        int count = 0, k = start + 4;
        if (temp == null) {
            index = k + length + 3;
            k++;
        }
        do {
            keyTemp[count] = (byte) index;
            if ((++count) == (length))
                break;
            index += temp[k] + 3;
            k++;
        } while (true);
        return new String(keyTemp, 0).intern();
    }

    /**
     * Read by the outer decodeString from index 4 onward; entries 0 to 3 are never reached by the
     * calls shown.
     */
    private static final byte[] ENCODED_KEY = new byte[]{62, -51, 79, -101, 3, -9, -11, 11, -3, -21, 3, -5, 9, -5, -66, 73, -3, -17, -65, 48, 12, -3, -69, 60, 3, -15, -11, 17, 3, -9, -72, 28, -11, 11, -3, -21, 3, -5, 23, -16, -16, -5, -1, 1, 10, -20, -4, 24, -33, -1, 14, -14, 3, -4, 16, -7, -5, -20, 15, -14, 8, -11, -10, 2, -12, -14};

    private static int decodeOffset = 118;
}
