/*
 * Shows a list of recommended jobs and opens JobDetailActivity for the row the user taps. onCreate
 * inflates the list and starts JobListTask. The task shows a progress dialog, asks UpdateApi for
 * company items in the background when the network is up, then on the main thread fills the jobs
 * list shared with JobAdapter and tells the adapter to refresh. The dialog is dismissed when
 * results arrive, on back press or on destroy. onResume and onPause report page start and end to
 * the analytics agent.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RecommendedJobsActivity extends BaseActivity {
    private static int seed = 24;
    public static final String RECOMMENDED_KEY = "recommendedforyou";
    ImageButton backButton;
    TextView titleText;
    private ListView listView;
    /**
     * JobAdapter keeps this same list object, so results are copied into it in place and the
     * adapter is then notified.
     */
    private List<CompanyItem> jobs = new ArrayList<CompanyItem>();
    private JobAdapter adapter;
    ProgressDialog progressDialog = null;

    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, RecommendedJobsActivity.class);
        // SINGLE_TOP replaces any flags already on the intent; a null intent is replaced by an
        // empty one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private static final byte[] STRING_DATA = new byte[]{
            29, -120, 20, 115, 13, 2, -12, 2, 0, 8, -9, 10, -1, 1, -2,
            -9, -3, -7, 10, -6
    };

    // Rebuilds an encoded string from STRING_DATA.
    private static String decode(int first, int second, int third) {
        // length is 17 - first * 16, so first 0 gives 17 bytes and first 1 gives 1. Reading starts
        // at index 4 - second * 2, and each later byte subtracts data[index]. String(bytes, 0)
        // puts each byte in the low half of a char with high byte 0.
        int value = third * 66 + 48;
        int count = 0;
        int index = 4 - second * 2;
        int length = 17 - first * 16;
        byte[] data = STRING_DATA;
        byte[] bytes = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = last + -index;
            index++;
        }
        while (true) {
            bytes[count] = (byte) value;
            if (count++ == last) {
                return new String(bytes, 0);
            }
            value += -data[index];
            index++;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STRING_DATA[8] is 0 and STRING_DATA[13] is 1, so this is decode(0, 0, 1), the same call
        // used in onPause, onResume and onBackPressed.
        byte pageIndex = STRING_DATA[8];
        register(decode(pageIndex, pageIndex, STRING_DATA[13]).intern(), getSelf());
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);// 读取友盟中心的设置
        setContentView(R.layout.recommendedforyou);
        initViews();
        // decode(1, 0, 0) yields a one-character category that is passed to the task along with
        // AppConfig.JOB_SOURCE.
        byte taskIndex = STRING_DATA[8];
        new JobListTask(decode(STRING_DATA[13], taskIndex, taskIndex).intern(), AppConfig.JOB_SOURCE).execute();
    }

    private void initViews() {
        jobs.clear();
        backButton = (ImageButton) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title_tv);
        titleText.setText(ResourceUtils.getStringSafe(getSelf(), R.string.recom));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.recommendedforyou_list);
        // The adapter wraps the field jobs, not a copy.
        adapter = new JobAdapter(getSelf(), jobs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static int seed = 106;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes jobs directly, because the list has no header rows.
                String idInfo = jobs.get(position).getJobId();
                Intent intent = new Intent();
                // In this listener STRING_DATA[7] is 0, so the id's key is decode(1, 1, 0) and the
                // source's key is decode(0, 0, 1).
                int keyIndex = STRING_DATA[7] + 1;
                intent.putExtra(decode(keyIndex, keyIndex, STRING_DATA[7]).intern(), idInfo);
                byte sourceIndex = STRING_DATA[7];
                intent.putExtra(decode(sourceIndex, sourceIndex, sourceIndex + 1).intern(), AppConfig.JOB_SOURCE);
                intent.setClass(getSelf(), JobDetailActivity.class);
                startActivity(intent);
            }

            private static final byte[] STRING_DATA = new byte[]{
                    29, -120, 20, 115, 3, 15, -35, 0, 7, -7, 5, -8, -13, -7, 36,
                    -35, 0, 7, -7, 5
            };

            // Rebuilds an encoded string from STRING_DATA.
            private static String decode(int first, int second, int third) {
                // Gives 10 - second * 2 bytes, first being 105 - third * 6. Each later byte is the
                // previous one minus data[index] minus 2, reading from index 11 - first * 7.
                int length = 10 - second * 2;
                int count = 0;
                int index = 11 - first * 7;
                byte[] data = STRING_DATA;
                int value = 105 - third * 6;
                byte[] bytes = new byte[length];
                int last = length - 1;
                if (data == null) {
                    int previous = index;
                    index++;
                    value = previous + -last - 2;
                }
                while (true) {
                    bytes[count] = (byte) value;
                    if (count++ == last) {
                        return new String(bytes, 0);
                    }
                    byte delta = data[index];
                    index++;
                    value = value + -delta - 2;
                }
            }
        });
    }

    /**
     * Loads the list off the main thread; onPreExecute and onPostExecute run on the main thread
     * around doInBackground.
     */
    class JobListTask extends AsyncTask<Object, Void, Object> {
        String category;
        String source;
        boolean loading;

        public JobListTask(String category, String source) {
            this.category = category;
            this.source = source;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the activity's dialog if one exists, or creates one. Cancelable lets the user
            // dismiss it with back.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getSelf());
            }
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getApplicationContext(),R.string.loading));
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadJobs(objects);
        }

        protected List<CompanyItem> loadJobs(Object[] objects) {
            // Offline returns null without a request; a JSONException is printed and also gives
            // null, so in both cases the list keeps its old entries.
            if (LLKCApplication.getInstance().isNetworkAvailable()) {
                List<CompanyItem> result = null;
                try {
                    result = UpdateApi.getInstance(getSelf()).getCompanyListByName(source,category);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return result;
            }
            return null;
        }

        protected void updateJobList(List<CompanyItem> result) {
            // Hides the indeterminate progress indicator, and then closes the dialog. Clearing the
            // field makes the next task build a fresh dialog.
            setProgressBarIndeterminateVisibility(false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A null or empty result leaves the current entries in place, but the adapter is
            // notified either way.
            if (result != null && result.size() > 0) {
                jobs.clear();
                jobs.addAll(result);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Object objects) {
            // doInBackground returns loadJobs' list or null, so this cast matches what the task
            // produces.
            updateJobList((List<CompanyItem>) objects);
            super.onPostExecute(objects);
        }

    }

    class JobAdapter extends BaseAdapter {
        private static int seed = 168;
        List<CompanyItem> jobs;
        LayoutInflater inflater;
        /**
         * One holder field shared by every getView call; each call sets it again before use.
         */
        JobAdapter.ViewHolder holder;

        public final class ViewHolder {
            TextView salaryView;
            TextView jobTimeView;
            TextView jobNameView;
            TextView addressView;
        }

        private JobAdapter(Context context, List<CompanyItem> jobs) {
            this.jobs = jobs;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return jobs.size();
        }

        @Override
        public Object getItem(int position) {
            return jobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder in its tag, so inflating and finding
            // views happen only for new rows.
            if (convertView == null) {
                holder = new JobAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.pagerframe_one_list, null);
                holder.salaryView = ((TextView) convertView
                        .findViewById(R.id.salary));
                holder.jobTimeView = ((TextView) convertView
                        .findViewById(R.id.jobtime));
                holder.jobNameView = ((TextView) convertView
                        .findViewById(R.id.jobname));
                holder.addressView = ((TextView) convertView
                        .findViewById(R.id.address));
                convertView.setTag(holder);
            } else {
                holder = (JobAdapter.ViewHolder) convertView.getTag();
            }
            // In this adapter STRING_DATA[4] is 0. If salary_min equals decode(0, 0, 3), only
            // salary_max is shown; otherwise min, the decode(0, 0, 0) separator and the trimmed
            // max are joined.
            byte emptyIndex = STRING_DATA[4];
            String salary;
            if (decode(emptyIndex, emptyIndex, emptyIndex + 3).intern().equals(jobs.get(position).getSalary_min())) {
                salary = jobs.get(position).getSalary_max();
            } else {
                byte separatorIndex = STRING_DATA[4];
                salary = jobs.get(position).getSalary_min()
                        + decode(separatorIndex, separatorIndex, separatorIndex).intern() + jobs.get(position).getSalary_max().trim();
            }
            // A string longer than 14 characters is cut to its first 12 and given the three-byte
            // decode(1, 1, 1) suffix. For example, 20 characters become 12 + 3 = 15.
            if (salary.length() > 14) {
                int suffixIndex = STRING_DATA[4] + 1;
                salary = salary.substring(0, 12) + decode(suffixIndex, suffixIndex, suffixIndex).intern();
            }
            holder.salaryView.setText(salary);
            holder.jobTimeView.setText(jobs.get(position).getFabu_date());
            holder.jobNameView.setText(jobs.get(position).getName());
            holder.addressView.setText(jobs.get(position).getAddress());
            return convertView;
        }

        private static final byte[] STRING_DATA = new byte[]{
                67, -10, 58, -91, 0, 0
        };

        // Rebuilds an encoded string from STRING_DATA.
        private static String decode(int first, int second, int third) {
            // Gives second * 2 + 1 bytes, the first being third + 45. The index moves forward
            // before each later byte, which is the previous value minus data[index].
            int length = second * 2 + 1;
            int index = 5 - first * 2;
            int value = third + 45;
            int count = 0;
            byte[] data = STRING_DATA;
            byte[] bytes = new byte[length];
            if (data == null) {
                value = index + -value;
            }
            while (true) {
                bytes[count++] = (byte) value;
                index++;
                if (count == length) {
                    return new String(bytes, 0);
                }
                value += -data[index];
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        byte pageIndex = STRING_DATA[8];
        MobclickAgent.onPageEnd(decode(pageIndex, pageIndex, STRING_DATA[13]).intern());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        byte pageIndex = STRING_DATA[8];
        MobclickAgent.onPageStart(decode(pageIndex, pageIndex, STRING_DATA[13]).intern());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if it is still showing when the activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clearing the field here makes the task's later updateJobList skip the dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        byte pageIndex = STRING_DATA[8];
        closeActivity(decode(pageIndex, pageIndex, STRING_DATA[13]).intern());
        super.onBackPressed();
    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }

    /**
     * The four BaseActivity dialog hooks are left empty or return null on this screen.
     */
    @Override
    public void bindListener(AlertDialog alertDialog, int index, String alertType, String packageName) {

    }

    @Override
    public void setupListener(AlertDialog alertDialog, int index, String alertType, String packageName) {

    }

    @Override
    public View.OnClickListener createListener(AlertDialog alertDialog, int index, String newVrsion) {
        return null;
    }

    @Override
    public View.OnClickListener createCancelListener(AlertDialog alertDialog, int index, String newVrsion) {
        return null;
    }
}
