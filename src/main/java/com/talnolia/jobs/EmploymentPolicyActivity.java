/*
 * Shows a paged list of employment policies for the current city, fetched by PolicyLoadTask and
 * drawn by PolicyAdapter from the shared policies list. onCreate builds the views and then
 * requests page 1. When the footer comes into view after a scroll, the next page is requested.
 * Picking a different city in AreaPickerActivity resets loading to page 1 for that city. The
 * loading flag, pageNumber, cityName and progressDialog fields are shared by the scroll listener,
 * the picker result, the task and the lifecycle methods. Tapping a row opens NewsDetailActivity
 * with the policy URL.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class EmploymentPolicyActivity extends BaseActivity {

    /**
     * Creates an intent when none is given and points it at this activity. setFlags overwrites any
     * flags already on a caller's intent with FLAG_ACTIVITY_SINGLE_TOP.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, EmploymentPolicyActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Byte table read by the outer decode; its element 5 is also read as the argument for every
     * outer decode call in this class.
     */
    private static final byte[] ENCODED = {105, -16, -114, 96, -4, 1, 8, 1, -6, 16, 12, -5, -2, 8, 5, 7, 7, 10, -18, 17, -4};
    private static int seed = 190;
    /**
     * Backing list for PolicyAdapter; it is only changed in showPolicies, which runs on the UI
     * thread.
     */
    private List<EmploymentPolicy> policies = new ArrayList<EmploymentPolicy>();
    private PolicyAdapter adapter;
    private ListView listView;
    /**
     * Footer row; the scroll listener compares its list position with the last visible position to
     * tell that the bottom was reached.
     */
    private View footerView;
    private TextView footerMoreText;// 尾部–显示内容
    TextView titleView,positionView;
    ImageButton backButton;
    private ProgressBar footerProgress;// 尾部—进度图标
    public static final String PAGE_NAME = "employmentpolicy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same three arguments are used in onPause, onResume and onBackPressed, so every call
        // yields the same key.
        byte index = ENCODED[5];
        // The key passed to closeActivity in onBackPressed is built with the same arguments, so the
        // two calls must stay identical.
        register(decode(index, index, -index).intern(),getSelf());
        // 集成友盟统计
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        
        setContentView(R.layout.employmentpolicy);
        // initViews must run before the task starts: it sets cityName, which the task is built
        // with, and creates the adapter and footer views that showPolicies updates.
        initViews();
        // 向服务器发送请求拿资料放到policies里。
        PolicyLoadTask loadTask = new PolicyLoadTask(pageNumber,cityName);
        loadTask.execute();

    }

    private void initViews() {
    	backButton = (ImageButton)findViewById(R.id.back);
    	titleView = (TextView)findViewById(R.id.title_tv);
    	titleView.setText(R.string.employment_policy);
    	findViewById(R.id.title_position).setVisibility(View.INVISIBLE);
    	positionView = (TextView)findViewById(R.id.title_tv_position);
    	cityName = AppConfig.city;
    	// Shows at most the first three characters of the city, e.g. a five-character name shows
    	// its first three and a two-character name shows whole.
    	String city = AppConfig.city.substring(0,AppConfig.city.length() >3 ?3:AppConfig.city.length());
    	positionView.setText(city);
    	findViewById(R.id.title_position).setOnClickListener(new View.OnClickListener() {
			private static final byte[] ENCODED = {41, -47, -24, -23, 8, -6, -8};
			private static int seed = 104;

			@Override
			public void onClick(View v) {
			
				 Intent intent = new Intent(getSelf(), AreaPickerActivity.class);
                 // The request code 101 is what onActivityResult matches to read the picked city
                 // back.
                 intent.putExtra(decode(0, 0, 0).intern(), 1);
                 startActivityForResult(intent, 101);
			}

			// Rebuilds an encoded string from the table above.
			private static String decode(int lengthKey, int valueKey, int offsetKey) {
				byte[] data = ENCODED;
				int count = 0;
				// The length grows by two bytes per lengthKey unit, the start value by four per
				// valueKey unit, and the table read position moves back four entries per offsetKey
				// unit.
				int length = lengthKey * 2 + 4;
				int value = valueKey * 4 + 116;
				int index = 4 - offsetKey * 4;
				byte[] out = new byte[length];
				int last = length - 1;
				if (data == null) {
					value = index + last - 3;
					index++;
				}
				// Writes the current value, then derives the next byte as the previous one plus
				// the next table entry minus three, stopping once the last slot is filled.
				while (true) {
					out[count] = (byte) value;
					if (count == last) {
						return new String(out, 0);
					}
					count++;
					value = value + data[index] - 3;
					index++;
				}
			}
		});
    	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 onBackPressed();
			}
		});
        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

        listView = (ListView) this.findViewById(R.id.employmentpolicy_list);

        // The footer is added before setAdapter, which older Android versions require. Passing
        // false makes it unselectable, so item clicks never report the footer's position.
        listView.addFooterView(footerView,null,false);

        adapter = new PolicyAdapter();
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private static final short[] ENCODED = {126, -65, 39, 84, 3183, -11675, -34, -5817, 12482, 2525, -13451, -29586,
                    -163, -139, -151, 29586, 8864, 68, 1702, -5747, -2404, -34};
            private static int seed = 172;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean isBottom = false;
                try{
                    // getPositionForView is guarded because any failure while locating the footer
                    // should simply count as "not at the bottom".
                    isBottom = view.getPositionForView(footerView) == view.getLastVisiblePosition();
                }catch (Exception e){
                    isBottom = false;
                }
                // The loading flag blocks a second request while one is still running; any scroll
                // state change can trigger this check.
                if (isBottom && !loading) {
                    footerView.setVisibility(View.VISIBLE);
                    footerMoreText.setText(R.string.load_ing);
                    footerProgress.setVisibility(View.VISIBLE);
                    if(LLKCApplication.getInstance().isNetworkAvailable()){
                    pageNumber++;
                    // The task copies the page and city at construction, so later changes to
                    // pageNumber or cityName do not alter a request already running.
                    PolicyLoadTask loadTask = new PolicyLoadTask(pageNumber,cityName);
                    loadTask.execute();
                    }else{
                    	// When offline, pageNumber is left unchanged and only a toast is shown.
                    	ToastHelper.getInstance().showToast(getSelf(), decode(0, 0, 0).intern());
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            // Rebuilds an encoded string from the table above.
            private static String decode(int valueKey, int offsetKey, int lengthKey) {
                short[] data = ENCODED;
                int count = -1;
                // Produces chars rather than bytes: the length grows by four per lengthKey unit,
                // and each next char is the previous one minus the next table entry minus 151.
                int value = valueKey * 4 + 24403;
                int length = lengthKey * 4 + 19;
                int index = 4 - offsetKey * 4;
                char[] out = new char[length];
                int last = length - 1;
                if (data == null) {
                    index++;
                    value = last + -value - 151;
                }
                while (true) {
                    count++;
                    out[count] = (char) value;
                    if (count == last) {
                        return new String(out);
                    }
                    short step = data[index];
                    index++;
                    value = value + -step - 151;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static final byte[] ENCODED = {55, 38, -4, -41, 0, 3, -8, 6, 8};
            private static int seed = 39;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem goes through the ListView's adapter, which wraps PolicyAdapter because
                // of the footer. With no header row, position matches the index into policies.
                EmploymentPolicy policy = (EmploymentPolicy) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                byte keyIndex = ENCODED[4];
                String firstKey = decode(keyIndex, keyIndex, keyIndex + 1).intern();
                // seed is never reassigned in the shown code, so seed & 1 evaluates to the same
                // value in both uses.
                int startKey = seed & 1;
                byte valueIndex = ENCODED[5];
                intent.putExtra(firstKey, decode(startKey, valueIndex, valueIndex | 0x40).intern());
                int secondKey = seed & 1;
                // The second extra carries the policy URL that NewsDetailActivity is opened with.
                intent.putExtra(decode(secondKey, secondKey, ENCODED[4]).intern(), policy.getUrl());
                intent.setClass(getSelf(), NewsDetailActivity.class);
                startActivity(intent);
            }

            // Rebuilds an encoded string from the table above.
            private static String decode(int offsetKey, int lengthKey, int valueKey) {
                byte[] data = ENCODED;
                int index = 6 - offsetKey * 2;
                int value = 117 - valueKey;
                int count = -1;
                int length = 4 - lengthKey;
                byte[] out = new byte[length];
                int last = length - 1;
                if (data == null) {
                    value = last + -value - 3;
                    index++;
                }
                while (true) {
                    count++;
                    out[count] = (byte) value;
                    if (count == last) {
                        return new String(out, 0);
                    }
                    value = value + -data[index] - 3;
                    index++;
                }
            }
        });
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the area picker's request code is handled; other results are ignored.
		switch (requestCode) {
		case 101:
			if (data != null) {
                Bundle result = data.getExtras();
                if (result != null) {
                    int keyIndex = ENCODED[5] - 1;
                    // The picked City arrives as a Serializable extra; a missing extras bundle or
                    // a missing city leaves the screen unchanged.
                    City city = (City) result.getSerializable(decode(keyIndex, keyIndex, keyIndex | 0xe).intern());
                    if(city!=null){
                    String content =city.name.substring(0, city.name.length()>3?3:city.name.length());
                    positionView.setText(content);
                    	// A reload happens only when the new name does not contain the current
                    	// one. For example, current "AB" and picked "ABC" causes no reload, and
                    	// cityName stays "AB".
                    	if(!city.name.contains(cityName)){
                    		cityName = city.name;
                    		// Resetting to page 1 makes showPolicies clear the old city's rows
                    		// before adding the new ones.
                    		pageNumber =1;
                    		PolicyLoadTask loadTask = new PolicyLoadTask(pageNumber,cityName);
                            loadTask.execute();
                    	}
                    }
                }
			}
			break;

		default:
			break;
		}
	}
    /**
     * Page that the most recent load request asked for; scrolling increments it and a city change
     * resets it to 1.
     */
    int pageNumber = 1;

    /**
     * True from onPreExecute until showPolicies runs; it is read by the scroll listener.
     */
    boolean loading = false;

    String cityName;
    /**
     * A single dialog shared by all load tasks. It is set to null after dismissal so the next task
     * creates a fresh one.
     */
    ProgressDialog progressDialog = null;
    /**
     * Runs one page request: onPreExecute marks loading, the request runs off the UI thread, and
     * the result is applied on the UI thread.
     */
    class PolicyLoadTask extends AsyncTask<Object, Object, List<EmploymentPolicy>>{
        private static final short[] ENCODED = {94, -23, 111, -94, -6627, -8038, -4513, -5698, -12297, -3474, 12298};
        private static int seed = 162;
    	int page;
    	String area;
        public PolicyLoadTask(int page,String area){
        	this.page=page;
        	this.area=area;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background work starts, so a scroll event cannot
            // start an overlapping request.
            loading = true;
            if(progressDialog==null)
            	progressDialog = new ProgressDialog(EmploymentPolicyActivity.this.getSelf());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(ResourceUtils.getStringSafe(getSelf(), R.string.loading));
            // The blocking dialog is shown only for page 1; later pages rely on the footer
            // progress bar instead.
            if(page<2)
            progressDialog.show();
        }

        @Override
        protected List<EmploymentPolicy> doInBackground(Object... params) {
            try {
            	// A JSONException yields null, which showPolicies treats the same as an empty
            	// page.
            	return UpdateApi.getInstance(getSelf()).getPolicyList(String.valueOf(page), area);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<EmploymentPolicy> policies) {
            showPolicies(policies);
        }

        protected void showPolicies(List<EmploymentPolicy> policies){
            setProgressBarIndeterminateVisibility(false);
            // Clearing the flag here lets the next scroll to the bottom request another page.
            loading = false;
        	if (progressDialog != null && progressDialog.isShowing()) {
      		 progressDialog.dismiss();
      		 progressDialog = null;
           }
            // Page 1 replaces the list, so a city change does not mix old and new results.
            if(page==1){
                EmploymentPolicyActivity.this.policies.clear();
                adapter.notifyDataSetChanged();
            }
            // A null or empty result otherwise leaves the list untouched and only changes the
            // footer text.
            if(policies!=null&&policies.size()>0){
            	// Later pages are appended after what is already shown.
                EmploymentPolicyActivity.this.policies.addAll(policies);
                adapter.notifyDataSetChanged();
                footerMoreText.setText("");
                footerProgress.setVisibility(View.INVISIBLE);
            }else{
                // An empty or failed page replaces the footer text with a fixed decoded message
                // and hides the spinner.
                footerMoreText.setText(decode(0, 0, 0).intern());
                footerProgress.setVisibility(View.INVISIBLE);
            }
            super.onPostExecute(policies);
        }

        // Rebuilds an encoded string from the table above.
        private static String decode(int valueKey, int offsetKey, int lengthKey) {
            // Each lengthKey unit shortens the result by four chars, so lengthKey must stay below
            // 2. Each next char is the previous one minus the table entry minus 8059.
            int length = 8 - lengthKey * 4;
            int count = -1;
            int value = 27809 - valueKey * 2;
            int index = offsetKey * 2 + 4;
            short[] data = ENCODED;
            char[] out = new char[length];
            int last = length - 1;
            if (data == null) {
                value = value + -index - 8059;
                index++;
            }
            while (true) {
                count++;
                out[count] = (char) value;
                if (count == last) {
                    return new String(out);
                }
                value = value + -data[index] - 8059;
                index++;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        byte index = ENCODED[5];
        // onCreate turned off automatic activity duration tracking, so these paired onPageStart
        // and onPageEnd calls record the time spent on this screen.
        MobclickAgent.onPageEnd(decode(index, index, -index).intern());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        byte index = ENCODED[5];
        MobclickAgent.onPageStart(decode(index, index, -index).intern());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulling the field lets a still-running task skip its own dismissal in showPolicies.
            progressDialog = null;
        }
        byte index = ENCODED[5];
        // The key must match the one registered in onCreate so that the same entry is closed.
        closeActivity(decode(index, index, -index).intern());
        super.onBackPressed();
    }

    // implements abstract methods
    @Override
    public BaseActivity getSelf() {
        // Used as the Context for dialogs, intents, toasts and the API client throughout this
        // class.
        return this;
    }

    /**
     * This listener hook does nothing here.
     */
    @Override
    public void setupListener(AlertDialog alertDialog, int position, String title, String message) {
    }

    /**
     * This binding hook does nothing here.
     */
    @Override
    public void bindListener(AlertDialog alertDialog, int position, String title, String message) {
    }

    @Override
    public View.OnClickListener createCancelListener(AlertDialog alertDialog, int position, String title) {
        return null;
    }

    @Override
    public View.OnClickListener createListener(AlertDialog alertDialog, int position, String title) {
        return null;
    }

    // Rebuilds an encoded string from the table above.
    private static String decode(int lengthKey, int valueKey, int offsetKey) {
        // The index is incremented before each table read, so callers passing (i, i, -i) read
        // first at entry 5 - i. Each next byte is the previous one minus the table entry plus
        // four.
        int length = lengthKey * 13 + 3;
        int index = offsetKey + 4;
        byte[] data = ENCODED;
        int count = 0;
        int value = 111 - valueKey * 10;
        byte[] out = new byte[length];
        if (data == null) {
            value = value + -length + 4;
        }
        while (true) {
            out[count++] = (byte) value;
            index++;
            if (count == length) {
                return new String(out, 0);
            }
            value = value + -data[index] + 4;
        }
    }

    class PolicyAdapter extends BaseAdapter {
        private static final byte[] ENCODED = {67, -10, 58, -91, -11, -43, 44, -11};
        private static int seed = 130;

        /**
         * A single holder field reused by every getView call; this works because getView runs only
         * on the UI thread.
         */
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(getSelf());

        private PolicyAdapter() {}

        @Override
        public int getCount() {
            return policies.size();
        }

        @Override
        public Object getItem(int position) {
            return policies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view; its holder is stored in
            // the tag so later reuse skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.employmentpolicy_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.employmentpolicy_item_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.employmentpolicy_item_time);
                holder.headView = (ImageView) convertView.findViewById(R.id.employmentpolicy_item_head);
                holder.contentView = (TextView) convertView.findViewById(R.id.employmentpolicy_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            EmploymentPolicy policy = policies.get(position);
            holder.nameView.setText(policy.getName());
            // The visibility is reset to VISIBLE because a recycled row may have been hidden by an
            // earlier item that had no image.
            holder.headView.setVisibility(View.VISIBLE);
            if (policy.getImg() != null && !policy.getImg().equals("")) {
                ImageLoader.getInstance().display(policy.getImg(), holder.headView, R.drawable.default_img);
            } else {
                holder.headView.setVisibility(View.GONE);
            }
            // The date pattern comes from decode; the policy time is formatted with it.
            CharSequence time = DateUtils.formatDate(policy.getTime(), decode(0, 0, -1).intern());
            holder.timeView.setText(time);
            holder.contentView.setText(policy.getText());
            return convertView;
        }

        // Rebuilds an encoded string from the table above.
        private static String decode(int valueKey, int lengthKey, int offsetKey) {
            int index = offsetKey + 4;
            int count = 0;
            byte[] data = ENCODED;
            int value = 77 - valueKey * 3;
            // The length grows by three bytes per lengthKey unit. With offsetKey -1, the first
            // read is at entry 4. Each next byte is the previous one plus the table entry plus 11.
            int length = lengthKey * 3 + 5;
            byte[] out = new byte[length];
            if (data == null) {
                value = length + index + 11;
            }
            while (true) {
                int position = count;
                index++;
                count++;
                out[position] = (byte) value;
                if (count == length) {
                    return new String(out, 0);
                }
                value = value + data[index] + 11;
            }
        }

        /**
         * Caches one row's four views so that recycled rows can be refilled without looking them
         * up again.
         */
        public final class ViewHolder {
            ImageView headView;
            TextView nameView;
            TextView timeView;
            TextView contentView;
        }
    }
}
