/*
 * Builds a list of installed applications, sorted by display name and narrowed by one of four
 * filter codes. listApps fetches the PackageManager from the stored Context and keeps it in a
 * field. It then converts each ApplicationInfo that passes the filter into an AppItem through
 * toAppItem, which reads that field, so toAppItem only works after listApps has set it. Each
 * AppItem gets a label, icon and package name; its launch intent is left unset here.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLister {

	private Context context;
	/**
	 * Set on each listApps call and read by toAppItem; null until the first call.
	 */
	private PackageManager packageManager;

	/**
	 * Filter codes accepted by listApps; any other value makes it return null.
	 */
	public static final int FILTER_ALL = 0;
	public static final int FILTER_SYSTEM = 1;
	public static final int FILTER_USER_AND_UPDATED = 2;
	public static final int FILTER_ON_SDCARD = 3;

	public AppLister(Context context) {
		this.context = context;
	}
	
	public List<AppItem> listApps(int filter) {
		packageManager = context.getPackageManager();
		// GET_UNINSTALLED_PACKAGES also returns packages whose data is still on the device after
		// they were uninstalled, so the list can include apps not currently installed.
		int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
		List<ApplicationInfo> list = packageManager.getInstalledApplications(flags);
		// Sorting happens once, before filtering, so every filtered result keeps the display-name
		// order.
		Collections.sort(list, new ApplicationInfo.DisplayNameComparator(packageManager));
		List<AppItem> apps = new ArrayList<>();
		switch (filter) {
		case FILTER_ALL:
			apps.clear();
			for (ApplicationInfo info : list) {
				apps.add(toAppItem(info));
			}
			return apps;
		case FILTER_SYSTEM:
			apps.clear();
			for (ApplicationInfo info : list) {
				// Keeps only entries with the FLAG_SYSTEM bit; for example, flags 0x81 & 0x1 = 1
				// passes.
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					apps.add(toAppItem(info));
				}
			}
			return apps;
		case FILTER_USER_AND_UPDATED:
			apps.clear();
			for (ApplicationInfo info : list) {
				// An entry without the system bit is kept, and a system entry is kept only if it
				// also carries FLAG_UPDATED_SYSTEM_APP, so flags 0x81 passes and 0x01 does not.
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					apps.add(toAppItem(info));
				} else if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					apps.add(toAppItem(info));
				}
			}
			return apps;
		case FILTER_ON_SDCARD:
			apps.clear();
			for (ApplicationInfo info : list) {
				// FLAG_EXTERNAL_STORAGE marks apps installed on external storage.
				if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
					apps.add(toAppItem(info));
				}
			}
			return apps;
		}
		// Reached only for an unrecognized filter code.
		return null;
	}

	private AppItem toAppItem(ApplicationInfo info) {
		AppItem app = new AppItem();
		// loadLabel may return any CharSequence, so it is converted to a String.
		app.setLabel(info.loadLabel(packageManager).toString());
		// loadIcon falls back to a default drawable when the app has no icon of its own.
		app.setIcon(info.loadIcon(packageManager));
		app.setPackageName(info.packageName);
		return app;
	}

	/**
	 * A non-static inner class, so each instance holds a reference to its enclosing AppLister.
	 */
	public class AppItem {
		private String packageName;
		private String label;
		private Drawable icon;
		/**
		 * Nothing in this class sets it; callers must fill it in before reading it.
		 */
		private Intent launchIntent;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public Drawable getIcon() {
			return icon;
		}

		public void setIcon(Drawable icon) {
			this.icon = icon;
		}

		public Intent getLaunchIntent() {
			return launchIntent;
		}

		public void setLaunchIntent(Intent launchIntent) {
			this.launchIntent = launchIntent;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
	}
}
