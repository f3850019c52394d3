/*
 * Fixed lists of package and class names, as three package/class pairs of arrays for music, alarm
 * and calendar apps, with no logic of their own.
 */
package com.nd.shortcut.shortcutslot;

/**
 * Package and class names of the music, alarm and calendar apps that phones ship with. ToggleUtil
 * tries every package with every class name of a kind.
 */
public class AndroidSystemConstants {

	public static final String[] musicPackName = { "com.android.music",
			"com.google.android.music", "com.sec.android.app.music", "com.htc.music",
			"com.miui.player" };
	/**
	 * Class names are fully qualified and need not start with the package at the same index. Entry
	 * 1 here begins with the package at entry 0, not the one at entry 1, and the alarm and
	 * calendar lists do the same.
	 */
	public static final String[] musicClassName = { "com.android.music.MusicBrowserActivity",
			"com.android.music.activitymanagement.TopLevelActivity",
			"com.sec.android.app.music.MusicActionTabActivity",
			"com.htc.music.HtcMusic", "com.miui.player.ui.MusicBrowserActivity" };

	public static final String[] alarmPackName = { "com.android.deskclock",
			"com.google.android.deskclock", "com.android.alarmclock",
			"com.sec.android.app.clockpackage", "com.htc.android.worldclock" };
	public static final String[] alarmClassName = { "com.android.deskclock.DeskClock",
			"com.android.deskclock.AlarmClock", "com.android.alarmclock.AlarmClock",
			"com.sec.android.app.clockpackage.ClockPackage",
			"com.htc.android.worldclock.WorldClockTabControl" };

	/**
	 * Calendar apps.
	 */
	public static final String[] packName = { "com.android.calendar",
			"com.google.android.calendar", "com.htc.calendar" };
	public static final String[] className = { "com.android.calendar.LaunchActivity",
			"com.android.calendar.AllInOneActivity", "com.htc.calendar.MonthActivity" };
}
