/*
 * Static helpers for the shortcut panel: starting or stopping the spot service, writing boolean
 * preferences and launching activities without crashing. They also check device facts: the
 * launcher package, su binaries, external storage and the SDK level. Most launches go through
 * startActivitySafely, which turns a missing or forbidden target into a short toast.
 */
package com.nd.shortcut.shortcutslot.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.ServiceManager;

import com.nd.shortcut.shortcutslot.R;
import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;

import java.io.File;

public class SystemUtil {

	public static final String ALARM_CLOCK = "android.intent.action.SET_ALARM";
	public static final String APP_MANAGER = "android.settings.MANAGE_APPLICATIONS_SETTINGS";
	private static final String LAUNCHER_PACKAGE_NAME = "com.nd.android.pandahome2";
	/**
	 * Android's own places for an su binary.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su" };

	/**
	 * Starts the floating spot service, or stops it, which removes the spot.
	 */
	public static void openMagicPoint(Context ctx, boolean show) {
		Intent intent = new Intent(ctx, ShortCutSlotFloatService.class);
		if (show) {
			ctx.startService(intent);
		} else {
			ctx.stopService(intent);
		}
	}

	public static void saveSharedPreferences(Context ctx, String key, boolean value) {
		// commit() writes at once and its boolean result is not checked; every key goes into the
		// one "ShortCutSlotPrefs" file.
		ctx.getSharedPreferences("ShortCutSlotPrefs", Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	/**
	 * Opens the launcher's page in the app store.
	 */
	public static void download91Launcher(Context ctx) {
		startActivitySafely(ctx, new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + LAUNCHER_PACKAGE_NAME)));
	}

	public static int dip2px(Context ctx, float dpValue) {
		// Adding 0.5 before the cast rounds: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px, and 10
		// dp gives 15.5, cut to 15.
		return (int) (dpValue * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Opens the launcher's home screen when the launcher is installed, else the default home.
	 */
	public static void goTo91Home(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		if (isLauncherExist(ctx)) {
			// Limiting the HOME intent to that package opens its home screen; without the limit
			// the system resolves HOME as usual.
			intent.setPackage(LAUNCHER_PACKAGE_NAME);
		}
		startActivitySafely(ctx, intent);
	}

	public static void startActivitySafely(Context ctx, Intent intent) {
		// Needed to start an activity from a non-Activity context such as the service; the flag is
		// added to the caller's own intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			MessageUtils.makeShortToast(ctx, R.string.activity_not_found);
		}
	}

	public static boolean isLauncherExist(Context ctx) {
		try {
			ctx.getPackageManager().getPackageInfo(LAUNCHER_PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shows the status bar's recent apps through its hidden service.
	 */
	public static void toggleRecentApps() {
		try {
			// Every lookup and call here goes through reflection, and any failure is printed and
			// swallowed, so where the method is missing nothing happens.
			IBinder binder = ServiceManager.getService("statusbar");
			Object statusBar = Class.forName("com.android.internal.statusbar.IStatusBarService$Stub")
					.getMethod("asInterface", IBinder.class).invoke(null, binder);
			statusBar.getClass().getMethod("toggleRecentApps").invoke(statusBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasRootPermission() {
		for (String path : SU_PATHS) {
			// Only the file's existence is checked; the binary is never run.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSdPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
