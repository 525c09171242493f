/*
 * Shows first-level job categories and passes back whatever the second-level screen returns. Each
 * entry of levelGroups is a map whose first key is the group's category and whose value is that
 * group's sub-categories. Groups come from the starting Intent's extras. When the extras are
 * present but hold none, LoadLevelsTask fetches them through JobApi off the UI thread and also
 * fills JobRepository.cachedCategories. Tapping a group starts Level2Activity for request code 200
 * with its sub-list, and onActivityResult forwards that result and finishes. In mode 1 an extra
 * first row returns an empty selection.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

@SuppressWarnings({ "serial", "unchecked" })
public class LevelListActivity extends BaseActivity {
    public static final String LEVEL_TAG = "level1";
    // Delta table for decodeString. The three argument sets used read indices 4 to 8, 9 to 11 and
    // 12 to 14 of its 15 bytes.
    private static final byte[] ENCODED = {37, 103, -119, -113, -14, -38, -4, -28, 38, -26, -12, -10, -18, -31, -22};
    private static int encodedSeed = 194;
    ListView listView;

    // Each map is expected to hold a single key. Only the first key from its iterator is used, and
    // a HashMap does not define that order when it holds more than one key.
    ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> levelGroups = new ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>>();

    // Set from the extras in onCreate. When it is 1, LevelAdapter and the click handler both shift
    // positions by one.
    private int mode = 0;// 为1时列表首行是返回空结果的选项

    LevelAdapter adapter;

    // Shared by LoadLevelsTask and onDestroy. It is reset to null after being dismissed, so a
    // later load builds a new dialog.
    ProgressDialog progressDialog = null;

    // Same launch rule as Level2Activity.start: the passed Intent's extras, mode and groups, reach
    // onCreate.
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, LevelListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register(decodeString(0, -1, 1).intern(), getSelf());
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.level1);
        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // ENCODED[6] is -4, so offset is 4 and the mode key is decodeString(1, 4, 0). getInt
            // returns 0 when the key is absent, which keeps the normal mode.
            int offset = -ENCODED[6];
            mode = bundle.getInt(decodeString(1, offset, offset - 4).intern());
            ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> data = (ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>>) bundle
                    .getSerializable(decodeString(0, 7, 0).intern());
            // The task loads only when extras exist but carry no groups. With no extras at all,
            // the list stays empty.
            if (data != null && data.size() > 0) {
                levelGroups.clear();
                levelGroups.addAll(data);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                new LoadLevelsTask().execute();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This only forwards. getIntent() still returns the first Intent, so mode and groups are
        // not reread.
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
        // An inner-class instance bound to this activity, so it can read mode and levelGroups.
        adapter = this.new LevelAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            // With keySeed at 0, decodeExtraKey is called as (1, 1, 0) and (-1, 0, 1). These calls
            // read indices 6 to 8 and 4 to 5.
            private static final byte[] KEY_DATA = {14, -55, -50, -113, -13, 13, -10, 3, -6};
            private static int keySeed = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Row 0 is the extra row. It merges an empty Bundle, which adds no extras, returns
                // the launching Intent and finishes. Other rows map to levelGroups[position - 1].
                if (mode == 1) {
                    if (position == 0) {
                        Intent intent = getIntent();
                        intent.putExtras(new Bundle());
                        getSelf().setResult(RESULT_OK, intent);
                        getSelf().finish();
                        return;
                    } else {
                        HashMap<JobCategory, ArrayList<JobCategory>> group = levelGroups.get(position - 1);
                        Iterator<JobCategory> iterator = group.keySet().iterator();
                        JobCategory levelKey = iterator.next();
                        ArrayList<JobCategory> levels = group.get(levelKey);
                        // The launching Intent is reused with its class switched to
                        // Level2Activity, so its existing extras travel along with the sub-list
                        // and group key added here. Level2Activity puts its selection into that
                        // Intent and returns it.
                        Intent intent = getIntent();
                        intent.setClass(getSelf(), Level2Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(decodeExtraKey(keySeed + 1, keySeed + 1, keySeed).intern(), levels);
                        bundle.putSerializable(decodeExtraKey(keySeed - 1, keySeed, keySeed + 1).intern(), levelKey);
                        intent.putExtras(bundle);
                        // onActivityResult checks for request code 200.
                        startActivityForResult(intent, 200);
                    }
                    return;
                } else {
                    // Without the extra row, positions map straight onto levelGroups. Otherwise
                    // this matches the mode-1 branch.
                    HashMap<JobCategory, ArrayList<JobCategory>> group = levelGroups.get(position);
                    Iterator<JobCategory> iterator = group.keySet().iterator();
                    JobCategory levelKey = iterator.next();
                    ArrayList<JobCategory> levels = group.get(levelKey);
                    Intent intent = getIntent();
                    intent.setClass(getSelf(), Level2Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(decodeExtraKey(keySeed + 1, keySeed + 1, keySeed).intern(), levels);
                    bundle.putSerializable(decodeExtraKey(keySeed - 1, keySeed, keySeed + 1).intern(), levelKey);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 200);
                }
            }

            // 从 KEY_DATA 还原 Bundle 的键
            private static String decodeExtraKey(int first, int second, int third) {
                // Writes the current value, then advances index and adds data[index] plus 7, so
                // reads start one past first+4. The length is second+3, so (1, 1, 0) yields 4
                // bytes and (-1, 0, 1) yields 3.
                byte[] data = KEY_DATA;
                int length = second + 3;
                int pos = 0;
                int index = first + 4;
                int value = 108 - third;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    value = last + value + 7;
                }
                while (true) {
                    out[pos] = (byte) value;
                    int current = pos;
                    index++;
                    pos++;
                    if (current == last) {
                        return new String(out, 0);
                    }
                    value = value + data[index] + 7;
                }
            }

        });
    }

    class LevelAdapter extends BaseAdapter {
        /**
         * Char deltas for decodeLabel. The constructor's call uses indices 4 to 17, and the
         * extra-row label uses index 18.
         */
        private static final short[] LABEL_DATA = {127, 124, 74, -87, -9250, -9215, -9249, -9233, -9240, -9260, -9229,
                -9234, -9247, -9233, -9250, -9220, -9254, -9226, 9260};
        private static int labelSeed = 75;

        private LayoutInflater inflater;

        public LevelAdapter() {
            // decodeLabel(0, 1, 0) starts at index 3 and builds 15 chars. getSystemService looks
            // that name up, and the result is cast to LayoutInflater.
            inflater = (LayoutInflater) getSelf().getSystemService(decodeLabel(0, 1, 0).intern());
        }

        @Override
        public int getCount() {

            // Mode 1 adds one row ahead of the groups.
            if (mode == 1) {
                return levelGroups.size() + 1;
            } else {
                return levelGroups.size();
            }
        }

        @Override
        public Object getItem(final int position) {

            if (mode == 1) {
                if (position == 0) {
                    // labelSeed is 75, and 75 & 5 is 1, so this calls decodeLabel(1, 0, 1), which
                    // builds 2 chars starting at index 17. For row 0 the item is that String, not
                    // a group map.
                    int first = labelSeed & 5;
                    int second = first - 1;
                    return decodeLabel(first, second, second + 1).intern();
                } else {
                    return levelGroups.get(position - 1);
                }
            } else {
                return levelGroups.get(position);
            }
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_tv, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mode == 1) {
                if (position == 0) {
                    // Row 0 shows the same label that getItem returns for it.
                    int first = labelSeed & 5;
                    int second = first - 1;
                    holder.label.setText(decodeLabel(first, second, second + 1).intern());
                } else {
                    HashMap<JobCategory, ArrayList<JobCategory>> group = levelGroups.get(position - 1);
                    JobCategory labelKey = group.keySet().iterator().next();
                    // A null key leaves the recycled row's previous text.
                    if (labelKey != null) {
                        holder.label.setText(labelKey.name);
                    }
                }
            } else {
                HashMap<JobCategory, ArrayList<JobCategory>> group = levelGroups.get(position);
                JobCategory labelKey = group.keySet().iterator().next();
                if (labelKey != null) {
                    holder.label.setText(labelKey.name);
                }
            }

            return convertView;
        }

        // 从 LABEL_DATA 还原字符串
        private static String decodeLabel(int first, int second, int third) {
            // Works on chars rather than bytes, so values above 255 are kept. Each step advances
            // index and adds data[index] plus 9239 to the previous char. first scales the start
            // value by 19873, so (1, 0, 1) starts 19873 above (0, 1, 0).
            int index = 17 - second * 14;
            int value = first * 19873 + 108;
            int length = 15 - third * 13;
            int pos = -1;
            short[] data = LABEL_DATA;
            char[] out = new char[length];
            int last = length - 1;
            if (data == null) {
                value = last + value + 9239;
            }
            while (true) {
                pos++;
                out[pos] = (char) value;
                index++;
                if (pos == last) {
                    return new String(out);
                }
                value = value + data[index] + 9239;
            }
        }

        class ViewHolder {
            TextView label;
        }

    }

    // loaded stays null unless a fetch returns a non-empty list. onPostExecute replaces data only
    // in that case.
    class LoadLevelsTask extends AsyncTask<Void, Void, Void> {
        private static final byte[] PARAM_DATA = {53, -24, -126, -60, -16, 4, -25, -7, 3, -4, -26, 68, -67, -16, -3, -6};
        private static int paramSeed = 74;
        private ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> loaded;

        public LoadLevelsTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(LevelListActivity.this);
            }
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(LevelListActivity.this, R.string.load_ing));
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Calls parseMaps with 2 and ApiParams.userId first. It falls back to parseMaps with 1
            // and a decoded parameter only when the first call returns null or an empty list. A
            // JSONException or ApiException is printed and leaves loaded unchanged, so if the
            // first call throws, the fallback is skipped.
            JobApi api = new JobApi(getApplicationContext());
            try {
                ArrayList<HashMap<JobCategory, ArrayList<JobCategory>>> maps = api.parseMaps(2,
                        ApiParams.userId);
                if (maps != null && maps.size() > 0) {
                    loaded = maps;
                } else {
                    maps = api.parseMaps(1, decodeParam(0, 0, 0).intern());
                    if (maps != null && maps.size() > 0) {
                        loaded = maps;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            setProgressBarIndeterminateVisibility(false);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The shared JobRepository cache and this screen's list are replaced only on success.
            // The adapter is refreshed either way, so after a failure it shows whatever
            // levelGroups already held.
            if (loaded != null) {
                JobRepository.cachedCategories.clear();
                JobRepository.cachedCategories.addAll(loaded);
                levelGroups.clear();
                levelGroups.addAll(loaded);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // 从 PARAM_DATA 还原请求参数
        private static String decodeParam(int first, int second, int third) {
            // Writes first and stops once pos reaches length. Otherwise it subtracts data[index]
            // and 7. (0, 0, 0) builds 13 bytes from deltas at indices 4 to 15, which ends at the
            // last entry of PARAM_DATA.
            int pos = 0;
            int length = 13 - first * 4;
            byte[] data = PARAM_DATA;
            int index = second * 3 + 4;
            int value = 99 - third * 2;
            byte[] out = new byte[length];
            if (data == null) {
                value = value + -index++ - 7;
            }
            while (true) {
                out[pos++] = (byte) value;
                if (pos == length) {
                    return new String(out, 0);
                }
                byte delta = data[index];
                index++;
                value = value + -delta - 7;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards Level2Activity's Intent to this screen's caller only when it carries extras.
        // resultCode is not checked. If Level2Activity closes without setting a result, data is
        // null and this screen stays open.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 200:
            if (data != null && data.getExtras() != null) {
                getSelf().setResult(RESULT_OK, data);
                getSelf().finish();
            }
        default:
            break;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Uses the name given to onPageStart in onResume, so that Umeng ends the same page it
        // started.
        MobclickAgent.onPageEnd(decodeString(0, -1, 1).intern());
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(decodeString(0, -1, 1).intern());
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, so it is not left on a destroyed window. The
        // task is not cancelled, and its onPostExecute dismisses only a dialog that is still
        // showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Passes the name that onCreate registered, then the default back handling finishes the
        // activity.
        closeActivity(decodeString(0, -1, 1).intern());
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
        return LevelListActivity.this;
    }

    // 从 ENCODED 还原字符串
    private static String decodeString(int first, int second, int third) {
        // index is advanced before each read, so deltas start at second+5. Each step subtracts
        // data[index] and 21. The length is third*2+4: (0, -1, 1) gives 6 bytes, and (1, 4, 0) and
        // (0, 7, 0) each give 4.
        int index = second + 4;
        int pos = 0;
        byte[] data = ENCODED;
        int length = third * 2 + 4;
        int value = first * 8 + 108;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -index - 21;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value + -data[index] - 21;
        }
    }
}
