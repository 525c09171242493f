/*
 * Shows a list of JobCategory entries passed in the starting Intent's extras and returns the one
 * the user taps. onCreate registers the screen with BaseActivity, inflates the level1 layout, sets
 * up ItemAdapter through initViews and then copies the serialized list from the extras into items.
 * A tap puts the chosen entry into the Intent this activity was started with and finishes with
 * RESULT_OK, so the caller gets its own extras back plus the selection. register, the Umeng page
 * start and end calls and closeActivity all use the same decodeString(0, 0, 0) name, which keeps
 * those calls paired.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;

public class Level2Activity extends BaseActivity {
    public static final String LEVEL_TAG = "level2";
    /**
     * Delta table read by decodeString. Both call sites stay inside its 12 bytes: (0, 0, 0) reads
     * indices 4 to 8 and (0, 1, 1) reads indices 9 to 11.
     */
    private static final byte[] ENCODED = {107, -30, -105, 115, 13, 37, 3, 27, -38, 17, 30, 21};
    private static int encodedSeed = 37;
    ListView listView;

    ArrayList<JobCategory> items = new ArrayList<JobCategory>();

    ItemAdapter adapter;

    /**
     * A passed Intent is reused so that its extras reach onCreate. With FLAG_ACTIVITY_SINGLE_TOP,
     * an instance already on top of the stack is not created again, and the Intent goes to
     * onNewIntent instead.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, Level2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register(decodeString(0, 0, 0).intern(), getSelf());
        // Automatic duration tracking is switched off because page timing comes from the
        // onPageStart and onPageEnd pairs in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.level1);
        // initViews has to run first so that adapter exists when notifyDataSetChanged is called
        // below. The adapter reads items directly, so filling the list afterwards is enough.
        initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // This cast is unchecked: an extra of another type throws ClassCastException here. A
            // missing or empty list leaves items empty, and the screen shows no rows.
            ArrayList<JobCategory> data = (ArrayList<JobCategory>) bundle
                    .getSerializable(decodeString(0, 1, 1).intern());
            if (data != null && data.size() > 0) {
                items.clear();
                items.addAll(data);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This only forwards. getIntent() keeps returning the old Intent, so a SINGLE_TOP relaunch
        // does not reload the list.
        super.onNewIntent(intent);
    }

    private void initViews() {

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.level1_listv);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            // Delta table for decodeExtraKey. The (0, 0, 0) call reads only indices 4 and 5.
            private static final byte[] KEY_DATA = {28, -76, 87, 50, -11, 10};
            private static int keySeed = 88;

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // ItemAdapter adds no extra rows, so position indexes items directly. The
                // selection is added to getIntent(), so any extras the caller supplied come back
                // with the result.
                JobCategory item = items.get(position);
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(decodeExtraKey(0, 0, 0).intern(), item);
                intent.putExtras(bundle);
                getSelf().setResult(RESULT_OK, intent);
                getSelf().finish();
            }

            // 从 KEY_DATA 还原 Bundle 的键
            private static String decodeExtraKey(int first, int second, int third) {
                // Writes the start value first. Each following byte is the previous value plus
                // data[index] minus 2. With (0, 0, 0), the length is 3 and index starts at 4. new
                // String(bytes, 0) sets each char's high byte to 0, so every byte becomes one char
                // in the range 0 to 255.
                byte[] data = KEY_DATA;
                int value = third * 4 + 111;
                int pos = 0;
                int length = first * 2 + 3;
                int index = 4 - second * 4;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    value = value + last - 2;
                    index++;
                }
                while (true) {
                    out[pos] = (byte) value;
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    pos++;
                    value = value + data[index] - 2;
                    index++;
                }
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The name must match the one passed to onPageStart in onResume so that Umeng ends the
        // same page it started.
        MobclickAgent.onPageEnd(decodeString(0, 0, 0).intern());
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(decodeString(0, 0, 0).intern());
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
    
    @Override
    public void onBackPressed() {
        // Passes BaseActivity the same name that onCreate registered, then lets the default back
        // handling finish the activity.
        closeActivity(decodeString(0, 0, 0).intern());
        super.onBackPressed();
    }

    @Override
    public OnClickListener createListener(AlertDialog dialog, int dialogId, String id) {
        return null;
    }

    @Override
    public OnClickListener createCancelListener(AlertDialog dialog, int dialogId, String id) {
        return null;
    }

    @Override
    public void setupListener(AlertDialog dialog, int dialogId, String id, String d) {

    }

    @Override
    public void bindListener(AlertDialog dialog, int dialogId, String id, String d) {

    }

    @Override
    public BaseActivity getSelf() {
        return Level2Activity.this;
    }

    // 从 ENCODED 还原字符串
    private static String decodeString(int first, int second, int third) {
        // Same scheme as decodeExtraKey, with a step of delta minus 20. pos starts at -1, so the
        // first pass writes the start value, and deltas are read from index third*5+4. (0, 0, 0)
        // builds 6 bytes from indices 4 to 8, and (0, 1, 1) builds 4 bytes from indices 9 to 11.
        byte[] data = ENCODED;
        int length = 6 - second * 2;
        int value = 108 - first * 4;
        int pos = -1;
        int index = third * 5 + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            index++;
            value = value + last - 20;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            value = value + delta - 20;
        }
    }

    class ItemAdapter extends BaseAdapter {
        /**
         * Table behind decodeServiceName. Entry 8 also supplies the constructor's arguments.
         */
        private static final byte[] SERVICE_DATA = {25, 54, -7, 57, -12, 23, -11, 5, -2, -22, 9, 4, -9, 5, -12, 18, -16, 12};
        private static int serviceSeed = 25;

        private LayoutInflater inflater;

        public ItemAdapter() {
            // SERVICE_DATA[8] is -2, so first is -1 and both second and third are 0.
            // decodeServiceName then starts at index 3 and builds 15 bytes. getSystemService looks
            // the result up, and the result is cast to LayoutInflater.
            int first = SERVICE_DATA[8] + 1;
            int second = first + 1;
            inflater = (LayoutInflater) getSelf().getSystemService(
                    decodeServiceName(first, second, second).intern());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ItemHolder holder = null;
            // Rows are recycled. Only a new row is inflated and tagged with its holder, and a
            // reused convertView hands back its holder from the tag, which avoids calling
            // findViewById on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_tv, null);
                holder = new ItemHolder();
                holder.label = (TextView) convertView.findViewById(R.id.item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            JobCategory item = items.get(position);
            // A null entry leaves the text that the recycled row showed last.
            if (item != null) {
                holder.label.setText(item.name);
            }

            return convertView;
        }

        // 从 SERVICE_DATA 还原系统服务名
        private static String decodeServiceName(int first, int second, int third) {
            // index is incremented before each read, so with a start of 3 the deltas come from
            // index 4 onward. Fifteen bytes use indices 4 to 17, which is the rest of the 18-byte
            // table. Each step adds delta plus 1.
            int index = first + 4;
            int pos = 0;
            byte[] data = SERVICE_DATA;
            int value = 108 - second * 2;
            int length = third * 3 + 15;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = value + last + 1;
            }
            while (true) {
                out[pos] = (byte) value;
                index++;
                if (pos == last) {
                    return new String(out, 0);
                }
                byte delta = data[index];
                pos++;
                value = value + delta + 1;
            }
        }

        class ItemHolder {
            TextView label;
        }

    }
}
