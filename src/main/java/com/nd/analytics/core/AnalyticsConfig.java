/*
 * Keeps the analytics settings in static fields backed by one private preferences file, and keeps
 * the last session's begin, end and user id in a second file. loadConfig fills the fields from
 * storage. Each setter changes its field, commits it at once and returns the commit result, while
 * the plain getters and feature tests read only the fields, so loadConfig must run before those
 * fields reflect storage. Stored settings count only when the version stamped by saveRevision
 * matches SystemChecks.getVersion(). The root check is cached separately and filled on first use.
 */
package com.nd.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 通用的配置管理
 */
public class AnalyticsConfig {

	private static final String CONFIG_PREF_NAME = "91Analytics_Config";

	// 配置文件常量Key
	private static final int ZERO_VALUE = 0;

	private static final String KEY_REVISION = "Revision";
	private static final String KEY_STARTUP = "Startup";
	private static final String KEY_INTERVAL = "Interval";
	private static final String KEY_LAST_TICK = "LastTick";
	private static final String KEY_SWITCH = "Switch";
	private static final String KEY_WIFI = "Wifi";
	private static final String KEY_ROOT = "Root";

	// 默认配置常量
	private static final long ONE_MINUTE_MS = 60 * 1000;
	private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;

	private static final String KEY_BEGIN = "begin";
	private static final String KEY_END = "end";
	private static final String KEY_UID = "uid";

	private static final String SESSION_PREF_NAME = "91Analytics_Relay_Session";

	/**
	 * In-memory copies of the stored settings; being static, every caller shares them.
	 */
	private static int revision = ZERO_VALUE;
	private static boolean startup = true;
	private static long interval = ZERO_VALUE;
	private static long lastTick = ZERO_VALUE;
	/**
	 * Bit flags read by the isFeature methods; 0xffff sets all three tested bits.
	 */
	private static int switches = 0xffff;
	private static boolean wifiOnly = false;
	/**
	 * -1 means not yet known; 0 and 1 are the cached not-rooted and rooted answers.
	 */
	private static int rootState = -1;

	/**
	 * 装载配置
	 */
	public static void loadConfig() {
		SharedPreferences pref = AppGlobals.context.getSharedPreferences(
				CONFIG_PREF_NAME, Context.MODE_PRIVATE);

		String recVer = pref.getString("config_ver", null), curVer = SystemChecks
				.getVersion();

		// Taken when the stamped version differs or none is stamped (recVer null). The defaults
		// turn every feature bit off and set a one-day interval of 86,400,000 ms, and rootState is
		// left alone.
		if (!curVer.equals(recVer)) {
			revision = ZERO_VALUE;
			startup = true;
			interval = ONE_DAY_MS;
			lastTick = ZERO_VALUE;
			switches = ZERO_VALUE;
			wifiOnly = false;
		} else {
			// Missing keys fall back to the initial field values, except interval, which falls
			// back to one day rather than 0.
			revision = pref.getInt(KEY_REVISION, ZERO_VALUE);
			startup = pref.getBoolean(KEY_STARTUP, true);
			interval = pref.getLong(KEY_INTERVAL, ONE_DAY_MS);
			lastTick = pref.getLong(KEY_LAST_TICK, 0);
			switches = pref.getInt(KEY_SWITCH, 0xffff);
			wifiOnly = pref.getBoolean(KEY_WIFI, false);
		}
	}

	/**
	 * Stamping the current app version alongside the revision is what lets later loadConfig calls
	 * use the other stored settings.
	 */
	public static boolean saveRevision(int rev) {
		revision = rev;
		SharedPreferences.Editor editor = AppGlobals.context.getSharedPreferences(
				CONFIG_PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("config_ver", SystemChecks.getVersion());
		editor.putInt(KEY_REVISION, revision);
		return editor.commit();
	}

	/**
	 * Removing begin is enough to make loadRelaySession return null afterwards.
	 */
	public static boolean clearRelaySession(long begin, long end) {
		SharedPreferences.Editor editor = AppGlobals.context.getSharedPreferences(
				SESSION_PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(KEY_BEGIN);
		editor.remove(KEY_END);
		editor.remove(KEY_UID);
		return editor.commit();
	}

	/**
	 * A null or empty uid leaves any earlier stored uid in place, so loadRelaySession can return
	 * that older uid.
	 */
	public static boolean saveRelaySession(long begin, long end, String uid) {
		SharedPreferences.Editor editor = AppGlobals.context.getSharedPreferences(
				SESSION_PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(KEY_BEGIN, begin);
		editor.putLong(KEY_END, end);
		if (!TextUtils.isEmpty(uid)) {
			editor.putString(KEY_UID, uid);
		}
		return editor.commit();
	}

	public static boolean setStartup(boolean enabled) {
		startup = enabled;
		return AppGlobals.context.getSharedPreferences(CONFIG_PREF_NAME,
				Context.MODE_PRIVATE).edit().putBoolean(KEY_STARTUP, startup)
				.commit();
	}

	public static int getRevision() {
		return revision;
	}

	/**
	 * Takes minutes and stores milliseconds; the multiply is done in long, so 30 gives 1,800,000
	 * ms without int overflow.
	 */
	public static boolean setInterval(int min) {
		interval = min * ONE_MINUTE_MS;
		return AppGlobals.context.getSharedPreferences(CONFIG_PREF_NAME,
				Context.MODE_PRIVATE).edit()
				.putLong(KEY_INTERVAL, interval).commit();
	}

	public static boolean setWifiOnly(boolean enabled) {
		wifiOnly = enabled;
		return AppGlobals.context.getSharedPreferences(CONFIG_PREF_NAME,
				Context.MODE_PRIVATE).edit().putBoolean(KEY_WIFI, wifiOnly)
				.commit();
	}

	public static boolean isStartup() {
		return startup;
	}

	public static boolean setSwitches(int flags) {
		switches = flags;
		return AppGlobals.context.getSharedPreferences(CONFIG_PREF_NAME,
				Context.MODE_PRIVATE).edit()
				.putInt(KEY_SWITCH, switches).commit();
	}

	public static boolean recordTick() {
		lastTick = System.currentTimeMillis();
		return AppGlobals.context.getSharedPreferences(CONFIG_PREF_NAME,
				Context.MODE_PRIVATE).edit()
				.putLong(KEY_LAST_TICK, lastTick).commit();
	}

	/**
	 * Strictly greater. After a version reset, lastTick is 0 and interval is one day, so any
	 * current clock time passes and the first check is true.
	 */
	public static boolean isIntervalElapsed() {
		return System.currentTimeMillis() - lastTick > interval;
	}

	/**
	 * Example: flags 0x0005 enable features one and four and disable feature two.
	 */
	public static boolean isFeatureOneEnabled() {
		return (switches & 0x0001) != ZERO_VALUE;
	}

	public static boolean isFeatureTwoEnabled() {
		return (switches & 0x0002) != ZERO_VALUE;
	}

	public static boolean isFeatureFourEnabled() {
		return (switches & 0x0004) != ZERO_VALUE;
	}

	public static boolean isWifiOnly() {
		return wifiOnly;
	}

	/**
	 * Returns null unless both begin and end are stored and nonzero; userId may be null.
	 */
	public static RelaySession loadRelaySession() {
		SharedPreferences pref = AppGlobals.context.getSharedPreferences(
				SESSION_PREF_NAME, Context.MODE_PRIVATE);
		long begin = pref.getLong(KEY_BEGIN, 0);
		if (begin != 0) {
			long end = pref.getLong(KEY_END, 0);
			if (end != 0) {
				RelaySession relay = new RelaySession();
				relay.begin = begin;
				relay.end = end;
				relay.userId = pref.getString(KEY_UID, null);
				return relay;
			}
		}
		return null;
	}

	/**
	 * Checks memory, then the stored value, and runs SystemChecks.isRooted only when both miss. It
	 * saves the 0/1 answer in both places so that later calls skip the probe.
	 */
	public static boolean isRooted() {
		if (rootState != -1) {
			return rootState != 0;
		}
		Context ctx = AppGlobals.context;
		rootState = ctx.getSharedPreferences(CONFIG_PREF_NAME,
				Context.MODE_PRIVATE).getInt(KEY_ROOT, -1);
		if (rootState != -1) {
			return rootState != 0;
		}
		boolean rooted = SystemChecks.isRooted();
		rootState = (!rooted) ? 0 : 1;
		ctx.getSharedPreferences(CONFIG_PREF_NAME, Context.MODE_PRIVATE).edit()
				.putInt(KEY_ROOT, rootState).commit();
		return rooted;
	}
}
