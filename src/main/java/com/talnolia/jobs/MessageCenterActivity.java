/*
 * Reloads the list on every resume. onResume records the conversations store's owner in
 * GlobalState.userId. LoadConversationsTask then queries that store's table off the main thread
 * for the rows whose owner column equals that id. onPostExecute refills the list the adapter
 * holds, treating a null result as an empty one.
 */
package com.talnolia.jobs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortetix.llkc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre, tab 1 of ActivityNavigator: the conversations (ChatDao) of the logged-in
 * account, which it keeps in GlobalState.userId, newest first. A long press selects a row and
 * shows its delete button. The two entries above the list open the system messages and the
 * requests.
 */
public class MessageCenterActivity extends Activity {

	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place, never
	 * replaced.
	 */
	private final List<Message2> conversations = new ArrayList<Message2>();
	private MessageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center);
		ListView list = (ListView) findViewById(R.id.msg_center_listv);
		adapter = new MessageListAdapter(this, conversations);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				adapter.setSelectedPosition(position);
				return true;
			}
		});
		findViewById(R.id.info_tv_sys).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SysMessageActivity.start(MessageCenterActivity.this, null);
			}
		});
		findViewById(R.id.info_tv_request).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageRequestActivity.start(MessageCenterActivity.this, null);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back never finishes this screen: it switches ActivityNavigator to tab 0, and does
		// nothing at all when no navigator instance exists.
		if (ActivityNavigator.instance != null)
			ActivityNavigator.instance.showTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must run before the task starts, because its query filters on GlobalState.userId.
		GlobalState.userId = ChatDao.getInstance(this).owner();
		new LoadConversationsTask().execute();
	}

	class LoadConversationsTask extends AsyncTask<Void, Void, List<Message2>> {

		@Override
		protected List<Message2> doInBackground(Void... params) {
			ChatDao chatDao = ChatDao.getInstance(MessageCenterActivity.this);
			String table = chatDao.getTableName("");
			return chatDao.toMessageList(chatDao.query(table, null, BaseDao.OWNER + " = ?",
					new String[] { GlobalState.userId }, null, null, "time DESC"));
		}

		@Override
		protected void onPostExecute(List<Message2> result) {
			conversations.clear();
			if (result != null) {
				conversations.addAll(result);
			}
			// -1 selects no row, so no delete button stays open over a row that may now hold
			// another conversation.
			adapter.setSelectedPosition(-1);
		}
	}
}
