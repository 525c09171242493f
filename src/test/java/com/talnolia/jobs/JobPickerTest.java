/*
 * Tests two pickers that callers start for a result. The area picker lists cities by first letter
 * and then counties through Level2Activity. The category picker lists top categories and then
 * their children through Level2Activity. Each test feeds the data by hand, clicks rows, and passes
 * each child's result back with receiveResult. It then reads the extras of the finishing picker or
 * the state of the caller. Setup fills AppCache.cities and builds HomeActivity. Teardown empties
 * the static letter indexes that grouping builds, so they do not carry into the next test.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The city picker (A-Z list, then counties) and the two-level category picker, started as their
 * callers start them, handing their choice back.
 */
@RunWith(RobolectricTestRunner.class)
public class JobPickerTest extends JobsTestBase {

    /**
     * The home page is built for every test, and the first test uses it as the caller.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppCache.cities.add(new City("28", "Chengdu", new String[] {"Wuhou", "Jinjiang"}, "C", "chengdu", "cd"));
        AppCache.cities.add(new City("1", "Beijing", new String[] {"Haidian"}, "B", "beijing", "bj"));
        // Two cities under B and one under C give the grouping two sections; only Chengdu has the
        // two counties the county test uses.
        AppCache.cities.add(new City("3", "Baoding", null, "B", "baoding", "bd"));
        // The page the app starts on; its resume makes the home city the picker's default (none yet).
        AppConfig.defaultCity = null;
        // setup() runs create, start and resume, so the home page's resume work has already run.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Requests the home page made while starting are dropped, so each test sees only its own.
        server.clear();
    }

    @After
    public void tearDown() throws Exception {
        AppConfig.defaultCity = null;
        AppCache.firstLetters.clear();
        AppCache.citiesByLetter.clear();
        AppCache.letterPositions.clear();
        AppCache.letterPositionMap.clear();
    }

    /**
     * Every extra is collected whatever its key, so the tests check what came back without relying
     * on key names.
     */
    static ArrayList<Object> values(Intent intent) {
        ArrayList<Object> values = new ArrayList<Object>();
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) values.add(extras.get(key));
        return values;
    }

    /** The picker's list once its cities are in: the default city first, then A-Z groups. */
    static ListView loaded(AreaPickerActivity picker) {
        // The city load gets no answer, so grouping is run directly on AppCache.cities and the
        // adapter is told to redraw.
        picker.groupCitiesByLetter();
        picker.cityAdapter.notifyDataSetChanged();
        return (ListView) picker.findViewById(R.id.listv);
    }

    @Test
    public void homeCityPickReturnsTheCity() throws Exception {
        home.findViewById(R.id.home_title_position).performClick();
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        AreaPickerActivity picker = JobSearchTest.open(AreaPickerActivity.class, request.intent);
        assertTrue("the city list is asked for", server.next("GET /") != null);

        ListView list = loaded(picker);
        // Groups: the default city, then B (Beijing, Baoding), then C (Chengdu).
        assertEquals("Chengdu", ((City) list.getAdapter().getItem(0)).name);
        assertEquals("Baoding", ((City) list.getAdapter().getItem(2)).name);
        // The C section therefore begins at 3, after the default row and the two B cities.
        assertEquals(3, picker.cityAdapter.getPositionForSection('C'));
        // Position 1 is Beijing; the picker finishes at once because the home page's request does
        // not go on to counties.
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // receiveResult passes the picker's result to the home page as its onActivityResult would
        // receive it.
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JobSearchTest.idle();
        // The title shows a shortened form of the name, while AppConfig.city keeps the full name.
        assertEquals("Bei", ((TextView) home.findViewById(R.id.home_title_tv_position)).getText().toString());
        assertEquals("Beijing", AppConfig.city);
    }

    @Test
    public void cityThenCountyComesBackToTheCaller() throws Exception {
        // The job post screen starts the picker without the city-only extra.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AreaPickerActivity.class);
        // The from extra is handed back in the result, which the check for "post" below proves.
        start.putExtra("from", "post");
        AreaPickerActivity picker = JobSearchTest.open(AreaPickerActivity.class, start);
        // The first row: the home city.
        loaded(picker).performItemClick(null, 0, 0);
        // Picking a city here starts the county level instead of finishing.
        IntentForResult counties = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(200, counties.requestCode);
        Level2Activity level2 = JobSearchTest.open(Level2Activity.class, counties.intent);
        ListView list = (ListView) level2.findViewById(R.id.level1_listv);
        // The county list shows Chengdu's two counties.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second county, Jinjiang.
        list.performItemClick(null, 1, 1);
        assertTrue(level2.isFinishing());

        // The county result goes back to the area picker, which then finishes with its own result.
        shadowOf(picker).receiveResult(counties.intent, Activity.RESULT_OK, shadowOf(level2).getResultIntent());
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Object> picked = values(result);
        assertTrue(picked.toString(), picked.contains("post"));
        boolean county = false, city = false;
        for (Object v : picked) {
            // The county comes back as a Tag and the city as a City, so both types are searched
            // among the values.
            county |= v instanceof Tag && "Jinjiang".equals(((Tag) v).name);
            city |= v instanceof City && "Chengdu".equals(((City) v).name);
        }
        assertTrue(picked.toString(), county && city);
    }

    @Test
    public void levelListThenLevel2ReturnsTheCategory() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LevelListActivity.class);
        start.putExtra("from", "specialty");
        LevelListActivity levels = JobSearchTest.open(LevelListActivity.class, start);
        assertTrue("the categories are asked for", server.next("GET /") != null);
        ListView list = (ListView) levels.findViewById(R.id.level1_listv);
        // The list stays empty until the categories arrive, and the server never sends them.
        assertEquals(0, list.getAdapter().getCount());

        // The tree as the load task keeps it.
        HashMap<JobCategory, ArrayList<JobCategory>> it = new HashMap<JobCategory, ArrayList<JobCategory>>();
        it.put(new JobCategory("20", "IT"), new ArrayList<JobCategory>(Arrays.asList(
                new JobCategory("201", "Tester"), new JobCategory("202", "Developer"))));
        levels.levelGroups.add(it);
        levels.adapter.notifyDataSetChanged();
        // Row 0 is IT, and the click starts the second level with IT's children.
        list.performItemClick(null, 0, 0);
        IntentForResult second = shadowOf(levels).getNextStartedActivityForResult();
        assertEquals(200, second.requestCode);

        Level2Activity level2 = JobSearchTest.open(Level2Activity.class, second.intent);
        ListView subs = (ListView) level2.findViewById(R.id.level1_listv);
        // The children keep their list order, so Developer is at position 1.
        assertEquals("Developer", ((JobCategory) subs.getAdapter().getItem(1)).name);
        subs.performItemClick(null, 1, 1);
        // The second level's result goes back to the category picker, which finishes with it.
        shadowOf(levels).receiveResult(second.intent, Activity.RESULT_OK, shadowOf(level2).getResultIntent());
        assertTrue(levels.isFinishing());
        boolean developer = false;
        for (Object v : values(shadowOf(levels).getResultIntent())) {
            // The result carries the child category, identified by its id.
            developer |= v instanceof JobCategory && "202".equals(((JobCategory) v).id);
        }
        assertTrue(developer);
    }
}
