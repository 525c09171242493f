/*
 * Shows the request messages held in AppCache.requestMessages and keeps that list current. On
 * create the activity registers itself under a computed page name and turns on analytics page
 * tracking. It then registers a broadcast receiver, builds the views and starts a background task
 * that reloads stored request rows for the current account into the shared cache. The receiver
 * sorts each incoming message into the request list or the general list by its type extra. The
 * clear button deletes the stored rows and empties the cache. Each path that changes the request
 * list ends with notifyDataSetChanged on the main thread.
 */
package com.talnolia.jobs;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nortetix.llkc.R;

import java.util.List;

public class MessageRequestActivity extends BaseActivity {
	
    public static final String MESSAGE_RECEIVED_ACTION = "com.zzl.app.msg_request.MESSAGE_RECEIVED_ACTION";
	
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_REQUEST = "request";
	public static final String EXTRA_EXTRAS = "extras";
	
	// encoded string data
	private static final byte[] ENCODED_BYTES = { 115, -68, 70, 67, 9, -5, -66, 73, -3, -17, -65, 48, 12, -3, -69, 60, 3, -15, -11,
			16, -16, 9, 1, -19, 11, -2, -73, 28, -11, 11, -3, -21, 3, -5, 23, -16, -16, -5, -1, 1, 10, -20, -4, 24, -33,
			-1, 14, -14, 3, -4, -11, 11, -3, -21, 3, -5, 16, -7, -5, -20, 15, -14, 8, -11, -10, 2, -12, -14, -16, 9, 1,
			-19, 11, -2 };
	private static int DECODE_SEED = 148;
	
	/**
	 * Uses the given intent, or a new empty one when it is null, so callers can pass extras.
	 * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top instead of stacking a copy.
	 * setFlags replaces any flags the caller had set.
	 */
	public static void start(Context context, Intent intent) {
		if (intent == null)
			intent = new Intent();
		
		intent.setClass(context, MessageRequestActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	//----------------------------------------------------------------------
	// activity life-time
	//----------------------------------------------------------------------

	private MessageReceiver messageReceiver;
	
	private TextView titleView;
	private ListView messageListView;
	private ImageButton clearButton;
	/**
	 * Bound to AppCache.requestMessages in initViews. The receiver, the clear button and both
	 * tasks notify it, so initViews must have run before any of them fires.
	 */
	private FriendRequestAdapter messageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same three arguments are rebuilt in onPause, onResume and onBackPressed, so
		// register, closeActivity and the page start/end calls all receive one identical page
		// name.
		byte seed = ENCODED_BYTES[65];
		int offset = seed - 2;
		register(decodeString(seed, offset, offset | 0x28), this.getSelf());
		
		// Automatic activity timing is off, so this page is timed only by the explicit onPageStart
		// and onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		// Paired with unregisterReceiver in onDestroy. onReceive runs on the main thread only after
		// onCreate returns, so the adapter that initViews sets exists by then.
		registerMessageReceiver();
		
		// The layout must be set before initViews, because findViewById finds nothing until it is.
		setContentView(R.layout.msg_request);
		
		this.initViews();
		
		// Started after initViews because its onPostExecute notifies messageAdapter.
		new RequestClearTask().execute();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.request_msg);
		
		View backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { onBackPressed(); }
		});
		
		// The title bar's shared button is made visible here and used as the clear action.
		clearButton = (ImageButton) findViewById(R.id.btn);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setImageResource(R.drawable.msg_btn_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Stored rows for the current AppConfig.account are deleted before the in-memory
				// list is emptied, so a later load does not bring them back. A null UA is matched
				// as an empty string.
				JobApi api = (JobApi) JobApi.getInstance(getSelf());
				api.delete(
					api.getTableName(""), decodeString(0, -1, 0).intern(), 
					new String[] { AppConfig.account == null ? "" : AppConfig.account });
				
				// The list is emptied in place, and notifyDataSetChanged then redraws the adapter
				// that initViews built from it.
				AppCache.requestMessages.clear();
				messageAdapter.notifyDataSetChanged();
				
			}
			
			private static final byte[] ENCODED_BYTES = { 105, -16, -114, 96, -23, -21, -33, -27, -14, -27, 34, -23 };
			private static int DECODE_SEED = 65;
			
			// Builds lengthSeed*3+9 bytes. The first byte is 97 - 2*valueSeed, and each later byte
			// is the previous one minus the table entry at the advancing index, minus 21. The call
			// above gives 9 bytes, with reads starting at index 4. String(byte[], 0) treats each
			// byte as a char with a zero high byte.
			private static String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
				int value = 97 - valueSeed * 2;
				int pos = 0;
				int index = indexSeed + 4;
				byte[] data = ENCODED_BYTES;
				int length = lengthSeed * 3 + 9;
				byte[] out = new byte[length];
				if (data == null) {
					value = length + -index - 21;
				}
				while (true) {
					int current = pos;
					index++;
					pos++;
					out[current] = (byte) value;
					if (pos == length) {
						return new String(out, 0);
					}
					value = value + -data[index] - 21;
				}
			}
		});
		
		messageListView = (ListView) findViewById(R.id.msg_request_listv);
		messageAdapter  = new FriendRequestAdapter(getSelf(), AppCache.requestMessages);
		messageListView.setAdapter(messageAdapter);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate. Leaving it out would leave the receiver
		// registered after the activity is gone.
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

    //----------------------------------------------------------------------
    // Tongji
    //----------------------------------------------------------------------
	
	@Override
	public void onPause() {
		super.onPause();
		byte seed = ENCODED_BYTES[65];
		int offset = seed - 2;
		// onPageEnd comes before onPause, mirroring onResume, where onPageStart comes before
		// onResume.
		MobclickAgent.onPageEnd(decodeString(seed, offset, offset | 0x28));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		byte seed = ENCODED_BYTES[65];
		int offset = seed - 2;
		MobclickAgent.onPageStart(decodeString(seed, offset, offset | 0x28));
		MobclickAgent.onResume(this);
	}

	@Override
	public BaseActivity getSelf() { return this; }
	
    @Override
    public void onBackPressed() {
    	byte seed = ENCODED_BYTES[65];
    	int offset = seed - 2;
    	// closeActivity gets the same page name that register received in onCreate, before the
    	// default back handling runs.
    	closeActivity(decodeString(seed, offset, offset | 0x28));
    	super.onBackPressed();
    }

	/**
	 * The dialog hooks from BaseActivity return null or do nothing on this screen.
	 */
	@Override
    public View.OnClickListener createCancelListener(AlertDialog dialog,
            int id, String key) { return null; }

	@Override
    public void bindListener(AlertDialog dialog, int id, String key,
            String value) {
    }

	@Override
    public View.OnClickListener createListener(AlertDialog dialog, int id,
            String key) { return null; }

	@Override
    public void setupListener(AlertDialog dialog, int id, String key,
            String value) {
    }
	
	//----------------------------------------------------------------------
	// message handlers
	//----------------------------------------------------------------------
	
    // 注册广播接收器
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only matters for ordered broadcasts, where this receiver then runs before
        // lower-priority ones for the same action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // Only broadcasts whose action equals this computed string reach MessageReceiver.
        filter.addAction(decodeString(-ENCODED_BYTES[9], 64, ENCODED_BYTES[22] - 1));
        // From API 33, registerReceiver takes an export flag. RECEIVER_NOT_EXPORTED keeps out
        // broadcasts from other apps. Older versions use the two-argument form, which has no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }
    }
    
    /**
     * Produces 47 - lengthSeed bytes. The first is 116 - valueSeed, and each later one adds the
     * next table byte plus 3, reading from 68 - indexSeed onward. The result is interned, so equal
     * strings share one instance.
     */
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
    	int value = 116 - valueSeed;
    	byte[] data = ENCODED_BYTES;
    	int pos = 0;
    	int length = 47 - lengthSeed;
    	int index = 68 - indexSeed;
    	byte[] out = new byte[length];
    	int last = length - 1;
    	if (data == null) {
    		value = value + index++ + 3;
    	}
    	while (true) {
    		out[pos] = (byte) value;
    		if (pos++ == last) {
    			return new String(out, 0).intern();
    		}
    		byte next = data[index];
    		index++;
    		value = value + next + 3;
    	}
    }

	/**
	 * An inner, non-static class, so it can reach messageAdapter. It is registered without a
	 * handler, so onReceive runs on the main thread and may touch the adapter and shared lists
	 * directly.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		
		private static final byte[] ENCODED_BYTES = { 126, -65, 39, 84, -9, 5, 66, -73, 3, 17, 65, -48, -12, 3, 69, -60, -3, 15, 11,
				-16, 16, -9, -1, 19, -11, 2, 73, -28, 11, -11, 3, 21, -3, 5, -23, 16, 16, 5, 1, -1, -10, 20, 4, -24, 33,
				1, -14, 14, -3, 4, 11, -11, 3, 21, -3, 5, -2, 12, 14 };
		private static int DECODE_SEED = 144;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already limits it. An intent with
            // any other action is ignored.
            if (decodeString(43, ENCODED_BYTES[9], 26).intern().equals(intent.getAction())) {
                byte seed = ENCODED_BYTES[8];
                // getSerializableExtra returns null when the extra is absent, and that null is
                // what gets stored in the chosen list.
                Message2 m = (Message2)intent.getSerializableExtra(decodeString(seed, seed + 4, ENCODED_BYTES[8]).intern());
                int keySeed = ENCODED_BYTES[38] - 1;
            	
                // types 4 and 10 belong to the request list
                switch(intent.getIntExtra(decodeString(keySeed, keySeed, keySeed).intern(), -1)) {
                case 4:
                case 10:
                	// The adapter is notified right away so the list shows the new entry.
                	AppCache.requestMessages.add(m);
                	messageAdapter.notifyDataSetChanged();
                	break;
                // Any other type goes to AppCache.messages, including the -1 used when the type
                // extra is missing. This screen does not show that list, so nothing is redrawn.
                default:
                	AppCache.messages.add(m);
                    break;
                }
            }
        }
        
        /**
         * Builds lengthSeed+4 bytes. The first is 116 - valueSeed, and each later one subtracts
         * the next table byte and adds 3, reading from 56 - 2*indexSeed. In the action check,
         * lengthSeed 43 gives 47 bytes, and indexSeed 26 starts the reads at 56 - 52 = 4.
         */
        private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        	int value = 116 - valueSeed;
        	byte[] data = ENCODED_BYTES;
        	int index = 56 - indexSeed * 2;
        	int pos = 0;
        	int length = lengthSeed + 4;
        	byte[] out = new byte[length];
        	if (data == null) {
        		index++;
        		value = value + -length + 3;
        	}
        	while (true) {
        		out[pos++] = (byte) value;
        		if (pos == length) {
        			return new String(out, 0);
        		}
        		byte next = data[index];
        		index++;
        		value = value + -next + 3;
        	}
        }
	}
	
	/**
	 * Reloads the stored request rows for the current account off the main thread. doInBackground
	 * only fills loadedMessages, and onPostExecute reads that field afterwards on the main thread.
	 * AsyncTask runs that step only after the background work has finished.
	 */
	class RequestClearTask extends AsyncTask {
		
		private static final byte[] ENCODED_BYTES = { 77, 41, -14, -52, -11, 4, -8, -69, 68, 1, 14, -16, 2, 0, 12, 6, -7, 6, -55, 2 };
		private static int DECODE_SEED = 44;
		
		private List<Message2> loadedMessages;
		
		@Override
		protected Object doInBackground(Object[] p) {
			return loadRequests(p);
		}
		
		protected Boolean loadRequests(Object ... p) {
			JobRequestApi api = JobApi.getInstance(getSelf());
			
			
			String out = api.getTableName("");
			
			String where = decodeString(ENCODED_BYTES[13], ENCODED_BYTES[9], ENCODED_BYTES[13]).intern();
			// A null account is matched as an empty string, the same rule the clear button's
			// delete uses.
			String[] args = new String[] { AppConfig.account == null ? "" : AppConfig.account };
			byte seed = ENCODED_BYTES[13];
			
			// The query and the conversion to Message2 objects both run on the background thread.
			List<Message2> messages = api.toMessageList(api.query(out, null, where,
					args,
					null, null, decodeString(seed, seed, ENCODED_BYTES[9]).intern()));
			
			loadedMessages = messages;
			
			// Always returns null. The list travels through loadedMessages instead, so
			// onCacheUpdated receives a null result.
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onCacheUpdated((Boolean) result );
		}
		
		protected void onCacheUpdated(Boolean result) {
			// An empty or null load leaves the cache untouched, so entries the receiver added are
			// kept. A non-empty load replaces the whole cache with the stored rows.
			if (loadedMessages != null && loadedMessages.size() > 0) {
				AppCache.requestMessages.clear();
				AppCache.requestMessages.addAll(loadedMessages);
			}
			messageAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		/**
		 * Builds 9 - 4*lengthSeed bytes, so lengthSeed must be at most 2. A value of 3 gives a
		 * negative array size and throws. The first byte is 116 - 19*valueSeed, and each later one
		 * adds the table byte at 12 - 8*indexSeed onward.
		 */
		private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
			int value = 116 - valueSeed * 19;
			int pos = 0;
			byte[] data = ENCODED_BYTES;
			int length = 9 - lengthSeed * 4;
			int index = 11 - indexSeed * 8;
			byte[] out = new byte[length];
			int last = length - 1;
			if (data == null) {
				value = last + index;
			}
			while (true) {
				out[pos] = (byte) value;
				index++;
				if (pos++ == last) {
					return new String(out, 0);
				}
				value += data[index];
			}
		}
	}
	
	/**
	 * Loads the same rows as RequestClearTask but hands the list back as the AsyncTask result
	 * instead of through a field.
	 */
	class MessageLoadTask extends AsyncTask {
		
		private static final byte[] ENCODED_BYTES = { 66, -3, 121, 119, 11, -4, 8, 69, -68, -1, -14, 16, -2, 0, -12, -6, 7, -6, 55, -2 };
		private static int DECODE_SEED = 243;
		
		@Override
		protected Object doInBackground(Object[] p) {
			return ((List<Message2>) loadMessages(p));
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onMessagesLoaded((List<Message2>) result );
		}
		
		protected List<Message2> loadMessages(Object ... p) {
			// load messages
			JobApi api = (JobApi) JobApi.getInstance(getSelf());
			
			
			String out = api.getTableName("");
			
			int seed = -ENCODED_BYTES[9];
			String where = decodeString(seed, seed, ENCODED_BYTES[13]).intern();
			String[] args = new String[] { AppConfig.account };
			byte orderSeed = ENCODED_BYTES[13];
			
			List<Message2> result = api.toMessageList(api.query(out, null, where,
					args,
					null, null, decodeString(orderSeed, orderSeed, orderSeed).intern()));
			
			return result;
		}
		
		protected void onMessagesLoaded(List<Message2> result) {
			
			// A null or empty result keeps the current cache; otherwise the cache is replaced
			// before the adapter redraws.
			if (result != null && result.size() > 0) {
				AppCache.requestMessages.clear();
				AppCache.requestMessages.addAll(result);
			}
			
			messageAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		/**
		 * Builds 9 - 2*lengthSeed bytes. The first is 116 - 19*valueSeed, and each later one
		 * subtracts the table byte read from 4 + 8*indexSeed onward.
		 */
		private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
			byte[] data = ENCODED_BYTES;
			int index = indexSeed * 8 + 4;
			int value = 116 - valueSeed * 19;
			int length = 9 - lengthSeed * 2;
			int pos = -1;
			byte[] out = new byte[length];
			int last = length - 1;
			if (data == null) {
				value = last + -index;
				index++;
			}
			while (true) {
				pos++;
				out[pos] = (byte) value;
				if (pos == last) {
					return new String(out, 0);
				}
				value += -data[index];
				index++;
			}
		}
	}
}
