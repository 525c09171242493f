/*
 * Shows a filtered, paged list of job records and lets the user narrow it by salary, job category
 * and district. Filter choices come from the launching intent and from three dropdown popups, and
 * they are kept in fields of the activity. Each change starts a JobLoadTask, which reads those
 * fields on a worker thread, calls UpdateApi.getApplyRecords and hands the result back to the UI
 * thread. There it is merged into the shared jobs list, and the Handler is told which footer state
 * to show. Scrolling to the footer asks for the next page until an empty answer sets listEnd.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import com.talnolia.jobs.BaseActivity;
import com.talnolia.jobs.LevelMessage;
import com.talnolia.jobs.City;
import com.talnolia.jobs.Tag;
import com.talnolia.jobs.NoticeMessage;
import com.talnolia.jobs.DropdownPopup;
import com.talnolia.jobs.PullDownItemClickListener;
import com.talnolia.jobs.AppConfig;
import com.talnolia.jobs.UpdateApi;
import com.talnolia.jobs.AppCache;
import com.talnolia.jobs.ResourceUtils;
import com.talnolia.jobs.DateUtils;
import com.talnolia.jobs.JobData.ApplyRecord;
import com.talnolia.jobs.JobDetailActivity;

/**
 * Activity behind the advanced job list; the dialog hooks that BaseActivity requires are left
 * empty here.
 */
public class AdvancedJobListActivity extends BaseActivity {
	public final static String ADVANCE_LIST_PAGE = "advancelist";
	
	/**
	 * Read from the intent, so it may become null; it is sent as the keyword query argument and,
	 * when non-empty, also becomes jobTitle.
	 */
	String keyword ="";
	
	/**
	 * Holds the id of the chosen salary tag (set only in the salary popup) and is sent as the
	 * districtId argument of getApplyRecords; empty means no restriction.
	 */
	String districtId = "";
	
	
	/**
	 * Name of the last picked address entry; used only to build the title text.
	 */
	String areaName = "";
	
	/**
	 * Category or keyword part of the title; starts from the intent and is replaced by the jobs
	 * popup.
	 */
	String jobTitle = "";
	
	/**
	 * Name of the chosen salary entry for the title; empty when the marker entry is chosen.
	 */
	String salaryName = "";
	
	/**
	 * Category whose id is sent as level1; when no parent is given, its level is sent as level0,
	 * and the jobs popup keeps that level across selections.
	 */
	LevelMessage currentCategory;
	

	City city;

	/**
	 * When present, its id is sent as level0 and its subcategories fill the jobs dropdown.
	 */
	LevelMessage parentCategory;

	ImageButton backButton;

	ImageButton friendsButton;

	TextView titleText;
	

	LinearLayout titleLayout;

	LinearLayout addressLayout;

	LinearLayout jobsLayout;
	LinearLayout moneyLayout;

	ListView jobList;
	/**
	 * Stays null until initFilterData runs with a non-null currentCategory; the jobs popup is only
	 * reachable in that case, because jobsLayout is hidden otherwise.
	 */
	private ArrayList<Tag> jobItems;
	private ArrayList<Tag> salaryItems=new ArrayList<Tag>();
	private ArrayList<Tag> addressItems=new ArrayList<Tag>();
	
	
	/**
	 * Same list instance that JobAdapter holds, so clear/addAll here followed by
	 * notifyDataSetChanged is how the view is refreshed.
	 */
	List<ApplyRecord> jobs = new ArrayList<ApplyRecord>();
	JobAdapter adapter;
	/**
	 * 1-based page number; JobLoadTask(false) resets it to 1, and the scroll listener increments
	 * it before a load-more task is created.
	 */
	int page = 1;

	ImageView headerImage;
	
	
	/**
	 * District name sent to the server; set to empty when the marker entry of the address popup is
	 * chosen, otherwise to the chosen name.
	 */
	String districtFilter;
	/**
	 * Passed to every DropdownPopup: 2 when there is no category (jobs filter hidden), 3
	 * otherwise.
	 */
	int pageMode=3;
   
	
	/**
	 * Footer row that stays under the list; its text and progress bar reflect the load state set
	 * by the Handler.
	 */
	private View footerView;
	private TextView footerText;
	private ProgressBar progressBar;
	
	/**
	 * Fills the three dropdown sources; it must run after city and the categories are set, as
	 * initViews does after resolving the city.
	 */
	public void initFilterData(){
		
		if (currentCategory != null) {
				jobItems = parentCategory == null ? AppCache
						.getCategoriesByLevel(currentCategory.level) : AppCache
						.getSubCategories(parentCategory);
				if (jobItems == null) {
					jobItems = new ArrayList<Tag>();
				}
		
		}
		
        // Cleared first so a repeated call does not duplicate the five fixed salary entries, the
        // first of which is labelled unlimited.
        salaryItems.clear();
        salaryItems.add(new NoticeMessage(decodeText(-1, 3, 0),ResourceUtils.getStringSafe(this, R.string.unlimit)));
        salaryItems.add(new NoticeMessage(decodeText(-1, 4, 0),ResourceUtils.getStringSafe(this, R.string.salary1)));
		salaryItems.add(new NoticeMessage(decodeText(-1, 5, 0),ResourceUtils.getStringSafe(this, R.string.salary2)));
		salaryItems.add(new NoticeMessage(decodeText(-1, 6, 0),ResourceUtils.getStringSafe(this, R.string.salary3)));
		salaryItems.add(new NoticeMessage(decodeText(-1, 7, 0),ResourceUtils.getStringSafe(this, R.string.salary4)));
		
		
		
		// The address list is rebuilt only when the city has counties; otherwise it keeps its
		// previous contents, which at start is empty.
		if(city!=null && city.getCountys()!= null){
			String[] areaStrings=city.getCountys();
		
			addressItems.clear();
		
			int i=0;
			// A leading unlimited entry, then one Tag per county whose id is its index as text;
			// for counties {A, B} the ids after the first entry are "0" and "1".
			addressItems.add(new Tag(decodeText(39, 0, 1),ResourceUtils.getStringSafe(this, R.string.unlimit)));
			for(i=0;i<areaStrings.length;i++){
				addressItems.add(new Tag(""+i,areaStrings[i]));
			}
		}
   
	}	
	
	

	/**
	 * Delta table read by decodeText; elements 2 and 3 are also used in initViews to form
	 * arguments for it.
	 */
	private static final short[] encodedShorts = { 85, 71, -24, 20, 550, 565, 526, 560, 536, 549, 554,
          544, 557, 548, 533, 545, 559, 546, 537, 544, 564, 554, 510, 584, 538,
          536, 553, 558, 552, 548, 528, 555, 556, 517, 584, 538, 536, -584,
          541, 567, 545, 539, 550, 533, 551 };
  private static int decodeSeed = 230;

  /**
   * Builds a string of lastIndex+1 chars: the first is base+45, and each next char adds
   * data[index]-547, with index starting at offset+5. With lastIndex 0 it returns after the first
   * char without reading the table; with offset -1 the first delta comes from element 4. The
   * result is interned.
   */
  private static String decodeText(int offset, int base, int lastIndex) {
      int index = offset + 4;
      short[] data = encodedShorts;
      int out = -1;
      int length = lastIndex + 1;
      int value = base + 45;
      char[] chars = new char[length];
      int last = length - 1;
      if (data == null) {
          value = index + last - 547;
      }
  
      while (true) {
          index++;
          out++;
          chars[out] = (char) value;
          if (out == last) {
              return new String(chars).intern();
          }
          value = value + data[index] - 547;
      }
  }

  /**
   * Loads one page of jobs; it must be created and executed on the UI thread, since onPreExecute
   * and onPostExecute touch views and activity fields.
   */
  class JobLoadTask extends AsyncTask {
      private static final byte[] encodedBytes = { 23, -19, 117, 5 };
      private static int mask = 3;
      /**
       * True when the page is appended to the list, false when the list is replaced.
       */
      boolean loadMore;

      
      public JobLoadTask(boolean loadMore) {
          this.loadMore = loadMore;
          // A fresh load starts again from page 1 and reopens a list that an empty page had ended;
          // this happens in the constructor, before fetchJobs reads page.
          if (!loadMore) {
        	  page = 1;
        	  listEnd = false;
          }

      }
      
      @Override
      protected void onPreExecute() {
          super.onPreExecute();
          // Set before the request so the scroll listener will not start a second load while this
          // one runs.
          loading = true;

          // The dialog is reused if it exists; showJobs nulls it after dismissing, so the next
          // task creates a new one.
          if (loadingDialog == null) {
              loadingDialog = new ProgressDialog(AdvancedJobListActivity.this);
          }

          loadingDialog.setCancelable(true);
          loadingDialog.setMessage(ResourceUtils.getStringSafe(getSelf(),
                  R.string.loading));
          // Only the first page blocks with the dialog; later pages show the footer progress bar
          // that the scroll listener made visible.
          if(page<2){
          loadingDialog.show();
          }
      }

      @Override
      protected List<ApplyRecord> doInBackground(Object... params) {
          // Runs on a worker thread and reads the activity's filter fields directly.
          return fetchJobs(params);
      }
      
      @Override
      protected void onPostExecute(Object result) {
          showJobs((List<ApplyRecord>) result);
      }

      /**
       * A JSONException ends as null, which showJobs treats as a failure and does not mark as the
       * end of the list.
       */
      protected List<ApplyRecord> fetchJobs(Object... params) {
          try {
              String cityName = city == null ? "" : city.name;
              
              // Example: with a parent, level0 is parent.id; with no parent but a category, it is
              // that category's level; with neither, it is "".
              String level0 = (parentCategory == null ? (currentCategory == null ? "" : currentCategory.level) : parentCategory.id);
              // level1 is empty when there is no category or when its id matches the fixed marker
              // built by decode with all-zero arguments.
              String level1 =(currentCategory == null? "" :(currentCategory.id.equals(decode(mask - 3, mask - 3, mask - 3).intern())?"":currentCategory.id));              
              String districtName = districtFilter == null ? "" : districtFilter;
              
              UpdateApi service = UpdateApi.getInstance(getSelf());
              List<ApplyRecord> jobs = service.getApplyRecords(cityName,
                 String.valueOf(page), level0, level1, districtId, districtName, keyword);
             
              
              return jobs;

          } catch (JSONException e) {
              e.printStackTrace();
              return null;
          }
      }

      /**
       * Runs on the UI thread: it clears the loading state, merges the result into jobs and tells
       * the Handler which footer state to show.
       */
      protected void showJobs(List<ApplyRecord> jobList) {
          setProgressBarIndeterminateVisibility(false);
          loading = false;

          if (loadingDialog != null && loadingDialog.isShowing()) {
              loadingDialog.dismiss();
              loadingDialog = null;
          }

          if (jobList == null || jobList.size() == 0) {
              if (!loadMore) {
                 jobs.clear();
              }
              // An empty answer ends the list until a fresh load; a failed one does not.
              listEnd = jobList != null;
              
              // Handler codes: 1 is an empty first page, 2 an empty later page, 3 a first page
              // with data, 4 a later page with data.
              if (page > 1) {
                  handler.sendEmptyMessage(2);
              } else {
                  handler.sendEmptyMessage(1);
              }
             
          } else {
              // A fresh load replaces the list and load-more appends; on a failed load-more the
              // old rows stay.
              if (!loadMore) {
                  jobs.clear();
              }
              jobs.addAll(jobList);
              
              
              if (page > 1) {
                  handler.sendEmptyMessage(4);
               } else {
                  handler.sendEmptyMessage(3);
               }         
          }
          super.onPostExecute(jobList);
      }

      /**
       * Builds a byte string of length 1-size*3 (1 for size 0); the first byte is 48-base*4, and
       * each next byte subtracts data[index], with index starting at 4-offset*4.
       */
      private static String decode(int size, int base, int offset) {
          byte[] data = encodedBytes;
          int value = 48 - base * 4;
          int index = 3 - offset * 4;
          int length = 1 - size * 3;
          int out = 0;
          byte[] result = new byte[length];
          int last = length - 1;
          if (data == null) {
              value = index + -last;
          }
          while (true) {
              index++;
              result[out] = (byte) value;
              if (out == last) {
                  return new String(result, 0);
              }
              out++;
              value += -data[index];
          }
      }
  }

  /**
   * Created as an instance field, so it is bound to the looper of the thread that builds the
   * activity; showJobs posts its result codes here.
   */
  private Handler handler = new Handler() {
      private static final short[] encoded = { 100, -112, 39, -39, 1246, -406, 5371, -3890, -594, -10235, 4675,
              9705, -4424, 24745, -24744, -11630, 10828, -12308, 12277, -1701, 2247, -3298, -9399, 9159, 6065,
              20283, 1246, -165, 3360, 2175, -4424, 4399, 20171 };
      private static int mask = 123;
  	
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
          // The footer text comes from decode(1,1,0), since 123 & 5 is 1: that gives 23 chars read
          // from index 4; the progress bar is hidden.
          case 1://相匹配的岗位个数为0
          {
              adapter.notifyDataSetChanged();
              int index = mask & 5;
              footerText.setText(decode(index, index, index - 1).intern());
              progressBar.setVisibility(View.INVISIBLE);
              break;
          }
          case 2://相匹配的岗位结束
              adapter.notifyDataSetChanged();
              // decode(0,0,0) gives 8 chars read from index 26.
              footerText.setText(decode(0, 0, 0).intern());
              progressBar.setVisibility(View.INVISIBLE);
              break;
          case 3://相匹配的岗位个数有
              // With rows present, the footer text is emptied; cases 3 and 4 differ only in the
              // code sent.
              adapter.notifyDataSetChanged();
              footerText.setText("");
              progressBar.setVisibility(View.INVISIBLE);
              break;
          case 4:
  	        adapter.notifyDataSetChanged();
            footerText.setText("");
            progressBar.setVisibility(View.INVISIBLE);
            break;
          default:
              break;
          }
          
      }

      // Builds length = size*15+8 chars; the first is base*2+27809, and each next one is value -
      // step - 186, with index starting at 27-offset*22.
      private static String decode(int offset, int size, int base) {
          int index = 26 - offset * 22;
          int value = base * 2 + 27809;
          int length = size * 15 + 8;
          int out = 0;
          short[] data = encoded;
          char[] chars = new char[length];
          if (data == null) {
              index++;
              value = value + -length - 186;
          }
          while (true) {
              int pos = out;
              out++;
              chars[pos] = (char) value;
              if (out == length) {
                  return new String(chars);
              }
              short step = data[index];
              index++;
              value = value + -step - 186;
          }
      }
      
  };

  
  /**
   * Dialog hooks required by BaseActivity do nothing here; the two listener factories below return
   * null.
   */
  @Override
  public void setupListener(AlertDialog dialog, int which, String one,
          String two) {
  }

  @Override
  public void bindListener(AlertDialog dialog, int which, String name,
          String latestVersionCode) {
  }

  @Override
  public android.view.View.OnClickListener createCancelListener(
          AlertDialog dialog, int i, String name) {
      return null;
  }

  @Override
  public android.view.View.OnClickListener createListener(AlertDialog dialog, int i,
          String url) {
      return null;
  }

  /**
   * Gives inner classes and tasks this activity as a BaseActivity.
   */
  @Override
  public BaseActivity getSelf() {
      return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The same decoded key is used for register, closeActivity, onPageStart and onPageEnd, so
      // all of them refer to one page name.
      register(decodeText(-1, 52, 10), getSelf());
      MobclickAgent.openActivityDurationTrack(false);// 友盟统计禁用默认页面映射
      MobclickAgent.updateOnlineConfig(this);
      setContentView(R.layout.advancedlist_activity);
      // initViews looks up views, so it must run after setContentView.
      initViews();
  }

  @Override
  public void onBackPressed() {
      // Nulling the dialog here keeps a later onDestroy or task from dismissing it a second time.
      if (loadingDialog != null && loadingDialog.isShowing()) {
          loadingDialog.dismiss();
          loadingDialog = null;
      }
      closeActivity(decodeText(-1, 52, 10));
      // Detaching the adapter before clearing means the ListView no longer reads the shared list
      // while it is emptied.
      clearJobs();
      super.onBackPressed();
  }


  @Override
  protected void onDestroy() {
      if (loadingDialog != null && loadingDialog.isShowing()) {
          loadingDialog.dismiss();
      }
      super.onDestroy();
      // Popups are created lazily on first click, so each may still be null here.
      if (moneyPopup != null) {
    	  moneyPopup.dismiss();
         }
         if (jobsPopup != null) {
        	 jobsPopup.dismiss();
         }
         if (addressPopup != null) {
       	 addressPopup.dismiss();
         }

  }

  @Override
  protected void onResume() {
      super.onResume();
      // onPageStart and onPageEnd are paired across onResume and onPause under the same key.
      MobclickAgent.onPageStart(decodeText(-1, 52, 10));
      MobclickAgent.onResume(this);
      
  }

  @Override
  public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd(decodeText(-1, 52, 10));
      MobclickAgent.onPause(this);
  }

  public void clearJobs() {
      jobList.setAdapter(null);
      jobs.clear();
  }

  void initJobList() {
      // The adapter wraps the activity's jobs list itself, not a copy taken by this code.
      adapter = new JobAdapter(this, jobs);
      jobList.setAdapter(adapter);
      jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          private static final short[] encoded = { 97, 5, -57, -96, -544, -532, -582, -547, -540, -554, -542,
                  -555, -560, -554, -511, -582, -547, -540, -554, -542, -558, -538, -567, -549, -550, -552, -541,
                  582, -558, -538, -567, -549, -545, -548, -540 };
          private static int mask = 180;

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              Intent intent = new Intent();
              // The footer was added as not selectable and there are no headers, so position
              // indexes jobs directly. The extras repeat the level0 rule of fetchJobs, but the
              // category id is passed without the marker check.
              intent.putExtra(decode(10583, 1, 24), jobs.get(position).getJobid());
              intent.putExtra(decode(10586, 0, 17), city == null ? decode(0, 4, 1) : city.name);
              intent.putExtra(decode(10586, 1, 0),
                      parentCategory == null ? (currentCategory == null ? "" : currentCategory.level) : parentCategory.id);
              intent.putExtra(decode(10586, 1, 8), currentCategory == null ? "" : currentCategory.id);
              intent.setClass(getSelf(), JobDetailActivity.class);
              startActivity(intent);
          }

          // Builds 10-size*2 chars (8 for size 1, 10 for size 0); the first is 21271-base*2, and
          // each next one is value - step - 549, with index starting at 28-offset.
          private static String decode(int base, int size, int offset) {
              int value = 21271 - base * 2;
              int index = 28 - offset;
              int out = -1;
              int length = 10 - size * 2;
              short[] data = encoded;
              char[] chars = new char[length];
              int last = length - 1;
              if (data == null) {
                  int previous = index;
                  index++;
                  value = previous + -value - 549;
              }
              while (true) {
                  out++;
                  chars[out] = (char) value;
                  if (out == last) {
                      return new String(chars).intern();
                  }
                  short step = data[index];
                  index++;
                  value = value + -step - 549;
              }
          }
      });
      jobList.setOnScrollListener(new AbsListView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(AbsListView view, int scrollState) {
              boolean footerReached = false;
              try {
                  // This fires on any scroll state change; while a page is loading, or after the
                  // list has ended, no other request starts.
                  if (view.getPositionForView(footerView) == view.getLastVisiblePosition()) {
                      footerReached = true;
                  }
              } catch (Exception e) {}
              if (footerReached && !loading && !listEnd) {
                  footerView.setVisibility(View.VISIBLE);
                  footerText.setText(R.string.load_ing);
                  progressBar.setVisibility(View.VISIBLE);
                  // The page is raised before the task is created, and loadMore true keeps the
                  // constructor from resetting it, so fetchJobs asks for the next page.
                  page = page + 1;
                  new JobLoadTask(true).execute();
              }
          }

          @Override
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
      });
  }

  /**
   * Reads the filters from the intent, resolves the city, builds filter data, list, popups and
   * title, then starts the first load.
   */
  void initViews() {
      Intent intent = getIntent();
      // Extra keys are built by decodeText; arguments like encodedShorts[3]+1 = 21,
      // -encodedShorts[2] = 24 and decodeSeed & 0x15f = 70 feed it.
      city = (City) intent.getSerializableExtra(decodeText(encodedShorts[3] + 1, 54, 3));
      keyword = intent.getStringExtra(decodeText(33, 62, 6));
      parentCategory = (LevelMessage) intent
          .getSerializableExtra(decodeText(-encodedShorts[2], decodeSeed & 0x15f, 8));
      currentCategory = (LevelMessage) intent
              .getSerializableExtra(decodeText(9, decodeSeed & 0x15f, 12));
             
      // decodeSeed & 0x38 is 32 and 32 | 0x52ca is 21226, so with no city the global name becomes
      // a fixed two-char string.
      AppConfig.currentCityName = city == null
              ? decodeText(decodeSeed & 0x38, (decodeSeed & 0x38) | 0x52ca, 1) : city.name;
      
      if(city == null){
    	  // Without a city extra, the city is looked up by the global city name set above, and the
    	  // lookup may still yield null.
    	  city = AppCache.findCity(AppConfig.currentCityName);
      }
      
      // Runs after the city lookup so county entries come from the resolved city.
      initFilterData();
      
      jobList = (ListView) findViewById(R.id.advanced_jobs_list);
      footerView=AdvancedJobListActivity.this.getLayoutInflater().inflate(
              R.layout.listview_footer, null);
      footerText=(TextView) footerView.findViewById(R.id.listview_foot_more);
      progressBar=(ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
      // The footer is added before the adapter is set and marked not selectable, so taps on it
      // reach no item listener.
      jobList.addFooterView(footerView, null, false);
      initJobList();
      
      addressLayout = (LinearLayout) findViewById(R.id.layout_address);
      titleText = (TextView) findViewById(R.id.title_card);
      backButton = (ImageButton) findViewById(R.id.back);
      friendsButton = (ImageButton) findViewById(R.id.friends);
      friendsButton.setVisibility(View.INVISIBLE);
      titleLayout = (LinearLayout)findViewById(R.id.linearlayout_title);
      
      jobsLayout = (LinearLayout) findViewById(R.id.layout_jobs);
      
      // Without a category the jobs filter is hidden, and popups use mode 2.
      if(currentCategory == null){
    	 jobsLayout.setVisibility(View.GONE); 
    	 pageMode=2;
      }
      else
      {
    	 pageMode=3;
      }
      moneyLayout = (LinearLayout) findViewById(R.id.layout_money);
      
      moneyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // The popup is built once and its source list is a field that initFilterData fills
               // in place; the click listener is set again on every click.
               if(moneyPopup==null)
               {
            	   moneyPopup=new DropdownPopup(AdvancedJobListActivity.this, 
          	             findViewById(R.id.layout_money), moneyLayout, salaryItems,pageMode,700);
               }
               moneyPopup.setItemClickListener(new PullDownItemClickListener(){
                private static final byte[] encodedBytes = { 67, 21, 100, 4, 0 };
                private static int mask = 81;

				@Override
				public void onItemClick(AdapterView<?> parent, int position) {
					 // Guards against positions past the salary list.
					 if(position < salaryItems.size()){
						 Tag aTag =(Tag) parent.getAdapter().getItem(position);
						 byte seed = encodedBytes[4];
                		 
						 // A matching marker id clears both districtId and salaryName; decode with
						 // all-zero arguments gives a one-byte marker, while the separator below
						 // uses size 1, giving length 1 too.
						 districtId =  aTag == null ? "" : (aTag.id.equals(decode(seed, seed, seed).intern()) ? "" : aTag.id);
					  	 salaryName = aTag == null ? "" : (aTag.id.equals(decode(seed, seed, seed).intern()) ? "" : aTag.name);
					  	 String separator = decode(seed, seed, seed + 1).intern();
					  	 titleText.setText((city == null ? "" : city.name)+separator+ areaName+separator+salaryName+separator+jobTitle);
	                         
	                     // Any filter change reloads from page 1 and replaces the list.
	                     new JobLoadTask(false).execute();
                	 }
					
				}

				// Builds 2-size bytes; the first is 45-base*3, and each next one is value - step +
				// 4, with index starting at offset*4+4.
				private static String decode(int offset, int base, int size) {
					byte[] data = encodedBytes;
					int length = 2 - size;
					int index = offset * 4 + 4;
					int value = 45 - base * 3;
					int out = 0;
					byte[] result = new byte[length];
					if (data == null) {
						index++;
						value = length + -value + 4;
					}
					while (true) {
						result[out] = (byte) value;
						if (++out == length) {
							return new String(result, 0);
						}
						byte step = data[index];
						index++;
						value = value + -step + 4;
					}
				}
				                   
                });
               
                moneyPopup.show();
            }
        });
      
      
      jobsLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
             if(jobsPopup==null)
             {
          	   jobsPopup=new DropdownPopup(AdvancedJobListActivity.this, 
        	             findViewById(R.id.layout_jobs), jobsLayout, jobItems,pageMode,700);
             }
             jobsPopup.setItemClickListener(new PullDownItemClickListener(){
              private static final byte[] encodedBytes = { 98, 120, -8, 121 };
              private static int mask = 1;

				@Override
				public void onItemClick(AdapterView<?> parent, int position) {
					 // The chosen item replaces currentCategory, but it takes over the old level,
					 // so level0 stays the same when there is no parent; this changes the item
					 // object held by the popup list.
					 String oldLevel=currentCategory.level;
                	 currentCategory =(LevelMessage)parent.getAdapter().getItem(position);
                	 currentCategory.level=oldLevel;
                	 
        			 jobTitle = currentCategory.name;
        			 // With mask 1 all arguments are 0, so decode yields one byte from 45.
        			 String separator = decode(mask - 1, mask - 1, mask - 1).intern();
        			 titleText.setText((city == null ? "" : city.name)+separator + areaName+separator+salaryName+separator+jobTitle);
          	         
          	         new JobLoadTask(false).execute();
				}

				// Builds 1-size*3 bytes, subtracting data[index] from the previous value, with
				// index starting after 3-offset*3.
				private static String decode(int base, int size, int offset) {
					int value = 45 - base * 3;
					int index = 3 - offset * 3;
					int length = 1 - size * 3;
					byte[] data = encodedBytes;
					int out = 0;
					byte[] result = new byte[length];
					int last = length - 1;
					if (data == null) {
						value += -index;
					}
					while (true) {
						result[out] = (byte) value;
						if (out == last) {
							return new String(result, 0);
						}
						out++;
						index++;
						value += -data[index];
					}
				}
				                   
              });
             
              jobsPopup.show();
          }
      });
      
      
      
      addressLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
             
             if(addressPopup==null)
             {
          	   addressPopup=new DropdownPopup(AdvancedJobListActivity.this, 
        	             findViewById(R.id.layout_address), addressLayout, addressItems,pageMode,700);
             }
             addressPopup.setItemClickListener(new PullDownItemClickListener(){
              private static final short[] encoded = { 20, -72, 92, -76, -9815, 9815 };
              private static int mask = 1;

				@Override
				public void onItemClick(AdapterView<?> parent, int position) {
					
					Tag aTag =(Tag) parent.getAdapter().getItem(position);
             		  if(aTag != null){
             			 String name = aTag.name;
             			 // A name equal to the decoded marker clears the district filter; areaName
             			 // is set to the name either way.
             			 if(decode(mask - 1, (mask - 1) | 0x285, mask - 1).intern().equals(name)){
             				 districtFilter="";
             			 }
             			 else
             			 {
             				 districtFilter=name;
             			 }
             			 areaName = name;
             			 String separator = decode(mask, mask | 0x2974, mask).intern();
             			 titleText.setText((city == null ? "" : city.name)+separator + areaName+separator+salaryName+separator+jobTitle);
                      }  
             		   
             		  // Falls back to a decoded default name when there is no city, and writes the
             		  // result into the global current city name.
             		  String currentCity = city == null ? decode(mask, mask - 1, mask - 1).intern() : city.name;
             		    
                      AppConfig.currentCityName = currentCity;
                      
                      new JobLoadTask(false).execute();
					
				}

				// Builds 2-size chars; the first is 21271-base*2, and each next one is value +
				// step + 8684, with index starting at 5-offset.
				private static String decode(int offset, int base, int size) {
					short[] data = encoded;
					int length = 2 - size;
					int value = 21271 - base * 2;
					int out = 0;
					int index = 5 - offset;
					char[] chars = new char[length];
					if (data == null) {
						index++;
						value = value + length + 8684;
					}
					while (true) {
						chars[out++] = (char) value;
						if (out == length) {
							return new String(chars);
						}
						short step = data[index];
						index++;
						value = value + step + 8684;
					}
				}
				                   
              });
              addressPopup.show();
          }
      });
      

      backButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              onBackPressed();
          }
      });

      // The empty check runs first and "".equals(null) is false, so a null keyword goes on to the
      // null check and falls to the category branch.
      if (!"".equals(keyword) && keyword != null) {
          jobTitle = keyword;
          if (city == null || city.name.equals("")) {
              titleText.setText("");
          } else {
              titleText.setText(city.name + decodeText(-1, 0, 0)
                      + keyword);
          }
      } else {
          if (currentCategory == null) {
              if (city == null || city.name.equals("")) {
                  titleText.setText("");
              } else {
                  titleText.setText(city.name);
              }
              

          } else {
              // Parent and current category names are joined with no separator; a null parent adds
              // nothing.
              jobTitle = (parentCategory == null ? "" : parentCategory.name)
                      + currentCategory.name;
              if (city == null || city.name.equals("")) {
                  titleText.setText("");
              } else {
                  titleText.setText(city.name + decodeText(-1, 0, 0)
                          + jobTitle);
              }
          }
      }

      

      
      // Taps on the title bar are consumed with no action.
      titleLayout.setOnClickListener(new OnClickListener(){

  		@Override
  		public void onClick(View arg0) {
  		}
      	  
        });
      
      // The button is made invisible above, so this toast shows only if its visibility changes.
      friendsButton.setOnClickListener(new OnClickListener(){
          private static final short[] encoded = { 28, 60, -85, 60, 13121, 11547, 19300, 1089, -19301 };
          private static int mask = 69;

  		@Override
  		public void onClick(View arg0) {
  			Toast.makeText(AdvancedJobListActivity.this.getSelf(), decode(0, 0, 0).intern(), Toast.LENGTH_SHORT).show();
  	        
  		}

  		// Builds 6-size*3 chars; the first is base*4+26242, and each next one is value - step +
  		// 12959, with index starting at offset*4+4.
  		private static String decode(int base, int size, int offset) {
  			short[] data = encoded;
  			int length = 6 - size * 3;
  			int index = offset * 4 + 4;
  			int out = 0;
  			int value = base * 4 + 26242;
  			char[] chars = new char[length];
  			if (data == null) {
  				index++;
  				value = value + -length + 12959;
  			}
  			while (true) {
  				chars[out++] = (char) value;
  				if (out == length) {
  					return new String(chars);
  				}
  				short step = data[index];
  				index++;
  				value = value + -step + 12959;
  			}
  		}
      	  
        });
      
      // Tapping the title text goes back just as the back button does.
      titleText.setOnClickListener(new OnClickListener(){

    		@Override
    		public void onClick(View arg0) {
    			onBackPressed();    			
    		}
        	  
          });
      
      // The first load starts only after the list, footer and title are ready, since showJobs and
      // the Handler use them.
      new JobLoadTask(false).execute();
       
  }

  /**
   * Adapter over the shared jobs list; a single holder field is reassigned on each getView call
   * instead of being kept per row.
   */
  class JobAdapter extends BaseAdapter {
      List<ApplyRecord> jobs;
      LayoutInflater inflater;
      JobViewHolder holder;

      private JobAdapter(Context ctx, List<ApplyRecord> jobs) {
          this.jobs = jobs;
          inflater = LayoutInflater.from(ctx);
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
          // Recycled rows reuse the holder stored in their tag, so findViewById runs only for
          // newly inflated rows.
          if (convertView == null) {
              holder = new JobViewHolder();
              convertView = inflater.inflate(R.layout.pagerframe_one_list, null);
              holder.salaryText = (TextView) convertView.findViewById(R.id.salary);
              holder.timeText = (TextView) convertView.findViewById(R.id.jobtime);
              holder.nameText = (TextView) convertView.findViewById(R.id.jobname);
              holder.addressText = (TextView) convertView.findViewById(R.id.address);
              convertView.setTag(holder);
          } else {
              holder = (JobViewHolder) convertView.getTag();
          }
          String salaryString;
          int entryMaxLength = 14;
          // When salary_min equals a fixed marker, only salary_max is shown; otherwise min, a
          // separator and the trimmed max are joined.
          if (decode(0, 0, 3).intern().equals(jobs.get(position).getSalary_min())) {
              salaryString = jobs.get(position).getSalary_max();
          } else {
              salaryString = jobs.get(position).getSalary_min()
                      + decode(0, 0, 0).intern()+jobs.get(position).getSalary_max().trim();
          }
          // Longer than 14 chars is cut to the first 12 plus the 3-byte decode(1,2,1); a 20-char
          // string becomes 15 chars.
          String truncatedSalaryString = salaryString.length() > entryMaxLength ? (salaryString
                  .substring(0, entryMaxLength - 2) + decode(1, 2, 1).intern()) : salaryString;

          holder.salaryText.setText(truncatedSalaryString);
          String jobUpdateTime = jobs.get(position).getJobtime();
          // The format passed to DateUtils is decode(0,9,76), since 206 & 0x17d is 76: that gives
          // 10 bytes.
          holder.timeText.setText(DateUtils.formatRelativeTime(jobUpdateTime,
                  decode(0, 9, mask & 0x17d).intern()));
          holder.nameText.setText(jobs.get(position).getJobname());
          holder.addressText.setText(jobs.get(position).getAddress());

          return convertView;
      }

      public final class JobViewHolder {
          TextView salaryText;
          TextView timeText;
          TextView nameText;
          TextView addressText;
      }

      private static final byte[] encodedBytes = { 95, -91, -37, 89, 10, 10, 10, 10, 10, -66, 42,
          10, -22, 65, 10 };
      private static int mask = 206;

      /**
       * Builds lastIndex+1 bytes; the first is base+45, and each next one adds data[index]-10,
       * with index starting at 6-offset*2.
       */
      private static String decode(int offset, int lastIndex, int base) {
          int value = base + 45;
          byte[] data = encodedBytes;
          int index = 6 - offset * 2;
          int length = lastIndex + 1;
          int out = 0;
          byte[] result = new byte[length];
          if (data == null) {
              value = index + value - 10;
              index++;
          }

          while (true) {
              int pos = out;
              out++;
              result[pos] = (byte) value;
              if (out == length) {
                  return new String(result, 0);
              }
              value = value + data[index] - 10;
              index++;
          }
      }

   }

  
	/**
	 * Built lazily on first tap of their layout and dismissed in onDestroy.
	 */
	DropdownPopup moneyPopup;
	DropdownPopup jobsPopup;
	DropdownPopup addressPopup;
	
  
  /**
   * Created by JobLoadTask and nulled after dismissal in showJobs and onBackPressed.
   */
  ProgressDialog loadingDialog = null;
  /**
   * True from onPreExecute until showJobs; while set, scrolling starts no load.
   */
  boolean loading = false;
  /**
   * Set by an empty, non-null page and reset by every fresh load; while set, scrolling to the
   * footer fetches nothing.
   */
  boolean listEnd = false;
}
