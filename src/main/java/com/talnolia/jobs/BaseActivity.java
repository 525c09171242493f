/*
 * Base for the app's screens. It keeps a process-wide registry of activities by string key, so any
 * screen can look up, finish or close another screen. It tracks a leaving flag that is set
 * whenever the screen finishes or starts another one and cleared in onStop. It also applies
 * optional transition animations and builds a custom AlertDialog whose buttons are wired through
 * abstract hooks each subclass supplies.
 */
package com.talnolia.jobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Map;

/**
 * 所有Acitivy的基础类包括Activity
 * 
 */
public abstract class BaseActivity extends Activity {

	public static int defaultWidth;
    public static int defaultHeight;
    /**
     * Cached on the first loadIcon call from getSelf().getResources() and reused afterwards.
     */
    Resources resources;
    /**
     * True from finish or any startActivity variant until the next onStop; isLeaving exposes it to
     * callers.
     */
    private boolean leaving = false;
	/**
	 * -1 means no custom animation; applyTransition checks only enterAnim, so setting an exit
	 * animation alone has no effect there.
	 */
	private int enterAnim = -1;
    private int exitAnim = -1;
	
	/**
     * 获取Activity注册表
     * 
     * @return 返回注册的Activity表
     */
    public Map<String, BaseActivity> getActivities() {
        // The map is static and shared by every BaseActivity, so a change made through any screen
        // is seen by all of them.
        return ActivityRegistry.activities;
    }

    /**
     * 注册Activity到注册表，key：activity唯一识别号，一般随便一个字符串需要用户保证唯一性 activity：被注册的Activity的对象
     * 通过注册后，任何地方都可以获取到该界面
     */
    public void register(String key, BaseActivity activity) {
        // Null keys or activities are ignored; a repeated key replaces the earlier entry, and the
        // activity stays registered until its key is removed or the registry is cleared.
        if ((key == null) || (activity == null)) {
            return;
        }
        ActivityRegistry.activities.put(key, activity);
    }

    /**
     * 获取注册的Activity
     * 
     * @param key：要获取的Activity唯一识别号，与register一致
     * @return 返回获取的Activity
     */
    public BaseActivity getActivity(String key) {
        return ActivityRegistry.activities.get(key);
    }

    /**
     * 注销Activity注册
     * 
     * @param key
     *            唯一识别号
     */
    private void unregister(String key) {
        ActivityRegistry.activities.remove(key);
    }
    
    /**
     * 执行进入退出动画
     * 
     */
    public void applyTransition() {
        if (this.enterAnim == -1) {
            return;
        }
        overridePendingTransition(this.enterAnim, this.exitAnim);
    }

    /**
     * 设置进入退出动画
     * 
     * @param enter
     *            进入动画
     * @param exit
     *            退出动画
     */
    public void setTransition(int enter, int exit) {
        this.enterAnim = enter;
        this.exitAnim = exit;
    }
    
    /**
     * 关闭Activity界面，关闭后会将该Activity删除
     * 
     * @param key
     *            唯一识别号
     */
    public void closeActivity(String key) {
        // The activity is finished before its key is removed, and then this screen's own enter and
        // exit ids are passed to overridePendingTransition.
        BaseActivity activity = getActivity(key);
        if (activity != null) {
            activity.finish();
            unregister(key);
            overridePendingTransition(this.enterAnim, this.exitAnim);
        }
    }
    
    /**
     * 关闭所有Activity，并且删除注册表
     * 
     */
    public void finishAll() {
        // The finish shown in this class only sets the leaving flag and defers to Activity, so the
        // registry is not changed while its keys are iterated; clearing waits until after the
        // loop.
        for (String key : ActivityRegistry.activities.keySet()) {
            BaseActivity activity = ActivityRegistry.activities.get(key);
            if (activity != null) {
                activity.finish();
            }
        }
        ActivityRegistry.activities.clear();
        // Exiting the process right after clearing ends every remaining activity and thread of the
        // app.
        System.exit(0);
        System.gc();
    }
    
    
    /***
	 * 退出程序
	 * 
	 * @param context
	 */
	public void exitApp(Context context) {
		// Same shutdown as finishAll, but any exception thrown while finishing or exiting is
		// caught and ignored, so callers see no failure.
		try {
			for (String key : ActivityRegistry.activities.keySet()) {
	            BaseActivity activity = ActivityRegistry.activities.get(key);
	            if (activity != null) {
	                activity.finish();
	            }
	        }
	        ActivityRegistry.activities.clear();
			System.exit(0);
		} catch (Exception e) {
		}
	}

	
	/**
	 * 设置当前待离开的状态
	 * 
	 */
	public void setLeaving() {
		this.leaving = true;
	}

	/**
	 * 清除当前的状态
	 * 
	 */
	public void clearLeaving() {
		this.leaving = false;
	}

	/**
	 * 检查当前界面是否处于待离开的状态
	 * 
	 * @return 是否待离开
	 */
	public boolean isLeaving() {
		return leaving;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(isLeaving()){
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Resets the flag once the screen is no longer visible, so a screen that comes back later
		// starts with leaving false.
		if(isLeaving()){
			clearLeaving();
		}
		super.onStop();
	}
	
	@Override
    public void finish() {
        // Marks the screen as leaving before the framework begins tearing it down.
        setLeaving();
        super.finish();
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    public void finishActivityFromChild(Activity child, int requestCode) {
        super.finishActivityFromChild(child, requestCode);
    }

    @Override
    public void finishFromChild(Activity child) {
        super.finishFromChild(child);
    }

    @Override
    public void startActivity(Intent intent) {
        setLeaving();
        // addFlags keeps every flag already on the caller's intent and adds
        // FLAG_ACTIVITY_SINGLE_TOP to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Each start variant marks this screen as leaving and adds FLAG_ACTIVITY_SINGLE_TOP, so a
        // target already at the top of the task receives the intent instead of a new instance
        // being created.
        setLeaving();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent,
            int requestCode) {
        setLeaving();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        super.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        setLeaving();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return super.startActivityIfNeeded(intent, requestCode);
    }

    /**
     * Subclasses supply these: getSelf returns the concrete activity used for resources, and the
     * other four attach button listeners to dialogs built by showDialog.
     */
    public abstract BaseActivity getSelf();
    public abstract View.OnClickListener createListener(AlertDialog dialog, int resource, String name);
    public abstract void bindListener(AlertDialog dialog, int resource, String name, String key);
    public abstract View.OnClickListener createCancelListener( AlertDialog dialog, int resource, String name); 
    public abstract void setupListener(final AlertDialog dialog, int dialogId, String buttonId, String key);
    
    @SuppressLint("Override")
    public Drawable loadIcon(int resource) {
        // Resources are fetched once, even on a call that then returns null for an invalid id.
        if (resources == null) {
            resources = this.getSelf().getResources();
        }
        
        // Ids 0 and -1 mean no icon and give null instead of a failed resource lookup.
        if (resource == -1 || resource == 0) {
        	return null;
        }

        Drawable d = resources.getDrawable(resource);
        // Fixed 40 by 40 pixel bounds replace the drawable's intrinsic size.
        d.setBounds(0, 0, 40, 40);
        return d;
    }
    
    public void showDialog(String key, int resource, Context context, String okname, String cancel_name) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(resource, null);

        // context must be an Activity, because its inflater is read through a cast below; any
        // other Context throws ClassCastException.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        
        alertDialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater2 = ((Activity) context).getLayoutInflater();
        alertDialog.setView(inflater2.inflate(resource, null)); 
        // show must come before the window calls: the window is then sized to ScreenUtil's default
        // width and height minus 30 pixels each, and its content is replaced by the layout
        // inflated at the top.
        alertDialog.show();
        alertDialog.getWindow().setLayout((int)ScreenUtil.defaultWidth -30, (int)ScreenUtil.defaultHeight - 30);
        
        alertDialog.getWindow().setContentView(layout);
        
        // The ok hook runs only when a button name is given and the cancel hook only when a cancel
        // name is given; the two create hooks always run with key as their name argument, and the
        // listeners they return are not kept here.
        if (okname != null) {
        	bindListener(alertDialog, resource, okname, key);
        }
        if (cancel_name != null) {
        	setupListener(alertDialog, resource, cancel_name, key);
        }
        createCancelListener(alertDialog, resource, key);
        createListener(alertDialog, resource, key);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
