/*
 * Opens each information screen from its home tile and follows it to its detail pages: employment
 * policies, job fairs, training classes with their organisations, and training applications. The
 * static helpers here are shared with InfoRulesTest. tile returns the intent a home tile starts,
 * open checks that intent's target and builds the screen, and clickRow returns what a list row
 * starts. pickCity runs the area picker round trip, and fields pulls form values out of a raw
 * request. The loopback server never answers, so list content is handed to each screen's result
 * handler, and the no-answer paths are checked for their toasts and panels.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The information screens, opened from the home tiles the way the app opens them, against a job
 * server on loopback that answers nothing (so lists the server would fill are handed in through
 * the screens' own result handlers).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends InfoScreensBase {

    static void idle() {
        // Posted main-looper work runs only when this is called; open and pickCity call it after
        // they act.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that a home tile starts. */
    static Intent tile(int id) {
        // A new HomeActivity is built on every call.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(id).performClick();
        // The click is only recorded. The result is null when the tile started nothing, and open()
        // then fails.
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        // Fails when the intent names another screen, so a tile wired to the wrong screen is
        // caught before anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible. The idle that follows lets
        // the first load's posted result run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // A null view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
        // The intent the row's handler started, or null when it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The values of a request's form fields. */
    static List<String> fields(String request) {
        List<String> values = new ArrayList<String>();
        // The form body starts after the blank line that ends the headers. Pairs split on & and
        // each keeps the text after its first =, so "a=Chengdu&b=1" gives [Chengdu, 1]. Values are
        // kept as they stand in the body.
        for (String field : request.substring(request.indexOf("\r\n\r\n") + 4).split("&")) {
            values.add(field.substring(field.indexOf('=') + 1));
        }
        return values;
    }

    /** Picks a city in AreaPickerActivity, started as the screen starts it, and hands it back. */
    static void pickCity(Activity screen, int titleId, int row) {
        // Tapping the title must start the picker for a result, with request code 101.
        screen.findViewById(titleId).performClick();
        ShadowActivity.IntentForResult request =
                shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        assertEquals(AreaPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // Only create() runs at first, so groupCitiesByLetter is called before the picker's list
        // is shown.
        ActivityController<AreaPickerActivity> controller =
                Robolectric.buildActivity(AreaPickerActivity.class, request.intent).create();
        AreaPickerActivity picker = controller.get();
        // What the picker does once its city list has loaded.
        picker.groupCitiesByLetter();
        controller.start().postCreate(null).resume().visible();
        idle();
        ((ListView) picker.findViewById(R.id.listv)).performItemClick(null, row, row);
        // Picking a row must finish the picker.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the screen, as the result of request
        // 101.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * The policy screen requests page 1 for the device city and asks again for a picked city. A
     * row opens its url in NewsDetailActivity, and that page's back starts ActivityNavigator.
     */
    @Test
    public void policyTileListsThePoliciesOfTheCityAndAPolicyOpensItsPage() throws Exception {
        EmploymentPolicyActivity policies = open(EmploymentPolicyActivity.class, tile(R.id.home_layout_employ));
        // Opened in the device city, the title shows its shortened name.
        assertEquals("Che", ((TextView) policies.findViewById(R.id.title_tv_position)).getText().toString());
        // The trailing space ends the path in the request line, so a longer path that merely
        // starts with this URL does not match.
        String first = server.next("POST /" + ApiUrls.policyListUrl + " ");
        assertNotNull("no policy request", first);
        // The first request's form holds the city and page 1.
        assertTrue(first, fields(first).containsAll(Arrays.asList("Chengdu", "1")));

        // A new city is asked for at page 1.
        server.clear();
        pickCity(policies, R.id.title_position, 1);
        assertEquals("Bei", ((TextView) policies.findViewById(R.id.title_tv_position)).getText().toString());
        String again = server.next("POST /" + ApiUrls.policyListUrl + " ");
        assertTrue(again, fields(again).containsAll(Arrays.asList("Beijing", "1")));

        // The server's answer, as the load task hands it on; a row opens the policy's page.
        EmploymentPolicy policy = new EmploymentPolicy(new JSONObject()
                .put("name", "Start-up grants").put("url", "http://127.0.0.1:1/policy/7.html"));
        // A page 1 result for the picked city fills the list with this single row.
        policies.new PolicyLoadTask(1, "Beijing").showPolicies(new ArrayList<EmploymentPolicy>(Arrays.asList(policy)));
        NewsDetailActivity page = open(NewsDetailActivity.class, clickRow(policies, R.id.employmentpolicy_list, 0));
        // The page title is the employment_policy string, not the policy's name.
        assertEquals(page.getString(R.string.employment_policy),
                ((TextView) page.findViewById(R.id.title_card)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.stuation_webview);
        // The web view loads the policy's url unchanged.
        assertEquals("http://127.0.0.1:1/policy/7.html", shadowOf(web).getLastLoadedUrl());

        // Its back goes to the main screen, as it does for a page opened by a push.
        page.onBackPressed();
        // The navigation start is recorded on the application, so it is read from the
        // application's shadow.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityNavigator.class.getName(), back.getComponent().getClassName());
    }

    /**
     * Opening the fair list requests the device city. A row opens the fair's details, and the
     * phone row lists its number with a button that starts a call.
     */
    @Test
    public void jobFairTileListsTheFairsAndAFairCallsItsContact() throws Exception {
        JobFairActivity fairs = open(JobFairActivity.class, tile(R.id.home_layout_jobfair));
        assertTrue(((TextView) fairs.findViewById(R.id.title_card)).getText().toString().endsWith("Chengdu"));
        assertNotNull("no job fair request", server.next("GET /", "Chengdu"));

        JobData.FavoriteItem fair = new JobData.FavoriteItem(new JSONObject().put("name", "Spring fair")
                .put("venues", "Hall 2").put("date", "2024-03-01").put("contacts", "Ms Li")
                .put("address", "1 Main St").put("tel", "02887654321").put("content", "Cooks"));
        fairs.new LoadJobFairsTask().showJobFairs(new ArrayList<JobData.FavoriteItem>(Arrays.asList(fair)));
        idle();
        JobFairDetailActivity detail = open(JobFairDetailActivity.class, clickRow(fairs, R.id.jobfair_listview, 0));
        assertEquals("Spring fair", ((TextView) detail.findViewById(R.id.jobfair_details_job_name)).getText().toString());
        assertEquals("Cooks", ((TextView) detail.findViewById(R.id.jobfair_detail_job_requirements)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.title_card)).getText().toString().endsWith("Chengdu"));

        // The phone row opens an inline list of numbers rather than starting a call at once.
        detail.findViewById(R.id.detail_phone_rel).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.phone_list_layout).getVisibility());
        ListView phones = (ListView) detail.findViewById(R.id.phone_list);
        // A positive height means the list was given a fixed height for its rows.
        assertTrue("the phone list is not sized to its rows", phones.getLayoutParams().height > 0);
        // The row view is built from the adapter directly.
        View row = phones.getAdapter().getView(0, null, phones);
        assertEquals("02887654321", ((TextView) row.findViewById(R.id.detail_list_phone)).getText().toString());
        row.findViewById(R.id.tel_button).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The call intent's data ends with the fair's tel value.
        assertTrue(call.getData().toString().endsWith("02887654321"));
    }

    /**
     * A class tile passes its class id and the screen's city to the organisation list, and a
     * missing answer gives exactly one toast. An organisation row shows its name and major and
     * fetches its picture, and a detail with no answer shows the retry panel.
     */
    @Test
    public void trainingTileOpensAClassAndItsOrganisations() throws Exception {
        FindTrainingActivity training = open(FindTrainingActivity.class, tile(R.id.home_layout_train));
        // The training screen asks for its list on opening.
        assertNotNull("no training list request", server.next("POST /" + ApiUrls.trainingListUrl + " "));
        TableLayout tiles = (TableLayout) training.findViewById(R.id.find_training_tablayout);
        tiles.getChildAt(0).findViewById(R.id.find_training_item_layout2).performClick();
        Intent classTile = shadowOf(training).getNextStartedActivity();
        // Only the extras' values are compared, so the check holds whatever keys the screen uses.
        Set<Object> extras = new HashSet<Object>();
        for (String key : classTile.getExtras().keySet()) {
            extras.add(classTile.getExtras().get(key));
        }
        // The second tile's class, in the city of the screen.
        assertEquals(new HashSet<Object>(Arrays.asList(
                TrainingClassStore.getClasses().get(1).getClsId(), "Chengdu")), extras);
        // The toast count is taken before opening, so exactly one new toast is expected.
        int toasts = ShadowToast.shownToastCount();
        HotClassActivity organs = open(HotClassActivity.class, classTile);
        assertNotNull("no organisation request", server.next("GET /", "Chengdu"));
        // No answer: a toast says so.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        OrganBeans.ClassItem organ = new OrganBeans.ClassItem(new JSONObject()
                .put("orgid", "o-77").put("name", "Skills school").put("type", "Private").put("course", "Welding")
                .put("img", ApiConstants.BASE_URL + "img/o77.png"));
        // The organisation row goes to the task's result handler as a server answer would.
        organs.new LoadHotClassTask().onPostExecute(new ArrayList<OrganBeans.ClassItem>(Arrays.asList(organ)));
        idle();
        ListView list = (ListView) organs.findViewById(R.id.hot_class_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Skills school", ((TextView) row.findViewById(R.id.org_name)).getText().toString());
        // The major line is the main_major string followed by the course.
        assertEquals(organs.getString(R.string.main_major) + "Welding",
                ((TextView) row.findViewById(R.id.org_major)).getText().toString());
        // The organisation's picture is fetched from its address.
        assertNotNull("no picture request", server.next("GET /img/o77.png "));

        // Cleared so the detail request is not confused with the list and picture requests.
        server.clear();
        OrganDetailActivity detail = open(OrganDetailActivity.class, clickRow(organs, R.id.hot_class_list, 0));
        assertNotNull("no organisation detail request", server.next("GET /", "o-77"));
        // No answer: the retry panel shows instead of the details.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.breakbutton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.scrollView1).getVisibility());
        // With nothing loaded, the share button shares nothing.
        detail.findViewById(R.id.btn).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * The offer list is asked for using the picked training's id. The apply form refuses a missing
     * name, then a missing phone, each with its own toast. A complete form posts the typed values
     * with the offer's fields.
     */
    @Test
    public void trainingApplicationSendsWhatTheUserTyped() throws Exception {
        FindTrainingActivity training = open(FindTrainingActivity.class, tile(R.id.home_layout_train));
        TrainingItem item = new TrainingItem(new JSONObject());
        item.setId("t-5");
        item.setName("Cooking course");
        // A page 1 result with one training item gives the list its row.
        training.new LoadTrainingTask(1).onItemsLoaded(new ArrayList<TrainingItem>(Arrays.asList(item)));
        server.clear();
        TrainingListActivity offers = open(TrainingListActivity.class, clickRow(training, R.id.find_training_list, 0));
        String byKey = server.next("POST /" + ApiUrls.trainingByCityUrl + " ");
        // The offer list request carries the picked item's id.
        assertTrue(byKey, fields(byKey).contains("t-5"));

        TrainingItem offer = new TrainingItem(new JSONObject());
        offer.setPxxm("Chef level 2");
        offer.setPxgz("Cook");
        offer.setName("800");
        offer.setLxdh("13800000000");
        offers.new LoadTrainingTask().showTrainings(new ArrayList<TrainingItem>(Arrays.asList(offer)));
        TrainingDetailActivity detail = open(TrainingDetailActivity.class, clickRow(offers, R.id.find_training_cq_list, 0));
        assertEquals("Chef level 2", ((TextView) detail.findViewById(R.id.findtraining_detai_pxxm)).getText().toString());
        detail.findViewById(R.id.findtraining_detai_apply_button).performClick();
        // The apply button opens the application form.
        FindTrainingApplyActivity apply = open(FindTrainingApplyActivity.class, shadowOf(detail).getNextStartedActivity());

        // Cleared so that has() below sees only requests the form sends.
        server.clear();
        View submit = apply.findViewById(R.id.findtraining_apply_button);
        submit.performClick();
        // An empty form is refused with a toast.
        String noName = ShadowToast.getTextOfLatestToast();
        assertNotNull("no toast for the missing name", noName);
        ((EditText) apply.findViewById(R.id.findtraining_apply_realname)).setText("Wang Fang");
        submit.performClick();
        String noPhone = ShadowToast.getTextOfLatestToast();
        // With a name but no phone, a different toast shows, and nothing is posted yet.
        assertTrue("no toast for the missing phone", !noPhone.equals(noName));
        assertFalse(server.has("POST /" + ApiUrls.scheduleUrl + " "));

        ((EditText) apply.findViewById(R.id.findtraining_apply_phone)).setText("13912345678");
        ((EditText) apply.findViewById(R.id.findtraining_apply_age)).setText("31");
        submit.performClick();
        String sent = server.next("POST /" + ApiUrls.scheduleUrl + " ");
        assertNotNull("no application request", sent);
        // The request carries the typed name, age and phone together with the offer's pxxm, pxgz
        // and name values.
        assertTrue(sent, fields(sent).containsAll(Arrays.asList("Wang Fang", "31", "13912345678", "Chef level 2", "Cook", "800")));
        // No answer: the form stays open with what was typed, and a toast says so.
        idle();
        assertFalse(apply.isFinishing());
        assertEquals(apply.getString(R.string.submit_fail), ShadowToast.getTextOfLatestToast());
    }
}
