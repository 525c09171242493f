/*
 * Shows a list of class entries for one city and class type, both read from the launching Intent.
 * onCreate builds the views and starts LoadHotClassTask, which fetches the list off the main
 * thread and hands the outcome to a Handler: what 1 refreshes the adapter over the shared items
 * list, and what 2 shows a short toast. Tapping a row opens OrganDetailActivity with that row's
 * org id. Automatic activity tracking is turned off, and the page is recorded by hand in onResume
 * and onPause under the same key that is passed to register and closeActivity.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;

import org.json.JSONException;

public class HotClassActivity extends BaseActivity {

    /**
     * Table read by the static decode at the end of the class; stringSeed supplies bit-masked
     * arguments to several decode calls.
     */
    private static final short[] STRING_DATA = {24, -9, -114, -58, -4203, -4205, -4227, -4201, -4221, -4192, -4210, -4204, -4199, -4205, -4215, -4136, -9695, 9695};    private static int stringSeed = 30;

    // 消息提示所用的字符串数据
    private static final short[] MESSAGE_STRING_DATA = {45, 3, -85, -57, -6816, -8468, -17461, 6522, -13176, -7734, 17461};
    // 列表点击时 Intent 参数名所用的字符串数据
    private static final byte[] EXTRA_STRING_DATA = {77, 41, -14, -52, 0};

    public static final String HOT_CLASS_TYPE = "hotclass";

    OrganListAdapter adapter;
    ListView classListView;
    ImageButton leftButton;
    ImageButton rightButton;
    TextView titleView;

    String classTypeName;
    String cityCode;

    /**
     * Shared by the adapter and the task: onPostExecute, which runs on the main thread, appends
     * fetched entries here before the adapter is notified.
     */
    ArrayList<OrganBeans.ClassItem> items = new ArrayList<OrganBeans.ClassItem>();
    ProgressDialog progressDialog = null;
    /**
     * Created with the activity on the main thread, so both branches run there and may touch
     * views; what 1 follows a successful load and what 2 a failed one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshList();
                    break;
                case 2:
                        Toast.makeText(getApplicationContext(), decode(0,0,0).intern(),
                                Toast.LENGTH_SHORT).show();
            }
        }

        // Builds a string of size chars: the first char is value, and each following char adds the
        // negated MESSAGE_STRING_DATA entry from index + 1 onward, minus 8248.
        private  String decode(int start, int offset, int length) {
            int size = 8 - length * 3;
            int value = start * 2 + 27809;
            int index = 3 - offset * 4;
            int i = -1;
            short[] data = MESSAGE_STRING_DATA;
            char[] c = new char[size];
            int last = size - 1;
            if(data == null){
                value = last + -value -8248;
            }
            while(true){
                i++;
                c[i] = (char) value;
                if(i == last){
                    return new String(c);
                }
                index++;
                value = value + -data[index] -8248;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same decoded key goes to register, the page analytics calls and closeActivity, so
        // all of them have to stay in step.
        register(decode(0,5,0).intern(),getSelf());
        // 关闭默认的 Activity 统计，页面统计在 onResume 和 onPause 中手动记录
        MobclickAgent.openActivityDurationTrack(false);

        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.hot_class);
        Intent intent = getIntent();
        // getStringExtra gives null for an absent extra, and both values are passed unchanged to
        // getOrganizationList.
        classTypeName = intent.getStringExtra(decode(3,6,10).intern());
        cityCode = intent.getStringExtra(decode(stringSeed&3,(stringSeed&3)-2,((stringSeed&3)-2)|7).intern());
        // Views and the adapter exist before the task starts, so the Handler's refresh finds them
        // in place.
        initViews();
        (new LoadHotClassTask()).execute();
    }

    void initViews() {
        classListView = (ListView) this.findViewById(R.id.hot_class_list);
        // Wraps the same items list the task later fills, so notifyDataSetChanged is enough to
        // show new data.
        adapter = new OrganListAdapter(this, items);
        classListView.setAdapter(adapter);

        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.findViewById(R.id.btn).setVisibility(View.GONE);
        titleView = (TextView) this.findViewById(R.id.title_tv);
        titleView.setText(decode(stringSeed&3,0x66d5|stringSeed&3,11).intern());

        classListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                // Passes the org id at the tapped position under the key built by the inner
                // decode.
                intent.putExtra(decode(EXTRA_STRING_DATA[4], EXTRA_STRING_DATA[4], EXTRA_STRING_DATA[4]).intern(), adapter.getOrgIdAt(position));
                intent.setClass(HotClassActivity.this, OrganDetailActivity.class);
                startActivity(intent);
            }

            // Builds size bytes: the first is value, and each next one adds the following
            // EXTRA_STRING_DATA entry minus 5; String(bytes, 0) uses each byte as the low eight
            // bits of a char whose high byte is zero.
            private  String decode(int length, int start, int offset) {
                int size = 2 - length * 4;
                byte[] data = EXTRA_STRING_DATA;
                int index = 4 - offset * 3;
                int i = 0;
                int value = 105 - start * 4;
                byte[] bytes = new byte[size];
                if(data == null){
                    value = value + size - 5;
                    index++;
                }
                while(true){
                    bytes[i++] = (byte) value;
                    if(i == size){
                        return new String(bytes,0);
                    }
                    value = value + data[index] - 5;
                    index++;

                }

            }
        });
    }

    /**
     * Recreates the adapter only if it is missing; in the normal flow it exists from initViews and
     * only needs notifying.
     */
    void refreshList() {
        if(adapter == null) {
            adapter = new OrganListAdapter(this, items);
            classListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class LoadHotClassTask extends AsyncTask<Object, Object, ArrayList<OrganBeans.ClassItem>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reuses a dialog left from an earlier run; onPostExecute clears the field after
            // dismissing, so a later run makes a fresh one.
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(getSelf());
            }
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
            progressDialog.show();

        }

        @Override
        protected ArrayList<OrganBeans.ClassItem> doInBackground(Object... params) {
            // Local list, separate from the activity's items field; it stays null when parsing
            // throws, and onPostExecute treats null as failure.
            ArrayList<OrganBeans.ClassItem> items = null;
            try {
                items = UpdateApi.getInstance(getSelf()).getOrganizationList(cityCode, classTypeName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<OrganBeans.ClassItem> aVoid) {
            setProgressBarIndeterminateVisibility(false);
            // The dialog may already be gone if the user cancelled it or pressed back, hence the
            // checks before dismissing.
            if(progressDialog!=null&&progressDialog.isShowing())
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Null means the fetch threw a JSONException; an empty list still counts as success
            // and only triggers a refresh.
            if(aVoid != null) {
                items.addAll(aVoid);
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
            super.onPostExecute(aVoid);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the manual page record begun in onResume under the matching key.
        MobclickAgent.onPageEnd(decode(0,5,0).intern());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(decode(0,5,0).intern());
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing so it does not outlive the activity window.
        if(progressDialog!=null&&progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        if(progressDialog!=null&&progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Tells the base class about the page key before the default back handling finishes the
        // activity.
        closeActivity(decode(0,5,0).intern());
        super.onBackPressed();
    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }

    @Override
    public void setupListener(AlertDialog d, int colorRes, String label, String title) {
    }

    @Override
    public void bindListener(AlertDialog dialog, int colorRes, String tailLabel, String tailTitle) {
    }

    @Override
    public View.OnClickListener createCancelListener(AlertDialog dialog, int colorRes,
                                                String tailLabel) {
        return null;
    }

    @Override
    public View.OnClickListener createListener(AlertDialog dialog, int colorRes,
                                          String tailLabel) {
        return null;
    }


    /**
     * Builds a string of 8 - key * 2 chars: the first is len + 99, and each following char adds
     * the STRING_DATA entry from mask + 4 onward, plus 4210.
     */
    private static String decode(int key, int len, int mask) {
        char[] c = new char[8 - key * 2];
        len = len + 99;
        mask = mask + 4;
        int i = -1;
        short[] keys = STRING_DATA;
        int keyLen = c.length - 1;
        if(keys == null){
            mask++;
            len = len + keyLen + 4210;
        }
        while(true){
            c[++i] = (char) len;
            if(i == keyLen){
                return new String(c);
            }
            len = len + keys[mask++] + 4210;

        }

    }


}
