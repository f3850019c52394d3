/*
 * Builds and caches, on the Application, the list of launcher activities, one item per activity
 * with its label and component. Both members lock the application object, so a concurrent read
 * never sees a half-built list. A reload fills a new list and swaps it in rather than changing the
 * old one, so a caller that still holds the previous list keeps it unchanged.
 */
package com.nd.crash;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.nd.shortcut.shortcutslot.ShortCutSlotAppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the list of launcher activities for the app picker, and loads it
 * again after a package was added or removed.
 */
public class CrashApplication extends Application {

	private List<ShortCutSlotAppItem> appCacheList;

	private boolean initNeed = true;

	public synchronized void setInitNeed(boolean initNeed) {
		this.initNeed = initNeed;
	}

	/**
	 * Loads the list on the first call and after setInitNeed(true); may run on a worker thread.
	 */
	public synchronized List<ShortCutSlotAppItem> getAppCacheList() {
		if (initNeed || appCacheList == null) {
			PackageManager pkgmanager = getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ShortCutSlotAppItem> apps = new ArrayList<ShortCutSlotAppItem>();
			for (ResolveInfo reInfo : pkgmanager.queryIntentActivities(mainIntent, 0)) {
				ShortCutSlotAppItem appInfo = new ShortCutSlotAppItem();
				// loadLabel gives a CharSequence; String.valueOf turns it into a plain String.
				appInfo.title = String.valueOf(reInfo.loadLabel(pkgmanager));
				appInfo.componentName = new ComponentName(reInfo.activityInfo.packageName,
						reInfo.activityInfo.name);
				apps.add(appInfo);
			}
			appCacheList = apps;
			initNeed = false;
		}
		return appCacheList;
	}
}
