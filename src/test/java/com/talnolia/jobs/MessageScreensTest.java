/*
 * Checks the message screens against stores filled directly through the DAOs or through
 * MessageHandler.parseMessage. setUp sets a logged-in user and empties the caches and message
 * stores, so each test starts with known, empty tables. AsyncTasks run inline, and idle() applies
 * what they post to the main looper before the lists are read. Tests build the activities directly
 * or take them from the main screen's tab, then check adapter rows and what the clear and delete
 * buttons leave in the stores.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.llkc.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Messages stored the way MessageHandler stores them, shown by the message screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    /**
     * The same application context backs the DAOs and the screens, so screens read what the tests
     * insert.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppConfig.account = "alice";
        AppConfig.userId = "7";
        AppCache.clear();
        // Resetting the stores after setting the account makes every test begin with empty message
        // tables for user "7".
        MessageHandler.resetStores(app);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        AppConfig.clearUser();
        AppCache.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messageCentreShowsConversationsAndDeletesTheSelectedOne() {
        ChatDao chatDao = ChatDao.getInstance(app);
        String table = chatDao.getTableName("");
        SystemMessage older = new SystemMessage("7", "m1", "sys", "Welcome", "1700000000000", "0", "3");
        older.newitems = 1;
        // Each conversation row carries its own unread count (newitems); the centre shows it in
        // item_friend_tv_not.
        chatDao.insertConversation(older, table, "peer-1", "Job centre", null);
        SystemMessage newer = new SystemMessage("7", "m2", "sys", "Interview at 9", "1700000100000", "0", "3");
        newer.newitems = 2;
        chatDao.insertConversation(newer, table, "peer-2", "Recruiter", null);

        // The message centre is the main screen's tab 1 (Robolectric's TabHost starts no activity).
        ActivityNavigator navigator = Robolectric.buildActivity(ActivityNavigator.class).setup().get();
        navigator.showTab(1);
        Intent tab = shadowOf(shadowOf(ActivityNavigator.tabHost).getCurrentTabSpec()).getContentAsIntent();
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, tab).setup().get();
        idle();
        ListView list = (ListView) centre.findViewById(R.id.msg_center_listv);
        ListAdapter adapter = list.getAdapter();
        // The conversation with the larger time value comes first, so "Recruiter" is row 0 with
        // its count "2".
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("Recruiter", text(first, R.id.item_friend_tv_name));
        assertEquals("Interview at 9", text(first, R.id.item_friend_tv_content));
        assertEquals("2", text(first, R.id.item_friend_tv_not));

        // A long press selects a row and shows its delete button.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 1, 1);
        View second = adapter.getView(1, null, list);
        View delete = second.findViewById(R.id.item_msg_delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting row 1 removes the older conversation and leaves only "Recruiter".
        assertEquals(1, adapter.getCount());
        assertEquals("Recruiter", text(adapter.getView(0, null, list), R.id.item_friend_tv_name));
    }

    @Test
    public void systemMessagesShowAndClearEmptiesTheirStore() {
        MessageDao dao = MessageDao.getInstance(app);
        String table = dao.getTableName("");
        dao.insertMessage(new SystemMessage("7", "s1", "sys", "Your resume was viewed", "1700000000000", "0", "3"), table);

        SysMessageActivity screen = Robolectric.buildActivity(SysMessageActivity.class).setup().get();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.msg_sys_listv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Your resume was viewed",
                text(list.getAdapter().getView(0, null, list), R.id.item_sysmsg_tv_content));

        screen.findViewById(R.id.btn).performClick();
        // The whole table is queried with no selection, so the clear button must have removed
        // every stored system message, not just the listed ones.
        assertEquals(0, dao.toMessageList(dao.query(table, null, null, null, null, null, null)).size());
    }

    @Test
    public void requestMessagesShowAndClearEmptiesListAndStore() {
        // Request messages live in the store that JobApi.getInstance returns, separate from
        // MessageDao's system messages.
        JobRequestApi api = JobApi.getInstance(app);
        String table = api.getTableName("");
        RequestMessage request = new RequestMessage();
        request.id = "r1";
        request.senderName = "bob";
        request.content = "wants to connect";
        request.time = "1700000000000";
        request.type = "4";
        api.insertMessage(request, table);

        MessageRequestActivity screen = Robolectric.buildActivity(MessageRequestActivity.class).setup().get();
        idle();
        ListView list = (ListView) screen.findViewById(R.id.msg_request_listv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bob", text(row, R.id.item_msg_tv_name));
        assertEquals("wants to connect", text(row, R.id.item_msg_tv_content));

        screen.findViewById(R.id.btn).performClick();
        // The list count drops to zero without reopening the screen, so the clear updates the
        // adapter as well as the store.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, api.toMessageList(api.query(table, null, null, null, null, null, null)).size());
    }

    @Test
    public void messagesPushedWhileTheScreensAreOpenShowInTheirLists() throws Exception {
        // Both screens are built before any push arrives, so their counts can only rise if the
        // open screens take in the new messages.
        ListView requests = (ListView) Robolectric.buildActivity(MessageRequestActivity.class).setup().get()
                .findViewById(R.id.msg_request_listv);
        ListView system = (ListView) Robolectric.buildActivity(SysMessageActivity.class).setup().get()
                .findViewById(R.id.msg_sys_listv);
        idle();
        // Type "4" is stored as a request message and Type "3" as a system message; each one then
        // shows in its own screen's list.
        MessageHandler.parseMessage(new JSONObject().put("Type", "4").put("type", "4").put("Uid", "9").put("id", "r2")
                .put("senderName", "bob").put("content", "wants to connect").put("time", "1700000000000"), app);
        MessageHandler.parseMessage(new JSONObject().put("Type", "3").put("type", "3").put("Uid", "9").put("id", "s2")
                .put("content", "Your resume was viewed").put("time", "1700000000000"), app);
        // Idling applies whatever parseMessage posted to the main looper before the counts are
        // read.
        idle();
        assertEquals(1, requests.getCount());
        assertEquals(1, system.getCount());
    }

    @Test
    public void messageCentreEntriesOpenSystemAndRequestScreens() {
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        centre.findViewById(R.id.info_tv_sys).performClick();
        // getNextStartedActivity consumes each intent, so the second check sees only the intent
        // from the second click.
        assertEquals(SysMessageActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        centre.findViewById(R.id.info_tv_request).performClick();
        assertEquals(MessageRequestActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnMessageCentreShowsHomeTab() {
        ActivityNavigator navigator = Robolectric.buildActivity(ActivityNavigator.class).setup().get();
        navigator.showTab(1);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Back on the centre switches the shared tab host to tab 0 instead of finishing the
        // activity.
        centre.onBackPressed();
        assertEquals(0, ActivityNavigator.tabHost.getCurrentTab());
        assertFalse(centre.isFinishing());
    }

    @Test
    public void clearedSystemMessagesStayClearedOnReopen() {
        MessageDao dao = MessageDao.getInstance(app);
        dao.insertMessage(new SystemMessage("7", "s1", "sys", "Hi", "1700000000000", "0", "3"), dao.getTableName(""));
        SysMessageActivity screen = Robolectric.buildActivity(SysMessageActivity.class).setup().get();
        idle();
        // A new screen instance reads only the store, so an empty list shows the clear removed the
        // stored rows, not just the old adapter's.
        screen.findViewById(R.id.btn).performClick();
        screen = Robolectric.buildActivity(SysMessageActivity.class).setup().get();
        idle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.msg_sys_listv)).getAdapter().getCount());
    }
}
