/*
 * Tests the paging, city switching, training class tiles, organisation retry and contact calls of
 * the information screens by driving the screens themselves. Results are never awaited from the
 * server. Each test hands rows straight to a screen's load task (showPolicies, showJobFairs,
 * onPostExecute), then checks the list and reads back the requests the screen sent to the loopback
 * server. Scrolling fires the listener the list recorded, and city changes go through pickCity, so
 * each rule is checked along the path a user's action takes.
 */
package com.talnolia.jobs;

import static com.talnolia.jobs.InfoScreensTest.clickRow;
import static com.talnolia.jobs.InfoScreensTest.idle;
import static com.talnolia.jobs.InfoScreensTest.open;
import static com.talnolia.jobs.InfoScreensTest.pickCity;
import static com.talnolia.jobs.InfoScreensTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the information screens rest on: paging, city switches, the class tiles, retry and
 * the contact calls.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoRulesTest extends InfoScreensBase {

    /**
     * A policy with only a name is enough for a row, and the paging test tells rows apart by this
     * name.
     */
    private static EmploymentPolicy policy(String name) throws Exception {
        return new EmploymentPolicy(new JSONObject().put("name", name));
    }

    /**
     * The adapter count includes footer views, so subtracting them leaves data rows: two policies
     * and one footer give 3 - 1 = 2. Header views are not subtracted.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** What the list does when the user has scrolled it to its footer. */
    private static void scrollToEnd(ListView list) {
        // Runs the work the screen has posted before the scroll event arrives.
        idle();
        // Calls the screen's own listener with the state that ends a scroll. As the page counters
        // in the tests show, the screens take this as reaching the end.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Lets whatever the started load posted back to the main looper run. The executor set in
        // the base class has already run its background part inline.
        idle();
    }

    /**
     * Page 1 replaces the rows, page 2 appends, a null page changes nothing, and page 1 for
     * another city replaces again: 2 rows, then 2 + 1 = 3, still 3, then 1.
     */
    @Test
    public void policyPagesReplaceThenAppendAndAnEmptyPageKeepsTheList() throws Exception {
        EmploymentPolicyActivity screen = open(EmploymentPolicyActivity.class, tile(R.id.home_layout_employ));
        ListView list = (ListView) screen.findViewById(R.id.employmentpolicy_list);
        screen.new PolicyLoadTask(1, "Chengdu").showPolicies(new ArrayList<EmploymentPolicy>(Arrays.asList(policy("a"), policy("b"))));
        assertEquals(2, rows(list));

        // Drops the request the screen sent on opening, so the next lookup can only find the one
        // the scroll sends.
        server.clear();
        scrollToEnd(list);
        assertEquals(2, screen.pageNumber);
        // The page 2 request still names the screen's city.
        assertTrue(server.next("POST /" + ApiUrls.policyListUrl + " ").contains("Chengdu"));
        screen.new PolicyLoadTask(2, "Chengdu").showPolicies(new ArrayList<EmploymentPolicy>(Arrays.asList(policy("c"))));
        assertEquals(3, rows(list));
        screen.new PolicyLoadTask(3, "Chengdu").showPolicies(null);
        assertEquals(3, rows(list));
        // A page 1 task for a different city starts the list over, so only "d" is left at position
        // 0.
        screen.new PolicyLoadTask(1, "Beijing").showPolicies(new ArrayList<EmploymentPolicy>(Arrays.asList(policy("d"))));
        assertEquals(1, rows(list));
        assertEquals("d", ((EmploymentPolicy) list.getItemAtPosition(0)).getName());
    }

    /**
     * The fair list keeps its own counter. A scroll raises it to 2 and sends a request for the
     * current city; a city pick sets it back to 1, empties the list and requests the new city.
     */
    @Test
    public void jobFairScrollAsksForTheNextPageAndACitySwitchStartsAgain() throws Exception {
        JobFairActivity fairs = open(JobFairActivity.class, tile(R.id.home_layout_jobfair));
        ListView list = (ListView) fairs.findViewById(R.id.jobfair_listview);
        JobData.FavoriteItem fair = new JobData.FavoriteItem(new JSONObject().put("name", "Spring fair"));
        // The looper is idled before counting, so any work the handler posted has run.
        fairs.new LoadJobFairsTask().showJobFairs(new ArrayList<JobData.FavoriteItem>(Arrays.asList(fair)));
        idle();
        assertEquals(1, rows(list));

        server.clear();
        scrollToEnd(list);
        assertEquals(2, fairs.page);
        assertNotNull(server.next("GET /", "Chengdu"));

        // Row 1 of the picker is Beijing, the second city the base class adds.
        pickCity(fairs, R.id.linearlayout_title, 1);
        assertEquals(1, fairs.page);
        assertEquals(0, rows(list));
        assertTrue(((TextView) fairs.findViewById(R.id.title_card)).getText().toString().endsWith("Beijing"));
        // The server is not cleared here, but the earlier requests named Chengdu, so a Beijing
        // match can only be the one the switch sent.
        assertNotNull(server.next("GET /", "Beijing"));
    }

    /**
     * Two idle scroll events with no idle() between them must ask for page 2 only once on both
     * screens. If the second event also counted while the first load was pending, the counters
     * would read 3.
     */
    @Test
    public void aScrollWhileTheNextPageLoadsAsksForNoOtherPage() throws Exception {
        EmploymentPolicyActivity policies = open(EmploymentPolicyActivity.class, tile(R.id.home_layout_employ));
        policies.new PolicyLoadTask(1, "Chengdu").showPolicies(new ArrayList<EmploymentPolicy>(Arrays.asList(policy("a"))));
        JobFairActivity fairs = open(JobFairActivity.class, tile(R.id.home_layout_jobfair));
        fairs.new LoadJobFairsTask().showJobFairs(new ArrayList<JobData.FavoriteItem>(Arrays.asList(
                new JobData.FavoriteItem(new JSONObject().put("name", "Spring fair")))));
        idle();
        // Both lists get the same pair of events, so the policy and fair screens are held to the
        // same rule.
        for (ListView list : new ListView[] {(ListView) policies.findViewById(R.id.employmentpolicy_list),
                (ListView) fairs.findViewById(R.id.jobfair_listview)}) {
            AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Again, before the answer for page 2 is shown.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        assertEquals(2, policies.pageNumber);
        assertEquals(2, fairs.page);
    }

    @Test
    public void trainingTilesAreThirteenDistinctClassesThatCarryThePickedCity() throws Exception {
        FindTrainingActivity training = open(FindTrainingActivity.class, tile(R.id.home_layout_train));
        TableLayout table = (TableLayout) training.findViewById(R.id.find_training_tablayout);
        // Five table rows of three cells give fifteen places for class tiles.
        assertEquals(5, table.getChildCount());
        int[] images = {R.id.find_training_item_img1, R.id.find_training_item_img2, R.id.find_training_item_img3};
        int[] cells = {R.id.find_training_item_layout1, R.id.find_training_item_layout2, R.id.find_training_item_layout3};
        Set<Integer> drawables = new HashSet<Integer>();
        Set<String> names = new HashSet<String>();
        for (int row = 0; row < 5; row++) {
            View line = table.getChildAt(row);
            for (int k = 0; k < 3; k++) {
                // Hidden cells are skipped, so only shown tiles add a picture.
                if (line.findViewById(cells[k]).getVisibility() != View.VISIBLE) continue;
                ImageView image = (ImageView) line.findViewById(images[k]);
                // The shadow records which drawable resource each image was created from, and the
                // set keeps one entry per different picture.
                drawables.add(shadowOf(image.getDrawable()).getCreatedFromResId());
            }
            // Only each row's first label is collected, so five different labels means no two rows
            // start with the same class name.
            names.add(((TextView) line.findViewById(R.id.find_training_item_tv1)).getText().toString());
        }
        // Thirteen different pictures among the shown tiles means thirteen distinct classes.
        assertEquals(13, drawables.size());
        assertEquals(5, names.size());
        View last = table.getChildAt(4);
        // The last row's middle cell is INVISIBLE, keeping its place, rather than GONE.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.find_training_item_layout2).getVisibility());
        // In the last row the item_line view is removed from layout altogether.
        assertEquals(View.GONE, last.findViewById(R.id.find_training_item_line).getVisibility());

        // After a city switch a tile asks for the organisations of the new city.
        pickCity(training, R.id.title_position, 1);
        // The title shows the picked city shortened, as "Che" stands for Chengdu.
        assertEquals("Bei", ((TextView) training.findViewById(R.id.title_tv_position)).getText().toString());
        // The tile is clicked after the switch, so the intent it starts must carry the new city.
        last.findViewById(R.id.find_training_item_layout1).performClick();
        // The server is cleared after the click and before HotClassActivity opens, so only that
        // screen's request is left to match.
        server.clear();
        open(HotClassActivity.class, shadowOf(training).getNextStartedActivity());
        assertNotNull(server.next("GET /", "Beijing"));
    }

    /**
     * An organisation row opens its detail with the row's id, and a tap on breakbutton sends the
     * detail request again. Pausing the detail then writes its class name followed by a comma into
     * stat_pages.
     */
    @Test
    public void organDetailRetriesOnTapAndRecordsTheVisit() throws Exception {
        HotClassActivity organs = open(HotClassActivity.class, classIntent());
        OrganBeans.ClassItem organ = new OrganBeans.ClassItem(new JSONObject().put("orgid", "o-9"));
        // The row goes straight to the task's result handler, with an id and nothing else.
        organs.new LoadHotClassTask().onPostExecute(new ArrayList<OrganBeans.ClassItem>(Arrays.asList(organ)));
        idle();
        server.clear();
        Intent intent = clickRow(organs, R.id.hot_class_list, 0);
        ActivityController<OrganDetailActivity> detail =
                Robolectric.buildActivity(OrganDetailActivity.class, intent).setup();
        idle();
        assertNotNull(server.next("GET /", "o-9"));
        detail.get().findViewById(R.id.breakbutton).performClick();
        idle();
        // A second match for the same id is expected, and only the retry can have sent it.
        assertNotNull("no second try", server.next("GET /", "o-9"));

        // Pausing is what records the visit; the file is read from the application's private files
        // directory.
        detail.pause();
        String pages = new String(Files.readAllBytes(
                RuntimeEnvironment.getApplication().getFileStreamPath("stat_pages").toPath()), StandardCharsets.UTF_8);
        // The file's content doubles as the failure message, so a miss shows what was recorded.
        assertTrue(pages, pages.contains(OrganDetailActivity.class.getName() + ","));
    }

    /** The intent a class tile of the training screen starts HotClassActivity with. */
    private static Intent classIntent() {
        // Opens a fresh training screen and taps the first tile of the first row. The intent is
        // returned as recorded, and the screen it names is not built here.
        FindTrainingActivity training = open(FindTrainingActivity.class, tile(R.id.home_layout_train));
        TableLayout table = (TableLayout) training.findViewById(R.id.find_training_tablayout);
        table.getChildAt(0).findViewById(R.id.find_training_item_layout1).performClick();
        return shadowOf(training).getNextStartedActivity();
    }

    /**
     * An offer without a phone shows the tel_null toast and starts nothing. Once lxdh is set, the
     * same tap starts an intent whose data ends with that number.
     */
    @Test
    public void trainingContactIsCalledOrSaidToBeMissing() throws Exception {
        // An empty JSON object gives an offer with no contact number.
        TrainingItem offer = new TrainingItem(new JSONObject());
        TrainingListActivity offers = open(TrainingListActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrainingListActivity.class));
        offers.new LoadTrainingTask().showTrainings(new ArrayList<TrainingItem>(Arrays.asList(offer)));
        TrainingDetailActivity detail = open(TrainingDetailActivity.class, clickRow(offers, R.id.find_training_cq_list, 0));

        detail.findViewById(R.id.findtraining_detai_layout_tel).performClick();
        assertEquals(detail.getString(R.string.tel_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).peekNextStartedActivity());

        // Sets the number on the offer the detail screen already holds, so the screen is not
        // reloaded.
        detail.training.setLxdh("02866667777");
        detail.findViewById(R.id.findtraining_detai_layout_tel).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertTrue(call.getData().toString().endsWith("02866667777"));
    }
}
