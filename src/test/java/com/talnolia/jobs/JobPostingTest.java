/*
 * Tests the employer's job management screens with a LoopbackServer that never answers, AsyncTasks
 * that run inline, and a logged-in account. The helpers open the management list, fill in
 * JobPostActivity through its drop-downs (PopupWindow lists), and run its pickers. Each picker is
 * a chain started for a result, through the picker and Level2Activity, with every result passed
 * back by hand. Each test checks the request the server recorded, the toast shown when nothing
 * answers, and what stays in the list or in FinalDb. JobRecords are stored in FinalDb under the
 * same type tag the list's load task uses, so the list can be served from that cache. Teardown
 * clears the static caches, the category tree and the JobRecord rows.
 */
package com.talnolia.jobs;

import static com.talnolia.jobs.EmployerScreensTest.click;
import static com.talnolia.jobs.EmployerScreensTest.idle;
import static com.talnolia.jobs.EmployerScreensTest.logIn;
import static com.talnolia.jobs.EmployerScreensTest.open;
import static com.talnolia.jobs.EmployerScreensTest.toast;
import static com.talnolia.jobs.EmployerScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The employer's job management: the list of posted jobs (cached in FinalDb per account), delete,
 * and the post form with its category and area pickers, against a loopback server that answers
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class JobPostingTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // Running the executor's work on the calling thread makes every AsyncTask finish inside
        // the click that starts it, so requests are recorded before the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = LoopbackServer.job();
        // The logged-in account's name and password are what the list, delete and post requests
        // are expected to carry.
        logIn(2);
        // The category tree the post form offers (loaded once per run).
        HashMap<Tag, ArrayList<Tag>> catering = new HashMap<Tag, ArrayList<Tag>>();
        // One top category with two children: the pickers take the first row at each level, which
        // yields Catering and then Cook.
        catering.put(new JobCategory("c1", "Catering"),
                new ArrayList<Tag>(Arrays.asList(new JobCategory("c11", "Cook"), new JobCategory("c12", "Waiter"))));
        // JobRepository.D is static, so tearDown must clear it or the tree would build up across
        // tests.
        JobRepository.D.add(catering);
    }

    @After
    public void tearDown() throws Exception {
        // The server is closed and the task executor is reset before the static caches and the
        // stored JobRecords are cleared for the next test.
        server.close();
        ShadowPausedAsyncTask.reset();
        AppConfig.clear();
        JobRepository.D.clear();
        AppCache.cities.clear();
        AppCache.firstLetters.clear();
        AppCache.citiesByLetter.clear();
        AppCache.letterPositions.clear();
        AppCache.letterPositionMap.clear();
        FinalDb.create(RuntimeEnvironment.getApplication()).deleteByWhere(JobRecord.class, null);
    }

    /** A job as the list's load task caches it: stamped with the account and the task's own type tag. */
    private static JobRecord job(String account, String id, String name) throws Exception {
        // The task's private decode is reached by reflection, so the stored tag always matches
        // what the list's load task computes, without the string being written here.
        Method stamp = Class.forName(JobManageActivity.class.getName() + "$LoadJobsTask")
                .getDeclaredMethod("decode", int.class, int.class, int.class);
        stamp.setAccessible(true);
        JobRecord job = new JobRecord();
        job.setAccount(account);
        // The numbers are passed through unchanged; the test relies only on decode returning the
        // same tag the task uses.
        job.setType((String) stamp.invoke(null, 12, -1, 14));
        job.jobid = id;
        job.name = name;
        // The area is sent with a delete, which the delete test checks.
        job.area = "Chengdu";
        job.fabu_date = "2024-05-01";
        job.peonumber = "3";
        job.address = "1 Main St";
        job.description = "Bake bread every morning.";
        job.demand = "Two years in a bakery, early riser.";
        job.contacts_name = "Ms Li";
        job.tel = "13800000000";
        job.tags = "Meals";
        return job;
    }

    private static JobManageActivity manage() {
        // Opening the list makes it read the cache for the account, or ask the server when nothing
        // is cached.
        return open(JobManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobManageActivity.class));
    }

    private static View row(JobManageActivity manage, int position) {
        ListView list = (ListView) manage.findViewById(R.id.jpost_listv);
        // Builds a fresh row view for the position, so its buttons can be clicked without layout.
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks a row of a drop-down the form opens under one of its fields. */
    private static void drop(Activity form, int field, int row) {
        form.findViewById(field).performClick();
        // The drop-down is a PopupWindow, found as the latest one the application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.popupwindow_pulldown_list);
        list.performItemClick(null, row, row);
    }

    /** Follows a picker the form starts for a result through to its second level, and hands the pick back. */
    private static void pick(Activity form, int field, Class<? extends Activity> first) {
        // The field's click starts the picker for a result.
        form.findViewById(field).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        // Each started screen gets its own copy of the intent, as on a device.
        Activity picker = open(first, new Intent(asked.intent));
        // The area picker needs its city list first; the category picker already has
        // JobRepository.D.
        if (picker instanceof AreaPickerActivity) {
            // The city list as the picker's load task hands it on.
            ((AreaPickerActivity) picker).new CityLoadTask().onPostExecute(Arrays.asList(
                    new City("28", "Chengdu", new String[] {"Jinjiang", "Wuhou"}, "C", "chengdu", "cd")));
            ((ListView) picker.findViewById(R.id.listv)).performItemClick(null, 1, 1);
        } else {
            ((ListView) picker.findViewById(R.id.level1_listv)).performItemClick(null, 0, 0);
        }
        // The first-level pick starts Level2Activity for the counties or the child categories.
        ShadowActivity.IntentForResult second = shadowOf(picker).getNextStartedActivityForResult();
        Level2Activity level2 = open(Level2Activity.class, new Intent(second.intent));
        ((ListView) level2.findViewById(R.id.level1_listv)).performItemClick(null, 0, 0);
        // Level2's first row (Jinjiang, or Cook) goes back to the picker, which must then finish.
        shadowOf(picker).receiveResult(second.intent, shadowOf(level2).getResultCode(), shadowOf(level2).getResultIntent());
        assertTrue(picker.isFinishing());
        // The picker's result reaches the form, and idle lets the form update its field text.
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Every queued start is drained so later calls to getNextStartedActivity see only the
        // test's own starts.
        idle();
        // Forget the pickers' own starts.
        while (shadowOf(form).getNextStartedActivity() != null) {
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void jobListShowsWhatFinalDbHoldsForTheAccount() throws Exception {
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication());
        // Two records belong to the logged-in account and one to another, so the list must filter
        // by account.
        db.save(job("acme", "j-1", "Baker"));
        db.save(job("other", "j-2", "Driver"));
        db.save(job("acme", "j-3", "Cook"));

        JobManageActivity manage = manage();

        ListView list = (ListView) manage.findViewById(R.id.jpost_listv);
        // Only the two records of the logged-in account are shown, in the order they were saved.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Baker", ((TextView) row(manage, 0).findViewById(R.id.item_listv_jpost_tv_name)).getText().toString());
        assertEquals("Cook", ((TextView) row(manage, 1).findViewById(R.id.item_listv_jpost_tv_name)).getText().toString());
        // With these stored values the state column shows the overdue string.
        assertEquals(manage.getString(R.string.overdue),
                ((TextView) row(manage, 0).findViewById(R.id.item_listv_jpost_tv_state)).getText().toString());
        // Cached records are enough, so no list request reaches the server.
        assertFalse("the cache was enough", server.has("POST /" + ApiUrls.messageListUrl));
    }

    @Test
    public void withNothingCachedTheListIsAskedOfTheServer() throws Exception {
        JobManageActivity manage = manage();

        // With an empty cache the list asks the server instead.
        String asked = server.next("POST /" + ApiUrls.messageListUrl);
        assertNotNull("the jobs were not asked for", asked);
        // The request carries the account's name and its password as form values.
        assertTrue(asked, asked.contains("=acme") && asked.contains("=pw123"));
        // Without an answer the list shows the jpostManage2 toast and stays empty.
        assertEquals(manage.getString(R.string.jpostManage2), toast());
        assertEquals(0, ((ListView) manage.findViewById(R.id.jpost_listv)).getAdapter().getCount());
    }

    @Test
    public void deleteSendsTheJobAndKeepsItWhenUnanswered() throws Exception {
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication());
        db.save(job("acme", "j-1", "Baker"));
        JobManageActivity manage = manage();

        row(manage, 0).findViewById(R.id.item_listv_jpost_btn_delete).performClick();
        // The delete request runs inline; idle lets its failure result reach the UI.
        idle();

        String sent = server.next("POST /" + ApiUrls.applyJobUrl);
        assertNotNull("no delete request", sent);
        // The job id is the last value in the body, after the account and the area.
        assertTrue(sent, sent.contains("=acme") && sent.contains("=Chengdu") && sent.endsWith("=j-1"));
        assertEquals(manage.getString(R.string.delete_fail), toast());
        assertEquals(1, ((ListView) manage.findViewById(R.id.jpost_listv)).getAdapter().getCount());
        // An unanswered delete keeps the job both in the list and in FinalDb.
        assertEquals(1, db.findAllByWhere(JobRecord.class, null).size());
    }

    @Test
    public void deleteOfAJobWithoutAnAreaIsSent() throws Exception {
        JobRecord noArea = job("acme", "j-1", "Baker");
        // The area is null here, so the request has to be built without it.
        noArea.area = null;
        FinalDb.create(RuntimeEnvironment.getApplication()).save(noArea);
        JobManageActivity manage = manage();

        row(manage, 0).findViewById(R.id.item_listv_jpost_btn_delete).performClick();
        idle();

        String sent = server.next("POST /" + ApiUrls.applyJobUrl);
        assertNotNull("no delete request", sent);
        // The request is still sent and still ends with the job id.
        assertTrue(sent, sent.endsWith("=j-1"));
    }

    @Test
    public void postFormChecksItsFieldsInOrder() throws Exception {
        // click returns the intent the tap started, which open turns into the form.
        JobPostActivity form = open(JobPostActivity.class, click(manage(), R.id.jpost_relayout_publish_job));
        // Each commit stops at the first failing field and shows its toast, so the fields are
        // checked in a fixed order.
        click(form, R.id.jpost_btn_commit);
        assertEquals(form.getString(R.string.input_gwname), toast());
        type(form, R.id.jpost_et_name, "Baker");
        // The head count is filled in together with the name, so the next stop is the salary.
        type(form, R.id.jpost_et_num, "3");
        click(form, R.id.jpost_btn_commit);
        assertEquals(form.getString(R.string.gw_salary), toast());
        drop(form, R.id.jpost_tv_salary, 1);
        click(form, R.id.jpost_btn_commit);
        assertEquals(form.getString(R.string.gw_type), toast());
        pick(form, R.id.jpost_tv_classify, LevelListActivity.class);
        // A short description fails on its length with gw_consmall, and the longer text below
        // passes.
        type(form, R.id.jpost_et_describ, "Bake.");
        click(form, R.id.jpost_btn_commit);
        assertEquals(form.getString(R.string.gw_consmall), toast());
        type(form, R.id.jpost_et_describ, "Bake bread every morning.");
        // A short demand fails on its length with gw_yqsmall.
        type(form, R.id.jpost_et_demand, "Two years.");
        click(form, R.id.jpost_btn_commit);
        assertEquals(form.getString(R.string.gw_yqsmall), toast());
        type(form, R.id.jpost_et_demand, "Two years in a bakery, early riser.");
        drop(form, R.id.jpost_tv_days, 0);
        click(form, R.id.jpost_btn_commit);
        assertEquals(form.getString(R.string.gw_city), toast());
        pick(form, R.id.jpost_tv_area, AreaPickerActivity.class);
        // A 40-character address is rejected as too long with arer_long.
        type(form, R.id.jpost_et_addr, "0123456789012345678901234567890123456789");
        click(form, R.id.jpost_btn_commit);
        assertEquals(form.getString(R.string.arer_long), toast());
        type(form, R.id.jpost_et_addr, "1 Main St");
        click(form, R.id.jpost_btn_commit);
        // Everything up to the contact fields passes, so the next stop is the contact name.
        assertEquals(form.getString(R.string.input_telname), toast());
        // No post request is sent at any of these stops.
        assertFalse(server.has("POST /" + ApiUrls.resumeDetailUrl));
    }

    @Test
    public void pickersHandBackTheCategoryAndTheArea() throws Exception {
        JobPostActivity form = open(JobPostActivity.class, click(manage(), R.id.jpost_relayout_publish_job));

        pick(form, R.id.jpost_tv_classify, LevelListActivity.class);
        pick(form, R.id.jpost_tv_area, AreaPickerActivity.class);

        String category = text(form, R.id.jpost_tv_classify);
        // The category field shows the top name followed by the child name.
        assertTrue(category, category.startsWith("Catering") && category.endsWith("Cook"));
        String area = text(form, R.id.jpost_tv_area);
        // The area field shows the city followed by the county.
        assertTrue(area, area.startsWith("Chengdu") && area.endsWith("Jinjiang"));
    }

    @Test
    public void aNewPostSendsTheFormAndStaysWhenUnanswered() throws Exception {
        JobPostActivity form = open(JobPostActivity.class, click(manage(), R.id.jpost_relayout_publish_job));
        server.has("POST /" + ApiUrls.messageListUrl);
        type(form, R.id.jpost_et_name, "Baker");
        type(form, R.id.jpost_et_num, "3");
        drop(form, R.id.jpost_tv_salary, 1);
        pick(form, R.id.jpost_tv_classify, LevelListActivity.class);
        type(form, R.id.jpost_et_describ, "Bake bread every morning.");
        type(form, R.id.jpost_et_demand, "Two years in a bakery, early riser.");
        drop(form, R.id.jpost_tv_days, 0);
        pick(form, R.id.jpost_tv_area, AreaPickerActivity.class);
        type(form, R.id.jpost_et_addr, "1 Main St");
        // Two tag rows are picked, and the field keeps both, from tag1 through tag3.
        drop(form, R.id.jpost_tv_tag, 0);
        drop(form, R.id.jpost_tv_tag, 2);
        type(form, R.id.jpost_et_linkman, "Ms Li");
        type(form, R.id.jpost_et_phone, "13800000000");
        String tags = text(form, R.id.jpost_tv_tag);
        assertTrue(tags, tags.startsWith(form.getString(R.string.tag1)) && tags.endsWith(form.getString(R.string.tag3)));

        // A non-null intent here would mean the form moved on to another screen.
        Intent next = click(form, R.id.jpost_btn_commit);

        String sent = server.next("POST /" + ApiUrls.resumeDetailUrl);
        assertNotNull("no post request", sent);
        // Every typed or picked value must appear as a whole form value, ending at & or at the end
        // of the body.
        List<String> values = Arrays.asList("acme", "pw123", "Baker", "3", "Bake bread every morning.",
                "Two years in a bakery, early riser.", "1 Main St", "Ms Li", "13800000000", tags,
                text(form, R.id.jpost_tv_area));
        for (String value : values) {
            assertTrue(value + " in " + sent, sent.contains("=" + value + "&") || sent.endsWith("=" + value));
        }
        // The category is sent by its ids, not by its shown names.
        assertTrue(sent, sent.contains("c1") && sent.contains("c11"));
        assertEquals(form.getString(R.string.submit_fail), toast());
        // The unanswered post shows submit_fail and starts nothing, so the form stays open.
        assertNull(next);
    }

    @Test
    public void editOpensTheFormWithTheJobAndSendsItsId() throws Exception {
        FinalDb.create(RuntimeEnvironment.getApplication()).save(job("acme", "j-1", "Baker"));
        JobManageActivity manage = manage();
        row(manage, 0).findViewById(R.id.item_listv_jpost_btn_edit).performClick();
        JobPostActivity form = open(JobPostActivity.class, shadowOf(manage).getNextStartedActivity());

        assertEquals("Baker", text(form, R.id.jpost_et_name));
        // The name is shown but disabled, so an edit cannot change it.
        assertFalse(form.findViewById(R.id.jpost_et_name).isEnabled());
        assertEquals("1 Main St", text(form, R.id.jpost_et_addr));
        // The tag field is filled from the record's stored tags.
        assertEquals("Meals", text(form, R.id.jpost_tv_tag));

        // Salary, category and days are chosen again before committing.
        drop(form, R.id.jpost_tv_salary, 0);
        pick(form, R.id.jpost_tv_classify, LevelListActivity.class);
        drop(form, R.id.jpost_tv_days, 1);
        click(form, R.id.jpost_btn_commit);

        String sent = server.next("POST /" + ApiUrls.resumeDetailUrl);
        assertNotNull("no edit request", sent);
        // The edit request carries the stored job id, name and area as full values.
        assertTrue(sent, sent.contains("=j-1&") && sent.contains("=Baker&") && sent.contains("=Chengdu&"));
    }

    @Test
    public void editOfAJobWithOnlyATopCategorySendsThatCategory() throws Exception {
        JobRecord saved = job("acme", "j-1", "Baker");
        // The stored category is only the top id, with no child.
        saved.classify = "c1";
        FinalDb.create(RuntimeEnvironment.getApplication()).save(saved);
        JobManageActivity manage = manage();
        row(manage, 0).findViewById(R.id.item_listv_jpost_btn_edit).performClick();
        JobPostActivity form = open(JobPostActivity.class, shadowOf(manage).getNextStartedActivity());

        // The category picker is not used here, so the request must fall back on the stored top
        // id.
        drop(form, R.id.jpost_tv_salary, 0);
        drop(form, R.id.jpost_tv_days, 1);
        click(form, R.id.jpost_btn_commit);

        String sent = server.next("POST /" + ApiUrls.resumeDetailUrl);
        assertNotNull("no edit request", sent);
        // The top id c1 is sent as a whole value.
        assertTrue(sent, sent.contains("=c1&") || sent.endsWith("=c1"));
    }
}
