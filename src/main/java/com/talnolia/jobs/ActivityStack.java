/*
 * Keeps a process-wide stack of activities behind a lazily created singleton. Callers push
 * activities, then read or finish the top one, finish every activity of one class, or finish them
 * all. The stack is created by the first push, so the other methods need at least one push before
 * they are called. exitApp and restartApp finish everything and then call
 * ActivityManager.restartPackage with this package's name; exitApp also ends the process.
 */
package com.talnolia.jobs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {
	/**
	 * Static, so every caller of getInstance works on the same stack.
	 */
	private static Stack<Activity> activities;
	private static ActivityStack instance;
	private static final byte[] keyTable = {41, 75, 62, 19, 0, 15, -13, 11, -15, 9, 3};
	private static int keyOffset = 210;
	private ActivityStack() {
	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void push(Activity activity) {
		if(activities==null){
			activities=new Stack<Activity>();
		}
		activities.add(activity);
	}

	public Activity currentActivity() {
		 // lastElement throws NoSuchElementException when the stack is empty.
		 Activity activity =activities.lastElement();
		return activity;
	}

	public void finishCurrentActivity() {
		 Activity activity =activities.lastElement();
		finishActivity(activity);
	}

	public void finishActivity(Activity activity) {
		// A null argument is ignored. remove drops only the first matching entry before the
		// activity is finished.
		if (activity != null) {
			activities.remove(activity);
		    activity.finish();
		}
	}

	public void finishActivities(Class<?> cls) {
		// Iterate over a copy because finishActivity removes from the stack
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAll() {
		// Finishes by index and clears the list in one step afterwards, so the list is never
		// changed while it is walked.
		for (int i = 0, size = activities.size(); i < size; i++){
            if (null != activities.get(i)){
            	activities.get(i).finish();
            }
       }
	   activities.clear();
	}

	public void exitApp(Context context) {
		try {
			finishAll();
			// The same table entry is used as all three seeds, and the resulting string names the
			// system service that is requested.
			byte seed = keyTable[4];
		    ActivityManager activityMgr= (ActivityManager) context.getSystemService(decodeString(seed,
		        seed, seed).intern());
		    // After restartPackage, System.exit(0) ends the process. Any exception is swallowed,
		    // so a failure here leaves the activities finished but the process running.
		    activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
	    }
	    catch (Exception e) { }
	}
	
	public void restartApp(Context context) {
		try {
			finishAll();
			byte seed = keyTable[4];
			ActivityManager activityMgr= (ActivityManager) context.getSystemService(decodeString(seed,
			        seed, seed).intern());
			// Same steps as exitApp but without System.exit, so the process keeps running if
			// restartPackage returns.
			activityMgr.restartPackage(context.getPackageName());
		}catch (Exception e) { }
	}

	private static String decodeString(int baseChar, int toDecode, int index) {
		// Builds 8 - index*4 bytes. The first byte is 97 - baseChar*3, and each next byte adds
		// table[i] + 2, where i starts at 4 - toDecode*3 because tableIndex is raised before it is
		// read. With all seeds 0 this gives 8 bytes and reads entries 4 through 9.
		byte[] table = keyTable;
		int tableIndex = 3 - toDecode * 3;
		int value = 97 - baseChar * 3;
		int pos = -1;
		int length = 8 - index * 4;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = last + tableIndex + 2;
		}
		while (true) {
			pos++;
			tableIndex++;
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			value = value + table[tableIndex] + 2;
		}
	}
}
