/*
 * Shows a grid of training categories above a paged list of training items, and sends taps to the
 * category, item-detail or area-picker screens. initViews wires the title bar, builds the grid
 * from TrainingClassStore through fillGrid, attaches a footer to the list and starts
 * LoadTrainingTask for page 1. The scroll listener requests each later page when the footer
 * becomes the last visible row. The task callbacks, the scroll listener and the adapter share
 * pageNumber, loadingPage, noMorePages and the items list. onActivityResult replaces regionCode,
 * which category clicks pass on, and the lifecycle methods report page start, end and closing
 * under keys rebuilt by decode.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FindTrainingActivity extends BaseActivity {
    public static final String PAGE_ID = "find_training";

    private ItemAdapter adapter;
    private ListView listView;
    private View footerView;
    private TextView footerMoreText;
    private ProgressBar footerProgress;
    private TextView titleText;
    private TextView positionText;

    /**
     * Number of cells per grid row. fillGrid indexes itemLayoutIds, imageIds and textIds by
     * column, so this must not exceed their three entries.
     */
    int columns = 3;
    TrainingFlipper flipper;

    private TableLayout tableLayout;
    private LayoutInflater inflater;
    private int[] itemLayoutIds = {R.id.find_training_item_layout1, R.id.find_training_item_layout2, R.id.find_training_item_layout3};
    private int[] lineIds = {R.id.find_training_item_line1, R.id.find_training_item_line2};
    private int[] imageIds = {R.id.find_training_item_img1, R.id.find_training_item_img2, R.id.find_training_item_img3};
    private int[] textIds = {R.id.find_training_item_tv1, R.id.find_training_item_tv2, R.id.find_training_item_tv3};
    /**
     * Icons for grid cells, indexed by row * columns + column in the same order as classes, so
     * there must be at least as many entries as classes.
     */
    int[] drawableIds = {R.drawable.find_training_01, R.drawable.find_training_02, R.drawable.find_training_08, R.drawable.find_training_04, R.drawable.find_training_03
            , R.drawable.find_training_07, R.drawable.find_training_09, R.drawable.find_training_10, R.drawable.find_training_11, R.drawable.find_training_12, R.drawable.find_training_05
            , R.drawable.find_training_06, R.drawable.find_training_13};
    ArrayList<TrainingClassList.ClassEntry> classes;

    private List<TrainingItem> items = new ArrayList<TrainingItem>();
    ProgressDialog progressDialog = null;
    /**
     * Last page requested. initViews sets it to 1, and the scroll listener increments it before
     * each further load.
     */
    int pageNumber = 0;
    /**
     * True from onPreExecute until onItemsLoaded, which stops the scroll listener from starting
     * overlapping page loads.
     */
    private boolean loadingPage = false;
    /**
     * Set once a load returns a non-null empty list; after that the scroll listener never requests
     * again.
     */
    private boolean noMorePages = false;
    /**
     * City name sent to HotClassActivity on grid clicks. It starts as AppConfig.city and is
     * replaced by the area chosen in the picker.
     */
    private String regionCode;

    /**
     * Reuses params as the intent when it is given, so its extras reach the activity. SINGLE_TOP
     * keeps an instance already on top from being stacked again.
     */
    public static void start(Context from, Intent params) {
        Intent intent = params;
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(from, FindTrainingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register, onPageStart, onPageEnd and closeActivity each rebuild their key with this same
        // decode call, so the arguments must stay identical in every place for the keys to match.
        int start = ENCODED_KEYS[4] - 1;
        register(decode(start, start, ENCODED_KEYS[4]).intern(), getSelf());
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.find_training);
        initViews();
    }

    private void initViews() {
        // Set before the LoadTrainingTask at the end of this method, so the first page requested
        // is 1.
        pageNumber = 1;
        flipper = (TrainingFlipper) findViewById(R.id.find_training_flipper);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText = (TextView) findViewById(R.id.title_tv);
        titleText.setText(R.string.vocational_training);
        findViewById(R.id.title_position).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn).setVisibility(View.GONE);
        positionText = (TextView) findViewById(R.id.title_tv_position);
        regionCode = AppConfig.city;
        // Shows at most the first three characters of the city. A five-character name shows three,
        // and a shorter name is shown whole.
        String sp = regionCode.substring(0, (regionCode.length() > 3) ? 3 : regionCode.length());
        positionText.setText(sp);
        flipper.setDisplayedChild(1);
        // Opens the area picker with request code 101, which onActivityResult matches.
        findViewById(R.id.title_position).setOnClickListener(new View.OnClickListener() {
            private static final byte[] ENCODED_KEYS = {31, 26, -76, 101, -8, 6, 8};
            private static int offset = 3;

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), AreaPickerActivity.class);
                int start = offset - 3;
                intent.putExtra(decode(start, start, start).intern(), 1);
                startActivityForResult(intent, 101);
            }

            /**
             * 解码内置的字符串
             */
            private static String decode(int keyStart, int lengthFactor, int valueBase) {
                // Builds a byte string whose length is 4 - 4 * lengthFactor; the length must be at
                // least 1 because the first byte is written before the length check. The first
                // byte is 116 - 3 * valueBase, and each next byte subtracts the next key entry and
                // 3, starting after index 3 - 3 * keyStart.
                byte[] key = ENCODED_KEYS;
                int value = 116 - valueBase * 3;
                int keyIndex = 3 - keyStart * 3;
                int index = 0;
                int length = 4 - lengthFactor * 4;
                byte[] resultArr = new byte[length];
                if (key == null) {
                    value = length + -value - 3;
                }
                while (true) {
                    resultArr[index++] = (byte) value;
                    if (index == length) {
                        return new String(resultArr, 0);
                    }
                    keyIndex++;
                    value = value + -key[keyIndex] - 3;
                }
            }
        });
        // The number of classes sets the number of grid rows in fillGrid.
        classes = TrainingClassStore.getClasses();
        inflater = LayoutInflater.from(this);
        tableLayout = (TableLayout) findViewById(R.id.find_training_tablayout);
        fillGrid();

        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

        listView = (ListView) findViewById(R.id.find_training_list);
        // Added with isSelectable false, so taps on the footer never reach onItemClick. Its
        // position is what the scroll listener compares with the last visible row.
        listView.addFooterView(footerView, null, false);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);

        //ListView 滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private static final short[] ENCODED_KEYS = {85, 71, -24, 20, -3183, 11675, 34, 5817, -12482, -2525, 13451, 29586, 163, 139, 151, -29586, -8864, -68, -1702, 5747, 2404, 34};
            private static int offset = 189;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean end = false;
                try {
                    // getPositionForView can fail when the footer is not attached. Any exception
                    // counts as not being at the end.
                    end = view.getPositionForView(footerView) == view.getLastVisiblePosition();
                } catch (Exception e) {
                    end = false;
                }
                // Loads only when the footer is the last visible row, no load is running and the
                // previous load was not empty.
                if (end && !loadingPage && !noMorePages) {
                    footerView.setVisibility(View.VISIBLE);
                    footerMoreText.setText(R.string.load_ing);
                    footerProgress.setVisibility(View.VISIBLE);
                    if (LLKCApplication.getInstance().isNetworkAvailable()) {
                        // Incremented only when a request actually starts, so a tap while offline
                        // does not advance the page.
                        pageNumber++;
                        new LoadTrainingTask(pageNumber).execute();
                    } else {
                        ToastHelper.getInstance().showToast(getSelf(), decode(0, 0, 0).intern());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            /**
             * 解码内置的字符串
             */
            private static String decode(int lengthFactor, int keyStart, int valueBase) {
                // Builds a char string of length 19 - 4 * lengthFactor. The first char is 24403 +
                // 3 * valueBase, and each next char adds the next key entry minus 151, reading
                // from index 4 + 2 * keyStart.
                int value = valueBase * 3 + 24403;
                int index = 0;
                short[] key = ENCODED_KEYS;
                int keyIndex = keyStart * 2 + 4;
                int length = 19 - lengthFactor * 4;
                char[] resultArr = new char[length];
                int last = length - 1;
                if (key == null) {
                    keyIndex++;
                    value = last + value - 151;
                }
                while (true) {
                    resultArr[index] = (char) value;
                    if (index++ == last) {
                        return new String(resultArr);
                    }
                    short step = key[keyIndex];
                    keyIndex++;
                    value = value + step - 151;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static final byte[] ENCODED_KEYS = {77, 41, -14, -52, 8, -6, -1, 18, -32, 32};
            private static int offset = 220;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the item from the parent's adapter, which the ListView wraps when a footer
                // is present. Because the footer comes after the items and cannot be clicked,
                // position still maps into items.
                TrainingItem item = (TrainingItem) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                // Inside this listener ENCODED_KEYS refers to its own table, not the activity's.
                int start = ENCODED_KEYS[6] + 1;
                intent.putExtra(decode(start, start, start).intern(), item.getId());
                intent.setClass(FindTrainingActivity.this.getSelf(), TrainingListActivity.class);
                startActivity(intent);
            }

            /**
             * 解码内置的字符串
             */
            private static String decode(int valueBase, int lengthFactor, int keyStart) {
                int index = 0;
                // Builds a byte string of length 7 - 3 * lengthFactor. The first byte is 111 - 3 *
                // valueBase, and each next byte adds the next key entry minus 5, reading from
                // index 4 - 4 * keyStart.
                int value = 111 - valueBase * 3;
                byte[] key = ENCODED_KEYS;
                int keyIndex = 4 - keyStart * 4;
                int length = 7 - lengthFactor * 3;
                byte[] result = new byte[length];
                int last = length - 1;
                if (key == null) {
                    value = last + keyIndex++ - 5;
                }
                while (true) {
                    result[index] = (byte) value;
                    if (index == last) {
                        return new String(result, 0);
                    }
                    byte step = key[keyIndex];
                    index++;
                    keyIndex++;
                    value = value + step - 5;
                }
            }
        });
        // Starts page 1 only after the adapter and footer are in place, because onItemsLoaded
        // notifies the adapter and hides the footer.
        new LoadTrainingTask(pageNumber).execute();
    }

    /**
     * Lays out classes in rows of columns cells, inflating one row view per table row. For
     * example, 7 classes give 7 % 3 = 1 and rows = 2 + 1 = 3, with one cell in the last row; 6
     * classes give isMod 0, two rows, and mode equal to columns.
     */
    private void fillGrid() {
        int trainingCount = classes.size();
        int isMod = trainingCount % columns;
        int rows = trainingCount / columns;
        if (isMod != 0) {
            rows++;
        }
        int mode = isMod == 0 ? columns : isMod;
        for (int i = 0; i < rows; i++) {
            View itemView = inflater.inflate(R.layout.find_training_item, null);
            View line = itemView.findViewById(R.id.find_training_item_line);
            // The separator under a row is hidden only on the last row.
            if (i == rows - 1) {
                line.setVisibility(View.GONE);
            }
            int c = columns;
            if (isMod != 0 && i == rows - 1) {
                //最后一行
                c = mode;
            }
            // Only cells 0 to c-1 are made visible and filled. Any remaining cells of a short last
            // row are left as the row layout inflates them.
            for(int k = 0; k < c; k++){
                RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(itemLayoutIds[k]);
                itemLayout.setVisibility(View.VISIBLE);
                // Divider k sits after cell k, so none is shown after the last column. On a
                // one-cell last row, k = 0 still shows the divider after that cell.
                if(k < columns - 1){
                    View l = itemView.findViewById(lineIds[k]);
                    l.setVisibility(View.VISIBLE);
                }
                ImageView imageView = (ImageView) itemView.findViewById(imageIds[k]);
                // i * columns + k is the cell's position in classes and drawableIds; row 2, column
                // 1 gives 2 * 3 + 1 = 7.
                imageView.setImageResource(drawableIds[i * columns + k]);
                TextView textView = (TextView) itemView.findViewById(textIds[k]);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.alljob_item_trans);
                // Final so the click listener keeps the class of this cell.
                final TrainingClassList.ClassEntry entry = classes.get(i * columns + k);
                textView.setText(entry.getClsName());
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    private static final byte[] ENCODED_KEYS = {126, -23, 52, -83, -3, -8, -2, 8};
                    private static int offset = 95;

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Uses this listener's own ENCODED_KEYS. regionCode is read when the cell
                        // is clicked, so a later area pick is sent.
                        int first = -ENCODED_KEYS[6];
                        int second = first - 2;
                        intent.putExtra(decode(first, second, second + 1).intern(), entry.getClsId());
                        int third = ENCODED_KEYS[6] + 1;
                        int fourth = -third;
                        intent.putExtra(decode(third, fourth, fourth - 1).intern(), regionCode);
                        intent.setClass(getSelf(), HotClassActivity.class);
                        startActivity(intent);
                    }
                    /**
                     * 解码内置的字符串
                     */
                    private static String decode(int keyStart, int valueBase, int lengthFactor){
                        // Builds a byte string of length 4 - 2 * lengthFactor. The first byte is
                        // 105 - 6 * valueBase, and each next byte subtracts the next key entry and
                        // adds 3. keyIndex is advanced before each read, so the first entry read
                        // is keyStart + 5.
                        int length = 4 - lengthFactor * 2;
                        byte[] txtArr = ENCODED_KEYS;
                        int index = 0;
                        int value = 105 - valueBase * 6;
                        int keyIndex = keyStart + 4;
                        byte[] resultArr = new byte[length];
                        int last = length - 1;

                        if(txtArr == null){
                            value = keyIndex + -last + 3;
                        }
                        while(true){
                            resultArr[index] = (byte) value;
                            keyIndex++;
                            if(index == last){
                                return new String(resultArr, 0);
                            }
                            index++;
                            value = value + -txtArr[keyIndex] + 3;
                        }
                    }
                });

            }
            tableLayout.addView(itemView);
        }
    }

    /**
     * Dialog hooks required by BaseActivity. This screen leaves them empty and returns null
     * listeners.
     */
    @Override
    public void setupListener(AlertDialog dialog, int position, String packageName, String className) {

    }

    @Override
    public void bindListener(AlertDialog dialog, int position, String packageName, String className) {

    }

    @Override
    public View.OnClickListener createCancelListener(AlertDialog dialog, int position, String className) {
        return null;
    }

    @Override
    public View.OnClickListener createListener(AlertDialog dialog, int position, String className) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker result. A missing intent, extras or City leaves the title and
        // regionCode unchanged. Otherwise both are updated, and the title is trimmed to three
        // characters as in initViews.
        if (requestCode == 101) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            byte keyByte = ENCODED_KEYS[4];
            City area = (City) extras.getSerializable(decode(keyByte, keyByte, keyByte - 1).intern());
            if (area != null) {
                String sp = area.name.substring(0, (area.name.length() > 3) ? 3 : area.name.length());
                positionText.setText(sp);
                regionCode = area.name;
            }
        }

    }

    /**
     * Fetches one page of training items off the main thread. The page number is fixed when the
     * task is created.
     */
    class LoadTrainingTask extends AsyncTask<Object, Void, List<TrainingItem>> {

        int pageIndex;

        public LoadTrainingTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background work starts, so a second scroll event
            // cannot start a second load meanwhile.
            loadingPage = true;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getSelf());
            }
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
            // The blocking dialog appears only for page 1; later pages show only the footer
            // spinner.
            if (pageIndex < 2) {
                progressDialog.show();
            }
        }

        @Override
        protected List<TrainingItem> doInBackground(Object... params) {
            return loadTrainings(params);
        }

        protected List<TrainingItem> loadTrainings(Object[] params) {
            try {
                // A JSONException returns null, which onItemsLoaded keeps apart from an empty
                // list.
                return UpdateApi.getInstance(getSelf()).getTrainingList(String.valueOf(pageIndex));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<TrainingItem> result) {
            onItemsLoaded(result);
        }

        protected void onItemsLoaded(List<TrainingItem> result) {
            setProgressBarIndeterminateVisibility(false);
            //关闭ProgressDialog
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            //加载完毕后判断是否为空，如果有更新，则添加至集合，并更新UI
            loadingPage = false;
            // A non-empty page is appended and the list refreshed. An empty non-null page marks
            // the end. A null result changes neither, so a later scroll can request again.
            if (result != null && result.size() > 0) {
                items.addAll(result);
                adapter.notifyDataSetChanged();
            } else if (result != null) {
                noMorePages = true;
            }
            // The footer is hidden after every load, whatever the result.
            footerView.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }
    }

    /**
     * Adapter over the shared items list. getItemId returns the position, not a training id.
     */
    class ItemAdapter extends BaseAdapter {
        ViewHolder holder;
        LayoutInflater inflater;

        private ItemAdapter() {
            inflater = LayoutInflater.from(getSelf());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row view is inflated once and reused through the ViewHolder stored as its tag.
            // The holder field is overwritten on each call, so it only refers to the row being
            // bound.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.findtraining_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.findtraining_item_name);
                holder.addressView = (TextView) convertView.findViewById(R.id.findtraining_item_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TrainingItem item = (TrainingItem) items.get(position);
            holder.nameView.setText(item.getName());
            holder.addressView.setText(item.getAddress());
            return convertView;
        }

        public final class ViewHolder {
            TextView nameView;
            TextView addressView;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        int start = ENCODED_KEYS[4] - 1;
        MobclickAgent.onPageEnd(decode(start, start, ENCODED_KEYS[4]).intern());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int start = ENCODED_KEYS[4] - 1;
        MobclickAgent.onPageStart(decode(start, start, ENCODED_KEYS[4]).intern());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        int start = ENCODED_KEYS[4] - 1;
        // Reports closing with the same decoded key used in register, then runs the default back
        // handling.
        closeActivity(decode(start, start, ENCODED_KEYS[4]).intern());
        super.onBackPressed();
    }

    @Override
    public BaseActivity getSelf() {
        return this;
    }

    /**
     * 解码内置的字符串
     */
    private static String decode(int keyStart, int valueBase, int lengthFactor) {
        // Builds a byte string of length 10 * lengthFactor + 3. The first byte is 102 + 9 *
        // valueBase, and each next byte adds the next key entry plus 2, reading from index 12 *
        // keyStart + 4. The String is built with high byte 0, so each byte becomes one char.
        byte[] key = ENCODED_KEYS;
        int length = lengthFactor * 10 + 3;
        int keyIndex = keyStart * 12 + 4;
        int value = valueBase * 9 + 102;
        int index = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (key == null) {
            value = value + keyIndex++ + 2;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            byte step = key[keyIndex];
            keyIndex++;
            value = value + step + 2;
        }
    }

    /**
     * Shared by decode and by callers that pass ENCODED_KEYS[4] as an argument, so changing any
     * entry changes every key rebuilt from it.
     */
    private static final byte[] ENCODED_KEYS = {
            51, 77, 48, 110, 1, 3, -12, -7, 19, -4, -19, 6, 3, -7, 3, -9, -15, 6
    };
    private static int keySeed = 248;
}
