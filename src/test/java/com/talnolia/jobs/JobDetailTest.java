/*
 * Drives the job detail screen through Robolectric without any answer from the server. The helper
 * opens the search list and hands it one job row. It taps that row and then fills the detail page
 * by passing a hand-built job to the load task. Each test starts from that filled page and checks
 * one path: collecting into FinalDb and the saved-jobs list, the report screen, and the call, SMS,
 * share, nearby and related-job actions. The last test covers the news tile's list and its web
 * page. Setup adds one city to the static AppCache, and teardown clears the in-memory account.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.llkc.R;
import com.nortetix.llkc.ui.LLKCApplication;

import java.util.ArrayList;
import java.util.Arrays;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A job's detail page opened from the job list: collecting it into the saved jobs and deleting it
 * there, reporting it, and the news tile's pages, against a job server that answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class JobDetailTest extends JobsTestBase {

    @Before
    public void setUp() throws Exception {
        // AppCache.cities is static and shared by every screen here; the news test expects the
        // notice request to carry this city's name.
        AppCache.cities.add(new City("28", "Chengdu", null, "C", "chengdu", "cd"));
    }

    @After
    public void tearDown() throws Exception {
        // A test can leave an account in this static field, and clearing it keeps
        // collectNeedsALogin from seeing an earlier test's login.
        AppConfig.account = null;
    }

    /** The detail page of a job in the search result list, as the list opens it. */
    private JobDetailActivity detailFromList() throws Exception {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), AdvancedJobListActivity.class);
        // The list reads its search terms from the extras, so it gets a Bundle that holds none.
        search.putExtras(new Bundle());
        AdvancedJobListActivity list = JobSearchTest.open(AdvancedJobListActivity.class, search);
        // An empty JSONObject gives a blank record, and the fields the row shows are then set
        // directly instead of being parsed.
        JobData.ApplyRecord row = new JobData.ApplyRecord(new JSONObject());
        row.jobid = "42";
        row.jobname = "Line cook";
        row.salary_min = "3000";
        row.salary_max = "4000";
        // The rows are handed straight to showJobs because the server never answers the list's own
        // load.
        list.new JobLoadTask(false).showJobs(new ArrayList<JobData.ApplyRecord>(Arrays.asList(row)));
        // Runs the posted UI work so the adapter holds the row before it is clicked.
        JobSearchTest.idle();
        ListView jobs = (ListView) list.findViewById(R.id.advanced_jobs_list);
        // Drops earlier requests so server.next below can only find the one the tap causes.
        server.clear();
        // A null view is enough here, and position 0 is the single row added above.
        jobs.performItemClick(null, 0, 0);
        JobDetailActivity detail = JobSearchTest.open(JobDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // The detail page asks for job 42, which proves the id travelled in the intent the list
        // started.
        assertNotNull("the job is asked for", server.next("GET /", "42"));

        // The server's job, as the load task hands it on.
        CompanyItem job = new CompanyItem(new JSONObject());
        job.jobId = "42";
        job.name = "Line cook";
        job.salary_min = "3000";
        job.salary_max = "4000";
        job.tel = "02812345678";
        job.fabu_date = "2024-05-01";
        // applyResult stands in for the server's reply, and the telephone field gives the call and
        // share actions something to show.
        detail.new LoadJobTask("42", null).applyResult(job);
        JobSearchTest.idle();
        // The name only appears after applyResult and the idle run, so this check proves the page
        // is bound before any test uses it.
        assertEquals("Line cook", ((TextView) detail.findViewById(R.id.details_job_name)).getText().toString());
        return detail;
    }

    @Test
    public void collectedJobShowsInSavedJobsAndLongPressDeletesIt() throws Exception {
        JobDetailActivity detail = detailFromList();
        // A login saved before the app started again: the account is not in memory yet.
        LLKCApplication.getInstance().setLoggedIn(true);
        // The login is stored through the application the way a past session leaves it, so the
        // collect click has to read it from there.
        LLKCApplication.getInstance().saveAccount("alice");
        // Cleared so the request found next comes from the collect click.
        server.clear();
        detail.findViewById(R.id.details_collection).performClick();
        // Collecting also posts to the report URL with the job's id.
        assertNotNull("the collect action is reported", server.next("POST /" + ApiUrls.reportUrl + " ", "42"));
        // A second collect keeps one copy.
        detail.findViewById(R.id.details_collection).performClick();

        // As the personal centre's "my saved jobs" row starts it.
        CollectActivity saved = JobSearchTest.open(CollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
        ListView list = (ListView) saved.findViewById(R.id.mycollect_work_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One row after two collect clicks shows that the second click did not store a duplicate.
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row to read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Line cook", ((TextView) row.findViewById(R.id.jobname)).getText().toString());

        // The long-press listener is called directly; it opens a confirmation dialog instead of
        // deleting at once.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms, and the idle run lets the deletion finish before the
        // counts are read.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobSearchTest.idle();
        assertEquals(0, list.getAdapter().getCount());
        // The adapter and the FinalDb table must both be empty, so deleting removes the job from
        // memory and from storage.
        assertEquals(0, FinalDb.create(saved).findAll(CompanyItem.class).size());
    }

    @Test
    public void collectNeedsALogin() throws Exception {
        JobDetailActivity detail = detailFromList();
        // No login is stored in this test, so the click must stop short of saving.
        detail.findViewById(R.id.details_collection).performClick();
        // Only the toast's presence is checked here, not its wording.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, FinalDb.create(detail).findAll(CompanyItem.class).size());
    }

    @Test
    public void reportSendsTheJobAndTheUsersText() throws Exception {
        JobDetailActivity detail = detailFromList();
        detail.findViewById(R.id.report_rel).performClick();
        // The report screen takes its job id from the intent the detail page started.
        ContactActivity2 report = JobSearchTest.open(ContactActivity2.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("42", report.jobId);

        // This choice is what puts the report_full string into the request checked below.
        report.findViewById(R.id.zhaoman).performClick();
        ((EditText) report.findViewById(R.id.input_et)).setText("The post was filled last week");
        server.clear();
        report.findViewById(R.id.tijiao_button).performClick();
        // Any request to the report URL is accepted; its body is checked next.
        String sent = server.next("POST /" + ApiUrls.reportUrl + " ");
        assertNotNull("no report request", sent);
        // The body must hold the job id, the typed text and the chosen reason's text together.
        assertTrue(sent, sent.contains("42") && sent.contains("The post was filled last week")
                && sent.contains(report.getString(R.string.report_full)));
        // No answer: the report is not taken, and a toast says so.
        JobSearchTest.idle();
        // With no answer the report screen shows submit_fail rather than a success message.
        assertEquals(report.getString(R.string.submit_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callSmsShareNearbyAndRelatedJobs() throws Exception {
        JobDetailActivity detail = detailFromList();
        CompanyItem related = new CompanyItem(new JSONObject());
        related.jobId = "43";
        related.name = "Waiter";
        // The related job is added to the bound job, and bindJobData redraws the page from it.
        detail.job.getMlist().add(related);
        // The number is replaced before rebinding, so the phone dialog must show this one and not
        // the one set by the helper.
        detail.job.tel = "13812345678";
        detail.bindJobData();
        // One related job fills the first slot and hides the second with GONE.
        assertEquals("Waiter", ((TextView) detail.findViewById(R.id.details_job_related_01)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.details_job_related02).getVisibility());

        // The phone dialog lists the number: call, then SMS.
        detail.findViewById(R.id.details_phonecall).performClick();
        // The phone dialog builds its rows from a list adapter; row 0 is the only number.
        ListView phones = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_phonecall_listview);
        View row = phones.getAdapter().getView(0, null, phones);
        assertEquals("13812345678", ((TextView) row.findViewById(R.id.detail_list_phone)).getText().toString());
        row.findViewById(R.id.tel_button).performClick();
        // The call intent's data URI ends with the number, and so does the SMS intent below.
        assertTrue(shadowOf(detail).getNextStartedActivity().getData().toString().endsWith("13812345678"));
        row.findViewById(R.id.sms_button).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getData().toString().endsWith("13812345678"));

        // The share dialog's SMS carries the job's name.
        detail.findViewById(R.id.details_share).performClick();
        // The share dialog's SMS button starts an activity whose extras carry the text.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.details_share_msg).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        // The whole extras bundle is searched as a string, so the key the text sits under does not
        // matter.
        assertTrue(String.valueOf(sms.getExtras()), sms.getExtras().toString().contains("Line cook"));

        // Nearby hands the job's place to the nearby list.
        detail.job.lat = "30.6578";
        // Latitude and longitude are set after binding, which shows the nearby click reads them
        // when tapped.
        detail.job.lng = "104.0657";
        detail.findViewById(R.id.details_near).performClick();
        Intent near = shadowOf(detail).getNextStartedActivity();
        assertEquals(NearJobsActivity.class.getName(), near.getComponent().getClassName());
        // The extras handed to NearJobsActivity must contain the longitude.
        assertTrue(near.getExtras().toString(), near.getExtras().toString().contains("104.0657"));

        // A related job becomes the page's job and is asked for.
        server.clear();
        // The clickable container for the first related slot is tapped, not its text view.
        detail.findViewById(R.id.details_job_related01).performClick();
        JobSearchTest.idle();
        assertEquals("43", detail.jobId);
        // Switching to the related job makes the page ask the server for job 43.
        assertNotNull("the related job is asked for", server.next("GET /", "43"));

        // The shown job has no related jobs: a second tap does nothing, and the share text names it once.
        detail.findViewById(R.id.details_job_related01).performClick();
        JobSearchTest.idle();
        // The related job 43 has no related jobs of its own, so the id stays the same.
        assertEquals("43", detail.jobId);
        detail.findViewById(R.id.details_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.details_share_msg).performClick();
        String text = String.valueOf(shadowOf(detail).getNextStartedActivity().getExtras());
        // indexOf equal to lastIndexOf shows one occurrence of the related name, and the missing
        // first name shows the share text no longer holds the old job's name.
        assertTrue(text, text.indexOf("Waiter") >= 0 && text.indexOf("Waiter") == text.lastIndexOf("Waiter")
                && !text.contains("Line cook"));
    }

    @Test
    public void newsTileListsNoticesAndANoticeOpensItsPage() throws Exception {
        // The news screen is started the way the home tile starts it.
        NewJobsActivity news = JobSearchTest.open(NewJobsActivity.class, JobSearchTest.tile(R.id.home_layout_newsomething));
        // The notice list request carries the city name that setUp added.
        assertNotNull("no notice request", server.next("POST /" + ApiUrls.noticeListUrl + " ", "Chengdu"));
        // With no answer the screen shows the nodata toast.
        assertEquals(news.getString(R.string.nodata), ShadowToast.getTextOfLatestToast());

        NovelItem item = new NovelItem(new JSONObject());
        item.setName("Hiring week");
        item.setUrl("http://127.0.0.1:1/news/3.html");
        // One issue holding one item makes a list of a single row.
        NovelUpdate issue = new NovelUpdate(new JSONObject());
        issue.setDate("2024-05-02");
        issue.setNoveltyList(new ArrayList<NovelItem>(Arrays.asList(item)));
        // onPostExecute is called directly with the data the load task would have delivered.
        news.new NoticeLoadTask("Chengdu").onPostExecute(new ArrayList<NovelUpdate>(Arrays.asList(issue)));
        ListView list = (ListView) news.findViewById(R.id.new_situation_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hiring week", ((TextView) row.findViewById(R.id.newsituaion_one_textview)).getText().toString());
        // The row's second slot has no item, so it is INVISIBLE and still keeps its layout space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.newsituaion_two).getVisibility());

        // Tapping the first slot starts WebActivity for that item.
        row.findViewById(R.id.newsituaion_one).performClick();
        WebActivity page = JobSearchTest.open(WebActivity.class, shadowOf(news).getNextStartedActivity());
        assertEquals("Hiring week", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        // The web view's last loaded URL must be the item's URL, passed through unchanged.
        assertEquals("http://127.0.0.1:1/news/3.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
