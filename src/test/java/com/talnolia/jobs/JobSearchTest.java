package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The job search screens, opened from the home screen the way the app opens them, against a job
 * server on loopback that answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class JobSearchTest extends JobsTestBase {

    @Before
    public void setUp() throws Exception {
        AppCache.cities.add(new City("28", "Chengdu", new String[] {"Wuhou", "Jinjiang"}, "C", "chengdu", "cd"));
    }

    @After
    public void tearDown() throws Exception {
        AppCache.jobCategories = null;
        AppCache.cityTree.clear();
        JobRepository.allJobs.clear();
        JobRepository.hotChannels.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent tile(int id) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** What b holds where it differs from a: a = p + x + s and b = p + y + s gives y (x must be xa). */
    static String changed(String a, String b, String xa) {
        int p = 0;
        while (p < a.length() && p < b.length() && a.charAt(p) == b.charAt(p)) p++;
        int s = 0;
        while (s < a.length() - p && s < b.length() - p
                && a.charAt(a.length() - 1 - s) == b.charAt(b.length() - 1 - s)) s++;
        assertEquals(xa, a.substring(p, a.length() - s));
        return b.substring(p, b.length() - s);
    }

    @Test
    public void searchSendsTheKeywordOrTheTappedCategoryToTheJobList() throws Exception {
        AppCache.jobCategories = new String[] {"Cook", "Driver"};
        SearchJobActivity search = open(SearchJobActivity.class, tile(R.id.home_title_seach));
        assertEquals("Che", ((TextView) search.findViewById(R.id.title_alljob_tv_position)).getText().toString());

        // Blank input is refused with a toast.
        ((EditText) search.findViewById(R.id.searchjob_et)).setText("   ");
        search.findViewById(R.id.searchjob_searchbut).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.searchjob_et)).setText(" line cook ");
        search.findViewById(R.id.searchjob_searchbut).performClick();
        AdvancedJobListActivity list = open(AdvancedJobListActivity.class, shadowOf(search).getNextStartedActivity());
        assertEquals("line cook", list.keyword);
        assertNotNull("no job list request", server.next("GET /", "line cook", "Chengdu"));
        assertEquals(0, list.jobs.size());

        // The category cloud: the first is selected, a tap searches for the tapped one.
        JobCategoryView cloud = (JobCategoryView) search.findViewById(R.id.searchjob_frameLayout);
        assertEquals(2, cloud.getChildCount());
        assertTrue(cloud.getChildAt(0).isSelected());
        cloud.getChildAt(1).performClick();
        list = open(AdvancedJobListActivity.class, shadowOf(search).getNextStartedActivity());
        assertEquals("Driver", list.keyword);

        // The Enter key searches too, once for a press and release.
        EditText field = (EditText) search.findViewById(R.id.searchjob_et);
        field.setText("cook");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("cook", open(AdvancedJobListActivity.class, shadowOf(search).getNextStartedActivity()).keyword);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void jobListFiltersAndPagesChangeTheRequest() throws Exception {
        SearchJobActivity search = open(SearchJobActivity.class, tile(R.id.home_title_seach));
        ((EditText) search.findViewById(R.id.searchjob_et)).setText("cook");
        search.findViewById(R.id.searchjob_searchbut).performClick();
        AdvancedJobListActivity list = open(AdvancedJobListActivity.class, shadowOf(search).getNextStartedActivity());
        String first = server.next("GET /", "cook");
        assertNotNull(first);

        // A salary pick sends the salary's id and starts again at page 1.
        list.findViewById(R.id.layout_money).performClick();
        Tag salary = (Tag) list.moneyPopup.listView.getAdapter().getItem(2);
        list.page = 3;
        list.moneyPopup.listView.performItemClick(null, 2, 2);
        idle();
        assertEquals(1, list.page);
        String filtered = server.next("GET /", "cook");
        assertEquals(salary.id, changed(first, filtered, ""));
        assertTrue(((TextView) list.findViewById(R.id.title_card)).getText().toString().contains(salary.name));

        // A county pick sends the county's name.
        list.findViewById(R.id.layout_address).performClick();
        list.addressPopup.listView.performItemClick(null, 1, 1);
        idle();
        String byCounty = server.next("GET /", "cook");
        assertEquals("Wuhou", changed(filtered, byCounty, ""));

        // Scrolling onto the footer asks for the next page.
        String page1 = byCounty;
        ListView jobs = (ListView) list.findViewById(R.id.advanced_jobs_list);
        jobs.layout(0, 0, 480, 800);
        shadowOf(jobs).getOnScrollListener().onScrollStateChanged(jobs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, list.page);
        assertEquals("2", changed(page1, server.next("GET /", "cook"), "1"));
    }

    @Test
    public void allJobsOpensASubCategoryInItsJobList() throws Exception {
        HashMap<JobCategory, ArrayList<JobCategory>> catering = new HashMap<JobCategory, ArrayList<JobCategory>>();
        JobCategory top = new JobCategory("10", "Catering"), waiterJobs = new JobCategory("102", "Waiter");
        catering.put(top, new ArrayList<JobCategory>(Arrays.asList(new JobCategory("101", "Cook"), waiterJobs)));
        JobRepository.allJobs.add(catering);
        AllJobActivity all = open(AllJobActivity.class, tile(R.id.home_alljob_button));

        TableLayout table = (TableLayout) all.findViewById(R.id.alljob_tablayout);
        View row = table.getChildAt(0);
        TextView name = (TextView) row.findViewById(R.id.alljob_item_name1);
        assertEquals("Catering", name.getText().toString());
        name.performClick();
        TableLayout sub = (TableLayout) row.findViewById(R.id.alljob_item_tablayout);
        assertEquals(View.VISIBLE, sub.getVisibility());
        TextView waiter = (TextView) sub.getChildAt(0).findViewById(R.id.alljob_item2_name2);
        assertEquals("Waiter", waiter.getText().toString());

        waiter.performClick();
        // The list reads the city, both categories and the keyword the tap sends, and asks for their jobs.
        AdvancedJobListActivity list = open(AdvancedJobListActivity.class, shadowOf(all).getNextStartedActivity());
        assertEquals("Chengdu", list.city.name);
        assertTrue(list.parentCategory == top && list.currentCategory == waiterJobs && "".equals(list.keyword));
        assertNotNull("no job list request", server.next("GET /", "Chengdu", "102"));
        assertEquals(0, list.jobs.size());

        // A second tap on the category folds its sub-categories away.
        name.performClick();
        assertEquals(View.GONE, sub.getVisibility());
    }

    @Test
    public void aHotChannelWhoseCityIsNotFoundByNameStillTakesFilterPicks() throws Exception {
        LevelMessage cook = new LevelMessage("101", "Cook"), waiter = new LevelMessage("102", "Waiter");
        cook.level = waiter.level = "2";
        JobRepository.hotChannels.add(waiter);
        HashMap<Tag, ArrayList<Tag>> tree = new HashMap<Tag, ArrayList<Tag>>();
        tree.put(new LevelMessage("10", "Catering"), new ArrayList<Tag>(Arrays.asList(cook, waiter)));
        AppCache.cityTree.add(tree);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.updateHotButtons();
        // The located name holds a served city's name, so the city is served, but no city bears that exact name.
        AppConfig.city = "Chengdu City";
        home.findViewById(R.id.home_hotsearch_button1).performClick();
        AdvancedJobListActivity list = open(AdvancedJobListActivity.class, shadowOf(home).getNextStartedActivity());
        assertNull(list.city);

        list.findViewById(R.id.layout_money).performClick();
        Tag salary = (Tag) list.moneyPopup.listView.getAdapter().getItem(2);
        list.moneyPopup.listView.performItemClick(null, 2, 2);
        list.findViewById(R.id.layout_jobs).performClick();
        list.jobsPopup.listView.performItemClick(null, 0, 0);
        idle();
        String title = ((TextView) list.findViewById(R.id.title_card)).getText().toString();
        assertTrue(title.contains(salary.name) && title.endsWith("Cook"));
    }

    @Test
    public void recommendedAsksTheServerAndStaysEmptyWithoutAnswer() throws Exception {
        RecommendedJobsActivity recommended = open(RecommendedJobsActivity.class, tile(R.id.home_recom));
        assertNotNull("no recommendation request", server.next("GET /"));
        ListView list = (ListView) recommended.findViewById(R.id.recommendedforyou_list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(recommended.getString(R.string.recom),
                ((TextView) recommended.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void nearbyTileAsksAroundTheDevicesFixAndFiltersChangeTheRequest() throws Exception {
        // A fix as the engine hands it to the app; the nearby title names its place, not the served city picked before.
        AppCache.cities.add(new City("1", "Beijing", null, "B", "beijing", "bj"));
        LLKCApplication.getInstance().setPickedCity("Beijing");
        BDLocation located = new BDLocation("{\"type\":61,\"latitude\":30.6578,\"longitude\":104.0657,\"city\":\"Chengdu\"}");
        LLKCApplication.getInstance().locationListener.onReceiveLocation(located);
        NearJobsActivity near = open(NearJobsActivity.class, tile(R.id.home_nearjob));
        assertTrue(((TextView) near.findViewById(R.id.title_card)).getText().toString().startsWith("Chengdu"));
        // The list waits for the device's next fix, then asks around it (and lets its callback go).
        Field callback = LLKCApplication.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        for (int i = 0; i < 20 && callback.get(LLKCApplication.getInstance()) != null; i++) {
            Thread.sleep(100);
            idle();
        }
        if (callback.get(LLKCApplication.getInstance()) != null) {
            // The engine gave no fix in time (its state is shared by the run): the same one again.
            LLKCApplication.getInstance().locationListener.onReceiveLocation(located);
        }
        assertEquals(String.valueOf(AppConfig.latitude), near.latitude);
        String first = server.next("GET /", near.latitude, near.longitude);
        assertNotNull("no nearby request", first);
        String fix = near.latitude;

        near.findViewById(R.id.layout_money).performClick();
        near.moneyFilter.listView.performItemClick(null, 3, 3);
        idle();
        String bySalary = server.next("GET /", fix);
        assertTrue(!first.equals(bySalary));
        assertEquals(near.getString(R.string.salary3), near.salaryLabel);

        near.findViewById(R.id.layout_distance).performClick();
        near.distanceFilter.listView.performItemClick(null, 2, 2);
        idle();
        String byDistance = server.next("GET /", fix);
        assertTrue(!bySalary.equals(byDistance));
        assertEquals(1, near.page);
        // No answer: the list stays empty.
        assertEquals(0, near.jobs.size());
    }

    @Test
    public void aNearbyPageLeftBeforeItsFixTakesNoLaterFix() throws Exception {
        Intent nearby = tile(R.id.home_nearjob);
        // From here the device's fixes name no place, so the page keeps waiting for one that does.
        System.setProperty("llkc.location.city", "");
        NearJobsActivity near = Robolectric.buildActivity(NearJobsActivity.class, nearby)
                .setup().pause().stop().destroy().get();
        LLKCApplication.getInstance().locationListener.onReceiveLocation(
                new BDLocation("{\"type\":61,\"latitude\":10.5,\"longitude\":20.5,\"city\":\"Chengdu\"}"));
        assertTrue(!"10.5".equals(near.latitude));
    }
}
