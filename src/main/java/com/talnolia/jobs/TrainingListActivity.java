/*
 * Lists trainings fetched for a search key taken from the launching intent. onCreate wires the
 * views and then starts LoadTrainingTask. The task shows a cancelable progress dialog and calls
 * UpdateApi.getTrainingByCity off the UI thread. Back on the UI thread it dismisses the dialog and
 * replaces the list that TrainingAdapter reads through the trainings field. Tapping a row sends
 * that TrainingItem as a serializable extra to TrainingDetailActivity. progressDialog is shared by
 * the task, onBackPressed and onDestroy, and each of them dismisses it only while it is showing.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TrainingListActivity extends BaseActivity {
    /**
     * Read by the activity's decodeString, which adds each entry plus 2324 to step from one
     * character to the next.
     */
    private static final short[] cipherTable = { 16, 79, -111, -6, -2321, -2319, -2334, -2329, -2303, -2326, -2341, 
            -2316, -2319, -2329, -2319, -2331, -2332, -2320, -2310, -2321, -2335, -2330, -2311, -2361, -2297, 10912, 
            952, -10911 };
    private static int key = 51;
    
    
    public static final String pageName = "find_training_cq";
    
    /**
     * Starts empty so the adapter reports zero rows until the first load succeeds; showTrainings
     * later swaps in the returned list object.
     */
    private List<TrainingItem> trainings = new ArrayList<TrainingItem>();
    private TrainingAdapter adapter;
    private ListView listView;
    TextView titleView;
    ImageButton backButton;
    
    String searchKey;
    
    ProgressDialog progressDialog = null;
    
    public static void start(Context context, Intent intent){
        if (intent==null)
            intent = new Intent();
        intent.setClass(context, TrainingListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // key is 51 (0x33), so key | 0x988 is 0x9BB = 2491; with offsets 0 the page name has 16
        // chars read from table index 4. The same expression is repeated in onPause, onResume and
        // onBackPressed so all four use one name.
        register(decodeString(key | 0x988, 0, 0).intern(), getSelf());
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.find_training_cq);
        initViews();
        new LoadTrainingTask().execute();
    }
    
    private void initViews(){
        // The value may be null if the launcher omitted it, and it is passed unchanged to
        // getTrainingByCity.
        searchKey = getIntent().getStringExtra(decodeString(2490, 5, 3).intern());
        backButton = (ImageButton)findViewById(R.id.back);
        titleView = (TextView)findViewById(R.id.title_tv);
        // The title uses offset2 4 and offset1 7, giving 16-12 = 4 chars read from index 7*3+4 =
        // 25.
        titleView.setText(decodeString(0, 7, 4).intern());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainingListActivity.this.onBackPressed();
            }
        });
        listView = (ListView)findViewById(R.id.find_training_cq_list);
        adapter = new TrainingAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // This table shadows the activity's, and the nested decodeString shadows the outer
            // one, so onItemClick uses the listener's own decoder.
            private static final byte[] cipherTable = { 31, 26, -76, 101, -2, 13, -12, -9 };
            private static int key = 136;
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item comes from the adapter at the clicked position, which is the same list
                // getView draws from.
                TrainingItem location = (TrainingItem)parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                // This key must match the one TrainingDetailActivity uses with
                // getSerializableExtra, or the detail screen receives null.
                intent.putExtra(decodeString(0, 0, 0).intern(), location);
                intent.setClass(getSelf(), TrainingDetailActivity.class);
                startActivity(intent);
            }
         
            // Decodes an obfuscated string from this listener's table.
            private static String decodeString(int num1, int offset1, int offset2){
                // The first byte is num1*4+116, the length is 5-offset1*3 and reading starts at
                // 4-offset2*4. Each later byte is the previous one minus an entry minus 4. offset1
                // 0 gives 5 bytes and 1 gives 2, while 2 or more makes the length negative and the
                // array allocation throws.
                int value = num1 * 4 + 116;
                int index = 0;
                int length = 5 - offset1 * 3;
                int tableIndex = 4 - offset2 * 4;
                byte[] tabel = cipherTable;
                byte[] cs = new byte[length];
                if (tabel == null)
                    value = length - tableIndex++ - 4;
                while (true) {
                    cs[index++] = (byte) value;
                    if (index == length)
                        return new String(cs, 0);
                    byte b = tabel[tableIndex++];
                    value = value - b - 4;
                }
            }
        });        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(decodeString(key | 0x988, 0, 0).intern());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(decodeString(key | 0x988, 0, 0).intern());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            // Clearing the field makes the next onPreExecute build a new dialog instead of reusing
            // a dismissed one.
            progressDialog = null;
        }
        closeActivity(decodeString(key | 0x988, 0, 0).intern());
        super.onBackPressed();
    }
    
    @Override
    public View.OnClickListener createListener(AlertDialog alertdialog, int i,
            String s) {
        return null;
    }

    @Override
    public android.view.View.OnClickListener createCancelListener(
            AlertDialog alertdialog, int i, String s) {
        return null;
    }

    @Override
    public void setupListener(AlertDialog alertdialog, int i, String s,
            String s1) {
    }

    @Override
    public void bindListener(AlertDialog alertdialog, int i, String s,
            String s1) {
    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }
    
    
    class TrainingAdapter extends BaseAdapter{
        
        LayoutInflater inflater;
        /**
         * A single holder field is shared by all rows; every getView call reassigns it, from a new
         * ViewHolder or from the row's tag, before writing any text.
         */
        ViewHolder holder;
        
        private TrainingAdapter(){
            inflater = LayoutInflater.from(getSelf());
        }

        @Override
        public int getCount() {
            return trainings.size();
        }

        @Override
        public Object getItem(int position) {
            return trainings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                holder = new ViewHolder();
                // With a null parent the inflated row's root layout parameters are not applied
                // from the list.
                convertView = inflater.inflate(R.layout.findtraining_item, null);
                holder.nameView = (TextView)convertView.findViewById(R.id.findtraining_item_name);
                holder.addressView = (TextView)convertView.findViewById(R.id.findtraining_item_address);
                // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            TrainingItem item = trainings.get(position);
            holder.nameView.setText(item.getPxgz());
            holder.addressView.setText(item.getPxnr());
            return convertView;
        }
        
        public final class ViewHolder{
            TextView nameView;
            TextView addressView;
        }        
    }
    
    /**
     * A raw AsyncTask, so the list travels as Object and is cast back in onPostExecute.
     */
    class LoadTrainingTask extends AsyncTask{

        @Override
        protected Object doInBackground(Object... params) {
            return loadTrainings(params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
            // The cast is unchecked; result is null when loading failed.
            showTrainings((List<TrainingItem>)result);
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An existing dialog is reused; one is created only when the field is null, for
            // example after back or a previous load cleared it.
            if (progressDialog == null)
                progressDialog = new ProgressDialog(getSelf());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
            progressDialog.show();
        }
        
        /**
         * A JSONException is printed and turned into null, which showTrainings treats as keeping
         * the current list; other exceptions propagate out of doInBackground.
         */
        protected List<TrainingItem> loadTrainings(Object... params){
            try {
                return UpdateApi.getInstance(getSelf()).getTrainingByCity(searchKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        
        protected void showTrainings(List<TrainingItem> result){
            // The dialog, not the title-bar progress indicator, shows loading; this call only
            // makes sure the indicator is hidden.
            setProgressBarIndeterminateVisibility(false);
            if (progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
            }
            // On a null result both the old list and the rows stay unchanged.
            if (result != null){
                // clear() empties the previous list object before the field points at the new one;
                // the adapter always reads through the field, so the refresh sees the new data.
                trainings.clear();
                trainings = result;
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }
    
    // Decodes an obfuscated string from the activity's table.
    private static String decodeString(int num, int offset1, int offset2) {
        // The length is 16-offset2*3, reading starts at offset1*3+4 and the first char is
        // 22521-num*9. Each later char adds the next entry plus 2324. The page-name call (2491, 0,
        // 0) reads entries 4 through 18.
        short[] tabel = cipherTable;
        int length = 16 - offset2 * 3;
        int tableIndex = offset1 * 3 + 4;
        int value = 22521 - num * 9;
        int index = 0;
        char[] cs = new char[length];

        if (tabel == null) {
            value = value + tableIndex + 2324;
            tableIndex++;
        }

        while (true) {
            cs[index++] = (char) value;
            if (index == length)
                return new String(cs);
            value = value + tabel[tableIndex++] + 2324;
        }
    }
    
}
