/*
 * Checks that dragging down on the two pull-to-refresh list views fires their refresh listener.
 * Each view is shown as a plain activity's content and laid out, then fed a synthetic touch
 * sequence. The listeners count refreshes in a field that starts at zero for each test, because
 * JUnit builds a new instance per test method. The last test shows that a list scrolled away from
 * its top ignores the same drag, even when an outside scroll listener is set.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.nortetix.llkc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private int refreshes;

    /** Shows the view as a screen's content, laid out by the window. */
    private static void show(View view) {
        // Setting the view as a set-up activity's content attaches it to a window; idling runs the
        // layout, so sizes are known before any touch.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at y=100 and dragged down by the given steps, then lifted. */
    private static void pullDown(View view, int... ys) {
        // All events share the down time t, and each move comes 16 ms after the last; pullDown(v,
        // 140, 300) sends a down at y = 100, moves to 140 and 300, then an up at 300.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        int y = 100;
        for (int next : ys) {
            y = next;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 200, y, 0));
    }

    private ArrayAdapter<String> rows() {
        return new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"});
    }

    @Test
    public void pullingTheStyledListDownStartsARefresh() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mode, "both").addAttribute(R.attr.headerTextColor, "#ff0000").build();
        PullToRefreshListView2 view = new PullToRefreshListView2(app, attrs);
        // A footer exists only if mode "both" was read from the attribute set.
        assertNotNull("mode 'both' read from the attributes adds a footer", view.getFooterLayout());
        ((android.widget.ListView) view.getRefreshableView()).setAdapter(rows());
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                refreshes++;
            }
        });
        show(view);

        // The drag covers 600 px from y = 100 to 700; it must fire exactly one refresh, and the
        // view stays refreshing until onRefreshComplete.
        pullDown(view, 140, 300, 500, 700);
        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());

        view.onRefreshComplete();
        // Idling lets any reset work posted by onRefreshComplete run before isRefreshing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isRefreshing());
    }

    @Test
    public void pullingTheNearJobsListDownStartsARefresh() {
        // The near-jobs list uses its own OnRefreshListener type, not PullToRefreshBase's.
        PullToRefreshListView list = new PullToRefreshListView(app, null);
        list.setAdapter(rows());
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                refreshes++;
            }
        });
        show(list);

        pullDown(list, 110, 200, 400);
        assertEquals(1, refreshes);
    }

    @Test
    public void aListenerSetFromOutsideLeavesTheRowTrackingInPlace() {
        PullToRefreshListView list = new PullToRefreshListView(app, null);
        // Forty rows make the list long enough to scroll row 12 to the top.
        list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, java.util.Collections.nCopies(40, "row")));
        int[] outsideFirst = {-1};
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            public void onScroll(AbsListView view, int first, int visible, int total) {
                outsideFirst[0] = first;
            }
        });
        list.setOnRefreshListener(() -> refreshes++);
        show(list);
        list.setSelection(12);
        shadowOf(Looper.getMainLooper()).idle();
        // The outside listener still receives onScroll with first = 12, so it is called along with
        // the list's own tracking of its top row.
        assertEquals(12, outsideFirst[0]);

        // Row 12 on top: the drag scrolls the list and does not refresh it.
        pullDown(list, 110, 200, 400);
        // With row 12 on top the list is not at its start, so the same drag that refreshed before
        // only scrolls it.
        assertEquals(0, refreshes);
    }
}
