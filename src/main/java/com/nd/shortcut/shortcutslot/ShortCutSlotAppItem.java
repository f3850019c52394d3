/*
 * Data for one launchable activity; its icon loads once, then icon_loaded skips reloading.
 */
package com.nd.shortcut.shortcutslot;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public class ShortCutSlotAppItem {
	public ComponentName componentName;
	public String title;
	Drawable cached_icon;
	boolean icon_loaded = false;
	ApplicationInfo appinfo;
}
