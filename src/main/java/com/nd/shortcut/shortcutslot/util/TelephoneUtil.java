/*
 * Reads device facts from Build and the display metrics. The model checks are plain substring
 * tests on Build.MODEL, so any model name that contains the text matches.
 */
package com.nd.shortcut.shortcutslot.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class TelephoneUtil {

	public static String getMachineName() {
		return Build.MODEL;
	}

	/**
	 * The GT-S5830 family.
	 */
	public static boolean is5830_Movbile() {
		return getMachineName().contains("5830");
	}

	public static boolean isMI2Moble() {
		return getMachineName().contains("MI 2");
	}

	/**
	 * The screen size in pixels as "WIDTHxHEIGHT", e.g. "320x480".
	 */
	public static String getScreenResolution(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
