/*
 * Shows a paged list of people (JobItem) for a specialty whose id and name come from the launching
 * intent. onCreate reads those extras, builds the views and starts LoadPersonTask for page 1.
 * Scrolling the footer into view raises pageNumber and starts another task, which appends its
 * result to persons; PersonAdapter renders that list. isLoading stops overlapping requests and
 * noMoreData stops requests after an empty page. Tapping a row opens UserInfoActivity with that
 * row's ids, and analytics page tracking is paired across onResume and onPause.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * 返回专业下的推荐人才
 */
public class SpecialtyPersonActivity extends BaseActivity {
    public static final String EXTRA_TAG = "specialtyperson";
    @Override
    public BaseActivity getSelf() {
        return (BaseActivity) this;
    }

    /**
     * Reuses the caller's intent so its extras reach onCreate, or starts from an empty one.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as the application context launch
     * the screen.
     */
    public static void start(Context context, Intent intentTemp) {

        Intent intent = intentTemp;

        if (intent == null) {
            intent = new Intent();
        }

        intent.setClass(context,SpecialtyPersonActivity.class);

        // setFlags replaces any flags already on the caller's intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    String specialtyId;

    String specialtyName;

    /*检索输入框*/
    EditText searchInput;

    TextView titleView;

    PersonAdapter adapter;

    ListView personList;

    ImageButton backButton;

    private ProgressBar footerProgress;

    private TextView footerText;

    private View footerView;

    List<JobItem> persons = new ArrayList<JobItem>();

    JobItem selectedPerson;

    int pageNumber = 1;

    boolean isLoading = false;

    boolean noMoreData = false;

    /*进度条*/
    ProgressDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key comes from the class-level decodeString with the arguments (0, 1, 0). onPause,
        // onResume and onBackPressed rebuild it with the same arguments, so registration, page
        // tracking and closeActivity all use one key.
        register(decodeString(0, 1, 0).intern(), getSelf());

        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

        setContentView(R.layout.specialtyperson);

        Intent intent = getIntent();

        // If either extra is missing the field stays null, and that null is passed straight to
        // searchResumes on every page.
        specialtyId = intent.getStringExtra(decodeString(4, 0, 3).intern());

        specialtyName = intent.getStringExtra(decodeString(1, 0, 2).intern());

        initViews();
        // The first request runs with pageNumber still at 1, so it is the only one that shows the
        // blocking dialog.
        new LoadPersonTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(decodeString(0, 1, 0).intern());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(decodeString(0, 1, 0).intern());
        MobclickAgent.onResume(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(R.string.look_specialty);


        (findViewById(R.id.title_position)).setVisibility(View.GONE);
        // 加载更多
        footerView = getLayoutInflater().inflate(R.layout.listview_footer,
                null);
        footerText = (TextView) footerView
                .findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView
                .findViewById(R.id.listview_foot_progress);

        personList = (ListView) findViewById(R.id.specialperson_list);


        // The footer is added before setAdapter because older Android versions require footers to
        // exist before an adapter is set. Passing false makes it unselectable, so item clicks
        // never report the footer's position.
        personList.addFooterView(footerView, null, false);
        adapter = new PersonAdapter(getSelf());
        personList.setAdapter(adapter);
        // 绑定监听
        personList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // getPositionForView can throw when the footer is not attached, and that case
                // counts as "not at the bottom". The footer sits one past the last person, so it
                // is the last visible position only when the list is scrolled to its end.
                boolean loadMore = false;
                try {
                    if (view.getPositionForView(footerView) == view
                            .getLastVisiblePosition()) {
                        loadMore = true;
                    }
                } catch (Exception e) {
                    loadMore = false;
                }

                if (loadMore && !isLoading && !noMoreData) {
                    footerView.setVisibility(View.VISIBLE);
                    footerText
                            .setText(R.string.load_ing);
                    footerProgress.setVisibility(View.VISIBLE);
                    // The page number is raised before the task starts so fetchPersons requests
                    // the next page. If that request fails the number stays raised, and the next
                    // scroll asks for the page after it.
                    pageNumber++;
                    new LoadPersonTask().execute();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static final byte[] ENCODED_KEY =
                    new byte[]{41, 75, 62, 19, 13, -14, -2, 8, 8, 28, -27, 12, 5, -5, 9, 11};

            private static int SEED = 160;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The item comes from the parent's adapter. The footer is unselectable, so every
                // clicked position maps to an entry in persons.
                JobItem item = (JobItem) parent.getAdapter().getItem(position);
                // The extra keys and the first value come from this listener's own decodeString,
                // which reads ENCODED_KEY from this anonymous class, not the activity's key.
                intent.putExtra(decodeString(8, 67, 4).intern(), decodeString(-1, 0, 7).intern());
                intent.putExtra(decodeString(6, 68, 5).intern(), item.getuId());
                intent.putExtra(decodeString(-1, 65, 0).intern(), item.getId());
                intent.setClass(SpecialtyPersonActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }

            // Builds 8 - shorten bytes. The first byte is base + 49, and each later byte subtracts
            // key[keyPos] after keyPos moves on, starting from start + 5. For example, shorten 7
            // gives a one-byte result that reads no key entries. new String(bytes, 0) uses the
            // hibyte constructor, so each char is the unsigned byte value.
            private static String decodeString(int start, int base, int shorten) {
                int count = -1;
                byte[] key = ENCODED_KEY;
                int c = base + 49;
                int length = 8 - shorten;
                int keyPos = start + 4;
                byte[] results = new byte[length];
                int last = length - 1;
                if (key == null) {
                    c = last + -c;
                }
                while (true) {
                    count++;
                    results[count] = (byte) c;
                    if (count == last) {
                        return new String(results, 0);
                    }
                    keyPos++;
                    c += -key[keyPos];
                }
            }
        });
    }

    /**
     * Raw AsyncTask. onPreExecute runs on the UI thread, fetchPersons runs in doInBackground, and
     * its list is cast back in onPostExecute and handed to showPersons.
     */
    class LoadPersonTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {

            return fetchPersons(objects);
        }

        @Override
        protected void onPostExecute(Object object) {

            showPersons((List<JobItem>) object);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
            // The dialog is created lazily because showPersons and onBackPressed set the field to
            // null after dismissing it.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getSelf());
            }
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.load_ing));
            // only the first page shows the blocking dialog
            if (pageNumber < 2) {
                // Later pages show only the footer spinner, so the dialog created here stays
                // unshown and is reused by the next task.
                loadingDialog.show();
            }
        }

        protected List<JobItem> fetchPersons(Object... objects) {

            try {
                // The page number is sent as a decimal string. A JSONException yields null, which
                // showPersons treats as neither data nor the end, so a later scroll can try again.
                return UpdateApi.getInstance(getSelf()).searchResumes(specialtyId, specialtyName, String.valueOf(pageNumber));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void showPersons(List<JobItem> object) {

            setProgressBarIndeterminateVisibility(false);
            isLoading = false;

            // The dialog is dropped only if it was showing, which happens only on the first page.
            // Later pages keep the same unshown instance.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // A non-empty page is appended, an empty page sets noMoreData, and null changes
            // neither. For example, if page 3 returns an empty list, noMoreData becomes true and
            // the scroll listener never loads again.
            if (object != null && object.size() > 0) {
                persons.addAll(object);

            } else if (object != null) {
                noMoreData = true;
            }
            // The footer text and hidden spinner are applied after every load, including ones that
            // added rows.
            footerText.setText(R.string.noinfor);
            footerProgress.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
            super.onPostExecute(object);
        }

    }

    /**
     * These BaseActivity dialog hooks do nothing here, and the two factory methods return null.
     */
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
    protected void onDestroy() {
        // Dismissing before the window goes away prevents Android's leaked-window error if a
        // first-page load is still running.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The same key that onCreate passed to register is used here.
        closeActivity(decodeString(0, 1, 0).intern());
        super.onBackPressed();
    }


    /**
     * Reads the activity's persons list directly, so rows appended by showPersons appear once
     * notifyDataSetChanged is called.
     */
    class PersonAdapter extends BaseAdapter {

        private static final byte[] ENCODED_KEY = new byte[]{97, 5, -57, -96};

        private static int SEED = 105;

        LayoutInflater inflater;

        /**
         * FinalBitmap loads avatars asynchronously and shows head_default until each image
         * arrives.
         */
        FinalBitmap imageLoader;

        /**
         * One holder field is shared across calls and reassigned on every getView, either to a new
         * holder or to the one tagged on the recycled view.
         */
        ViewHolder holder;

        private PersonAdapter(Context context) {

            inflater = LayoutInflater.from(context);
            imageLoader = FinalBitmap.create(context);
            imageLoader.configLoadingImage(R.drawable.head_default);
        }

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.nearfriend_item,
                        null);

                holder.nameView = (TextView) convertView
                        .findViewById(R.id.nearfriend_item_gname);
                holder.ageView = (TextView) convertView
                        .findViewById(R.id.nearfriend_item_gage);
                holder.distanceView = (TextView) convertView
                        .findViewById(R.id.nearfriend_item_gdistance);
                holder.sexView = (ImageView) convertView
                        .findViewById(R.id.nearfriend_item_gsex);
                holder.headView = (ImageView) convertView
                        .findViewById(R.id.nearfriend_item_head);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // selectedPerson is overwritten for every bound row, so afterwards it holds the last
            // row drawn, not the row tapped.
            selectedPerson = persons.get(position);

            holder.nameView.setText(selectedPerson.getrName());

            holder.sexView.setVisibility(View.VISIBLE);

            // getSex() must not be null, since equals is called on it. Both comparison strings
            // come from the adapter's decodeString with size 0, so each is a single character, and
            // the two differ by 2 in code point.
            if (selectedPerson.getSex().equals(decodeString(0, 0, 23633).intern()) || selectedPerson.getSex().equals(decodeString(0, 0, 23631).intern())) {
                holder.sexView
                        .setImageResource(R.drawable.all_icon_girl);
            } else {
                holder.sexView
                        .setImageResource(R.drawable.all_icon_boy);
            }

            holder.ageView.setVisibility(View.VISIBLE);

            // calculateAge is called twice. The row's age view is hidden when the first result
            // equals the decoded one-character string; otherwise the age is shown with a decoded
            // suffix.
            if (DateUtils.calculateAge(selectedPerson.getBirth()).equals(decodeString(0, 0, 23633).intern())) {
                holder.ageView.setVisibility(View.INVISIBLE);
            } else {
                holder.ageView.setText(DateUtils.calculateAge(selectedPerson
                        .getBirth()) + decodeString(0, 0, 0).intern());
            }

            holder.distanceView.setText(selectedPerson
                    .getExpectPost());

            String head = selectedPerson.getHead();

            // Only heads that pass matchesPatternTwo go to the image loader; anything else,
            // including a rejected value, gets the default avatar.
            if (ResourceUtils.matchesPatternTwo(head)) {
                imageLoader.display(holder.headView,
                        head);
            } else {
                holder.headView.setImageResource(R.drawable.head_default);
            }

            return convertView;
        }

        /**
         * Builds size * 2 + 1 chars. The first char is 23681 - shift, and each later char adds
         * key[keyPos], starting at 4 - start * 4. With start 0 the position begins past the
         * four-byte key, so only size 0, which reads no key, works there, and every call shown
         * uses it.
         */
        private static String decodeString(int start, int size, int shift) {
            int count = 0;
            int c = 23681 - shift;
            int keyPos = 4 - start * 4;
            byte[] key = ENCODED_KEY;
            int length = size * 2 + 1;
            char[] chars = new char[length];
            int last = length - 1;
            if (key == null) {
                int tempPos = keyPos;
                keyPos++;
                c = tempPos + last;
            }
            while (true) {
                chars[count] = (char) c;
                if (count == last) {
                    return new String(chars);
                }
                count++;
                byte next = key[keyPos];
                keyPos++;
                c += next;
            }
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        public final class ViewHolder {
            ImageView headView;

            TextView nameView;

            TextView ageView;

            TextView distanceView;

            ImageView sexView;

        }
    }


    private static final byte[] ENCODED_KEY =
            new byte[]{95, -91, -37, 89, -5, -13, -4, 4, -10, 9, 6, 3, -11, -13, 11, -1, -6, -3, -15, 6, -58, 58, -15, 10, -10, 4, 9, 3, -13, -15, 10, -10};

    private static int SEED = 82;


    /**
     * Builds size * 7 + 8 bytes. The first byte is 115 - shift * 4, and each later byte adds
     * key[keyPos] + 2, with keyPos starting at start * 7 + 4. For example, (0, 1, 0) gives 15
     * bytes from key[4..17], (1, 0, 2) gives 8 bytes from key[18..24], and (4, 0, 3) gives 8 bytes
     * from key[25..31], the last entry.
     */
    private static String decodeString(int shift, int size, int start) {
        int keyPos = start * 7 + 4;
        int c = 115 - shift * 4;
        byte[] key = ENCODED_KEY;
        int count = 0;
        int length = size * 7 + 8;
        byte[] results = new byte[length];
        if (key == null) {
            int tempPos = keyPos;
            keyPos++;
            c = tempPos + length + 2;
        }
        while (true) {
            results[count++] = (byte) c;
            if (count == length) {
                return new String(results, 0);
            }
            byte next = key[keyPos];
            keyPos++;
            c = c + next + 2;
        }
    }



}
