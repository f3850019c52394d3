/*
 * Reads and flips device settings (Wi-Fi, Bluetooth, GPS, mobile data, brightness, sync, airplane
 * mode, ringer, keyguard, rotation, haptics, USB mass storage) and starts related apps and
 * screens, all through static helpers that take a Context. Most toggles read the current state,
 * write the opposite and show a short toast through MessageUtils, and several also record the new
 * state in the private preferences file returned by getSharedPreferences. Mobile data is switched
 * through hidden framework members reached by reflection, with the path chosen by SDK level.
 * Static fields carry state between calls: the shared Handler, the last GPS check result, the
 * cached mount service and mass-storage flag, and one keyguard lock. Screen capture runs on a
 * worker thread and reports back to ScreenHandler through numbered message codes.
 */
package com.nd.shortcut.shortcutslot.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.nd.shortcut.shortcutslot.AndroidSystemConstants;
import com.nd.shortcut.shortcutslot.DialogActivity;
import com.nd.shortcut.shortcutslot.R;
import com.nd.shortcut.shortcutslot.RecentRunningActivity;
import com.nd.shortcut.shortcutslot.ScreenShutterActivity;
import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;
import com.sec.android.app.screencapture.ScreenCapture;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToggleUtil {

	/**
	 * Results of getBrightnessLevel. Values 0 to 3 name buckets of the manual brightness value,
	 * and BRIGHTNESS_LEVEL_AUTOMATIC (-1) is returned whenever the system brightness mode is
	 * automatic.
	 */
	public static final int BRIGHTNESS_LEVEL_ZERO = 0;
	public static final int BRIGHTNESS_LEVEL_MIN = 1;
	public static final int BRIGHTNESS_LEVEL_MIDDLE = 2;
	public static final int BRIGHTNESS_LEVEL_MAX = 3;
	public static final int BRIGHTNESS_LEVEL_AUTOMATIC = -1;
	/**
	 * Class names started by explicit intents in openDimensionalCode and openFlashlight. Both
	 * methods first look up the package PACKNAME_FLASH_LIGHT, and FLASH_LIGHT_BROCAST with
	 * ".start" appended is the action set on the flashlight intent.
	 */
	final public static String DIMENSIONAL_CODE_ACTIVITY = "com.nd.android.widget.pandahome.zxing.CaptureActivity";
	final public static String FLASH_LIGHT_ACTIVITY = "com.nd.android.widget.pandahome.flashlight.FlashLightToggleActivity";
	final public static String PACKNAME_FLASH_LIGHT = "com.nd.android.widget.pandahome.flashlight";
	final public static String FLASH_LIGHT_BROCAST = "com.nd.hilauncherdev.export.flashLight";
	final public static String IONEKEY_OFFSCREEN_ACTIVITY = "com.nd.android.widget.pandahome.ionekeyoffscreen.OneKeyOffScreenActivity";
	final public static String IONEKEY_OFFSCREEN_RECEIVER = "com.nd.android.ihome.export.lockscreen";
	final public static String PACKNAME_IONEKEY_OFFSCREEN = "com.nd.android.widget.pandahome.ionekeyoffscreen";
	/**
	 * Set once from the external storage state when the class loads. After that only
	 * isUsbMassStorageOn and getMountService change it: the first resets it from the live state,
	 * and the second flips it after a successful remote call.
	 */
	public static boolean isLargeOn = Environment.MEDIA_SHARED
			.equals(Environment.getExternalStorageState());
	public static int OVERSION = 13;
	public static Boolean isOpen = false;
	public static boolean isGPSAvailable = true;
	public static String WIDGET_FLASHLIGHT = "com.nd.hilauncherdev.flashLight.systemToggle.receive";
	/**
	 * Created when the class loads with the no-argument constructor, so it is bound to the looper
	 * of the loading thread, and that thread must have one. toggleGPS posts its delayed re-check
	 * here.
	 */
	public static Handler handler = new Handler();
	public static boolean ringStats = false;
	/**
	 * Computed only once, at class load, and never reassigned in this class. getMountService goes
	 * on to the mount service only when it is true.
	 */
	public static boolean isLargeSetting = Environment.MEDIA_SHARED
			.equals(Environment.getExternalStorageState());
	private static final String TAG = "ToggleUtil";
	/**
	 * Filled on the first successful binder lookup in getMountService and reused by later calls,
	 * so the "mount" service is looked up at most until it is found once.
	 */
	private static IMountService mMountService;

	/**
	 * Written only by the delayed runnable in toggleGPS and returned by the next call to
	 * toggleGPS, so each call reports the outcome of the call before it.
	 */
	private static int gpsResult = 0;

	/**
	 * The preferences file name and the key under which isDataConnectivityOn stores the active
	 * network's type.
	 */
	private static final String PANDA_FUELMANAGE = "panda_fuelmanage";
	private static final String PANDA_FUELMANAGE_NETWORK_TYPE = "panda_fuelmanage_network_type";

	/**
	 * Created on the first toggleAutoLockScreen call and kept for the process lifetime. A later
	 * reenable therefore acts on the same lock that an earlier call disabled.
	 */
	private static KeyguardManager.KeyguardLock keyLock;

	/**
	 *
	 * @return SharedPreferences instance
	 */
	public static SharedPreferences getSharedPreferences(Context ctx) {
		// Every preference read or write in this class goes through this file opened in private
		// mode, keyed by plain strings such as "isGPSOn", "brightness", "autoRotate",
		// "autoLockScreen" and "tactilityReaction".
		return ctx.getSharedPreferences(PANDA_FUELMANAGE,
				Context.MODE_PRIVATE);
	}

	/**
	 * Besides answering, this has a side effect: whenever an active network exists, its type is
	 * written to preferences. With no active network it returns false and writes nothing.
	 */
	public static boolean isDataConnectivityOn(Context ctx) {
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		} else {
			commitActivityNetworkType(ctx, info);
			return info.isConnectedOrConnecting();
		}
	}

	/**
	 * Uses the telephony data state rather than ConnectivityManager. Only DATA_CONNECTED and
	 * DATA_CONNECTING give true; disconnected or suspended states give false.
	 */
	public static boolean isDataConnectable(Context ctx) {
		TelephonyManager telManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		int state = telManager.getDataState();

		if (state == TelephonyManager.DATA_CONNECTED
				|| state == TelephonyManager.DATA_CONNECTING) {
			return true;
		}

		return false;
	}

	/**
	 * commit() writes synchronously on the calling thread, so the stored type is on disk before
	 * isDataConnectivityOn returns.
	 */
	private static void commitActivityNetworkType(Context ctx,
			NetworkInfo info) {
		SharedPreferences.Editor editor = getSharedPreferences(ctx)
				.edit();
		editor.putInt(PANDA_FUELMANAGE_NETWORK_TYPE, info.getType());
		editor.commit();
	}

	public static boolean isSimExisted(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only a ready SIM counts as present; every other state returns false.
		if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isWifiOn(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * A null default adapter means the device has no Bluetooth hardware; that case is reported as
	 * off.
	 */
	public static boolean isBluetoothOn() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (null == bluetoothAdapter)
			return false;
		return bluetoothAdapter.isEnabled();
	}

	/**
	 * The setting holds a comma-separated list of allowed location providers, and GPS counts as on
	 * when the list contains the "gps" provider name as a substring.
	 */
	public static boolean isGPSOn(Context ctx) {
		return Settings.System.getString(ctx.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains(
				LocationManager.GPS_PROVIDER);
	}

	/**
	 * Below SDK 9 this checks whether the mobile NetworkInfo is CONNECTED. From SDK 9 it calls the
	 * hidden getMobileDataEnabled() by reflection. Any of the caught reflection failures leaves
	 * the result false. The local isOpen shadows the static field of the same name, which this
	 * method does not touch.
	 */
	public static boolean isMobileNetworkOn(Context ctx) {

		Object[] arg = null;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class ownerClass = mConnectivityManager.getClass();
		Boolean isOpen = false;
		Class[] argsClass = null;

		try {
			if (Build.VERSION.SDK_INT < 9) {
				NetworkInfo networkInfo = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (networkInfo != null
						&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					isOpen = true;
				} else {
					isOpen = false;
				}
			} else {
				// A null parameter-type array makes getMethod look up the no-argument overload,
				// and the null arg array passes no arguments to invoke.
				Method method = ownerClass.getMethod("getMobileDataEnabled",
						argsClass);
				isOpen = (Boolean) method.invoke(mConnectivityManager, arg);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return isOpen;
	}

	/**
	 * Compares the raw 0-255 system value against 77, and a missing setting counts as 0. For
	 * example, 77, the 30% step written by computeBrightness, gives false, while 153 and 255 give
	 * true.
	 */
	public static boolean isBrightnessOn(Context ctx) {
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return brightness > 77;
	}

	/**
	 * A missing mode setting defaults to automatic, and automatic always returns -1 whatever the
	 * stored value. In manual mode, 2 to 10 gives ZERO, 11 to 80 gives MIN and 81 to 159 gives
	 * MIDDLE; everything else, including 0, 1 and 160 and above, gives MAX. Traced on
	 * computeBrightness steps: 10 gives ZERO, 77 gives MIN, 153 gives MIDDLE and 255 gives MAX.
	 */
	public static int getBrightnessLevel(Context ctx) {
		int controlMode = Settings.System.getInt(ctx.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		int brightnessLevel = 0;
		try {
			brightnessLevel = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		if (controlMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			return BRIGHTNESS_LEVEL_AUTOMATIC;
		}
		if (brightnessLevel > 1 && brightnessLevel <= 10) {
			return BRIGHTNESS_LEVEL_ZERO;
		}
		if (brightnessLevel > 10 && brightnessLevel <= 80) {
			return BRIGHTNESS_LEVEL_MIN;
		}
		if (brightnessLevel > 80 && brightnessLevel < 160) {
			return BRIGHTNESS_LEVEL_MIDDLE;
		} else {
			return BRIGHTNESS_LEVEL_MAX;
		}
	}

	/**
	 * This is the global master sync switch for all accounts, not per-account sync.
	 */
	public static boolean isAutoSyncOn() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	/**
	 * Any nonzero stored value means airplane mode is on; a missing setting reads as 0 and so as
	 * off.
	 */
	public static boolean isAirplaneModeOn(Context ctx) {
		boolean isEnable = false;
		ContentResolver cr = ctx.getContentResolver();
		if (Build.VERSION.SDK_INT > 16) {

		}
		if (Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
			isEnable = true;
		} else {
			isEnable = false;
		}
		return isEnable;
	}

	public static int getRingMode(Context ctx) {
		AudioManager audio = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode();
	}

	/**
	 * Reports the app's own preference, not a system setting. It defaults to true until
	 * toggleAutoLockScreen first stores a value.
	 */
	public static boolean isAutoLockScreen(Context ctx) {
		return getSharedPreferences(ctx)
				.getBoolean("autoLockScreen", true);
	}

	/**
	 * Only a stored value of exactly 1 counts as on; a missing setting reads as 0.
	 */
	public static boolean isGravityOn(Context ctx) {
		int autoRotate = Settings.System.getInt(ctx.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
		return autoRotate == 1;
	}

	/**
	 * Returns the ringer's vibrate setting, which toggleRingTriState compares against
	 * VIBRATE_SETTING_ON to pick the next mode.
	 */
	public static int getVibrateState(Context ctx) {
		AudioManager audio = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		int mode = audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		return mode;

	}

	/**
	 * Writes 1 only when the current value is 0, and 0 for any other value. A missing setting
	 * reads as 0, so the first toggle turns haptic feedback on.
	 */
	public static void toggleTouchVibrate(Context ctx) {
		ContentResolver resolver = ctx.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED,
				(getTouchVibrateState(ctx) == 0) ? 1 : 0);
	}

	/**
	 * A missing setting is caught and reported as 0, the same as off.
	 */
	public static int getTouchVibrateState(Context ctx) {
		ContentResolver resolver = ctx.getContentResolver();
		int flag = 0;
		try {
			flag = Settings.System.getInt(resolver,
					Settings.System.HAPTIC_FEEDBACK_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Refreshes the shared isLargeOn flag from the live storage state. This overwrites whatever
	 * getMountService last set.
	 */
	public static boolean isUsbMassStorageOn() {
		isLargeOn = Environment.MEDIA_SHARED
				.equals(Environment.getExternalStorageState());
		return isLargeOn;
	}

	/**
	 * Reads the ADB debugging setting; any positive value counts as on, and a missing setting
	 * defaults to 0.
	 */
	public static boolean isUSBOpen(Context ctx) {
		return Settings.Secure.getInt(ctx.getContentResolver(),
				Settings.Secure.ADB_ENABLED, 0) > 0;
	}

	/**
	 * Returns the state that was requested (the opposite of the state read first), not a confirmed
	 * state. The result of setWifiEnabled is not checked.
	 */
	public static boolean toggleWifi(Context ctx) {
		boolean result = false;
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		boolean isOn = wifiManager.isWifiEnabled();
		if (isOn) {
			wifiManager.setWifiEnabled(false);
			MessageUtils.makeShortToast(ctx, R.string.sys_wifi_disabled);
		} else {
			wifiManager.setWifiEnabled(true);
			MessageUtils.makeShortToast(ctx, R.string.sys_wifi_enabled);
		}
		result = !isOn;

		return result;
	}

	/**
	 * Returns false both when no adapter exists and when Bluetooth is being turned off, so callers
	 * cannot tell those two cases apart from the result. enable() and disable() are asynchronous,
	 * so isEnabled may not have changed yet when this returns.
	 */
	public static boolean toggleBluetooth(Context ctx) {
		boolean result = false;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (null == bluetoothAdapter) {
			MessageUtils.makeShortToast(ctx, R.string.sys_bluetooth_not_available);
		} else {
			boolean isEnabled = bluetoothAdapter.isEnabled();
			if (isEnabled) {
				bluetoothAdapter.disable();
				MessageUtils.makeShortToast(ctx, R.string.sys_bluetooth_disabled);
			} else {
				bluetoothAdapter.enable();
				MessageUtils.makeShortToast(ctx, R.string.sys_bluetooth_enabled);
			}
			result = !isEnabled;
		}

		return result;
	}

	/**
	 * Sends an explicit broadcast to the Settings app's widget provider, with the category and
	 * data URI that provider reads, and does not change the setting itself. The toast is chosen
	 * from the state read before the broadcast. The return value follows the rule described at the
	 * gpsResult field.
	 */
	public static int toggleGPS(final Context ctx) {
		final boolean gpsState = isGPSOn(ctx);
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("custom:3"));
		try {
			ctx.sendBroadcast(intent);
			// sendBroadcast returns before the receiver runs, so this log usually still shows the
			// old state.
			Log.d("ToggleUtil", "...." + isGPSOn(ctx));
			if (gpsState) {
				MessageUtils.makeShortToast(ctx, R.string.sys_gps_disabled);
			} else {
				MessageUtils.makeShortToast(ctx, R.string.sys_gps_enabled);
			}
			// Runs 2000 ms later on the static handler, whose looper is the one of the thread that
			// first loaded this class. It sets gpsResult to 1 when the state did not change, else 0.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean gpsCurrentState = isGPSOn(ctx);

					if (!gpsCurrentState && !gpsState) {
						Log.d("ToggleUtil", "...................");
					}

					if (gpsCurrentState == gpsState) {
						gpsResult = 1;
					} else {
						gpsResult = 0;
					}

					SharedPreferences shared = getSharedPreferences(ctx);
					SharedPreferences.Editor editor = shared.edit();
					editor.putBoolean("isGPSOn", gpsCurrentState).commit();
				}
			}, 2000);
			// The expected new state is stored at once; the delayed check stores the state it finds.
			SharedPreferences shared = getSharedPreferences(ctx);
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("isGPSOn", !gpsState).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This returns what the last earlier delayed check left, because this call's check has not
		// run yet. gpsResult starts at 0.
		return gpsResult;
	}

	/**
	 * Airplane mode blocks the change. Otherwise the change proceeds only when the machine name
	 * contains "EVO 4G" or a SIM is ready. SDK 9 and above use the ConnectivityManager reflection
	 * path; older releases use the telephony one. An exception from the setter skips the toast and
	 * is only printed.
	 */
	public static void toggleMobileNetworkState(Context ctx) {

		if (isAirplaneModeOn(ctx)) {
			MessageUtils.makeShortToast(ctx, R.string.close_airplane_mode);
		} else {

			String machineInfo = TelephoneUtil.getMachineName();
			if (machineInfo.contains("EVO 4G") || isSimExisted(ctx)) {
				try {
					if (isMobileNetworkOn(ctx)) {
						if (Build.VERSION.SDK_INT >= 9) {
							setMobileNetworkState(ctx, false);
						} else {
							setMobileNetworkStateInFroyo(ctx, false);
						}

						MessageUtils.makeShortToast(ctx,
								R.string.sys_data_connection_disabled);
					} else {
						// Airplane mode is checked again just before enabling data, so data is
						// switched on only when it is still off at this point.
						if (!isAirplaneModeOn(ctx)) {
							if (Build.VERSION.SDK_INT >= 9) {
								setMobileNetworkState(ctx, true);
							} else {
								setMobileNetworkStateInFroyo(ctx, true);
							}

							MessageUtils.makeShortToast(ctx,
									R.string.sys_data_connection_enabled);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				MessageUtils.makeShortToast(ctx, R.string.sys_sim_not_exist);
			}
		}
	}

	/**
	 * Reads the private mService field of ConnectivityManager to get the underlying connectivity
	 * service object, then calls its setMobileDataEnabled(boolean) by reflection. Any lookup,
	 * access or invocation failure is thrown to the caller, which in toggleMobileNetworkState
	 * catches it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setMobileNetworkState(Context ctx, boolean isEnabled)
			throws Exception {
		ConnectivityManager conman = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class conmanClass = Class.forName(conman.getClass().getName());
		Field iConnectivityManagerField = conmanClass
				.getDeclaredField("mService");
		iConnectivityManagerField.setAccessible(true);
		Object iConnectivityManager = iConnectivityManagerField.get(conman);
		Class iConnectivityManagerClass = Class.forName(iConnectivityManager
				.getClass().getName());
		Method setMobileDataEnabledMethod = iConnectivityManagerClass
				.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
		setMobileDataEnabledMethod.setAccessible(true);

		setMobileDataEnabledMethod.invoke(iConnectivityManager, isEnabled);
	}

	/**
	 * Used below SDK 9. It gets the telephony service object through the hidden getITelephony()
	 * method, then calls enableDataConnectivity or disableDataConnectivity on it. Any failure is
	 * printed and swallowed, so callers see no error.
	 */
	public static void setMobileNetworkStateInFroyo(Context ctx,
			boolean isEnabled) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Method getITelephonyMethod = telephonyManager.getClass()
					.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
			Object iTelephony = getITelephonyMethod.invoke(telephonyManager);
			if (isEnabled) {
				iTelephony.getClass().getMethod("enableDataConnectivity")
						.invoke(iTelephony);
			} else {
				iTelephony.getClass().getMethod("disableDataConnectivity")
						.invoke(iTelephony);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Steps the brightness through a fixed cycle: automatic, then 10 (3% window), 77 (30%), 153
	 * (60%), 255 (100%), then back to automatic with 150 stored. Each manual step writes both the
	 * 0-255 system value and this activity's window override, so the window changes at once. The
	 * value chosen is then saved under "brightness".
	 */
	public static void computeBrightness(Activity activity) {
		try {
			ContentResolver resolver = activity.getContentResolver();
			int brightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
			int brightnessMode = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			// The mode is switched to manual before any brightness is written, so the values
			// written below are the ones the system uses.
			if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == brightnessMode) {
				Settings.System.putInt(resolver,
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			// 重新定义自动模式为0级亮度
			if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				brightness = 10;
				Settings.System.putInt(resolver,
						Settings.System.SCREEN_BRIGHTNESS, brightness);
				WindowManager.LayoutParams attributes = activity.getWindow()
						.getAttributes();
				// The window override is a 0-1 fraction independent of the 0-255 system value;
				// here it is 0.03 while the system value is 10.
				attributes.screenBrightness = 3 / 100f;
				activity.getWindow().setAttributes(attributes);
				MessageUtils.showOnlyToast(activity,activity.getResources().getString(R.string.sys_brightness) + "0%");

			} else {
				// 重新定义0级亮度上一等级为30%亮度
				if (brightness == 10) {
					brightness = 77;
					MessageUtils.showOnlyToast(activity, activity.getResources()
                            .getString(R.string.sys_brightness) + "30%");
					Settings.System.putInt(resolver,
							Settings.System.SCREEN_BRIGHTNESS, brightness);
					WindowManager.LayoutParams attributes = activity.getWindow()
							.getAttributes();
					attributes.screenBrightness = 30 / 100f;
					activity.getWindow().setAttributes(attributes);
				} else {
					// 重新定义30%亮度上一等级为60%亮度
					if (brightness >= 10 && brightness < 153) {
						brightness = 153;
						MessageUtils.showOnlyToast(activity, activity
                                .getResources().getString(R.string.sys_brightness)
                                + "60%");
						Settings.System.putInt(resolver,
								Settings.System.SCREEN_BRIGHTNESS, brightness);
						WindowManager.LayoutParams attributes = activity
								.getWindow().getAttributes();
						attributes.screenBrightness = 60 / 100f;
						activity.getWindow().setAttributes(attributes);
					} else {
						// 重新定义60%亮度上一等级为100%亮度
						if (brightness >= 102 && brightness < 255) {
							brightness = 255;
							Settings.System.putInt(activity.getContentResolver(),
									Settings.System.SCREEN_BRIGHTNESS,
									brightness);
							MessageUtils.showOnlyToast(activity, activity
                                    .getResources().getString(R.string.sys_brightness)
                                    + "100%");
							WindowManager.LayoutParams attributes = activity
									.getWindow().getAttributes();
							attributes.screenBrightness = 1f;
							activity.getWindow().setAttributes(attributes);
						} else {
							// 重新定义100%亮度上一等级为自动模式（亮度等级综合考虑60%和100%定为150）
							if (brightness == 255) {
								brightness = 150;
								MessageUtils.showOnlyToast(activity, activity
                                        .getResources()
                                        .getString(
                                                R.string.sys_automatic_brightness));
								Settings.System.putInt(resolver,
										Settings.System.SCREEN_BRIGHTNESS,
										brightness);
								Settings.System
										.putInt(resolver,
												Settings.System.SCREEN_BRIGHTNESS_MODE,
												Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
							}
						}
					}
				}
			}
			// Stores the value this call settled on, including an unchanged value when no branch
			// matched.
			SharedPreferences shared = getSharedPreferences(activity);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("brightness", brightness).commit();
		} catch (Throwable e) {
			MessageUtils.showOnlyToast(activity, e.getMessage());
		}
	}

	/**
	 * Flips the global master sync flag and toasts the new state. The change applies to all
	 * accounts at once.
	 */
	public static void toggleSync(Context ctx) {
		if (isAutoSyncOn()) {
			ContentResolver.setMasterSyncAutomatically(false);
			MessageUtils.makeShortToast(ctx, R.string.sys_auto_sync_disabled);
		} else {
			ContentResolver.setMasterSyncAutomatically(true);
			MessageUtils.makeShortToast(ctx, R.string.sys_auto_sync_enabled);
		}
	}

	/**
	 * Writes the airplane setting, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with the new state
	 * in the "state" extra, so listeners learn of the change from the setting write alone.
	 */
	public static void toggleAirplane(Context ctx) {
		boolean result = false;
		ContentResolver cr = ctx.getContentResolver();
		boolean status = isAirplaneModeOn(ctx);
		if (status) {
			Settings.System.putInt(cr, Settings.System.AIRPLANE_MODE_ON, 0);
			MessageUtils.makeShortToast(ctx, R.string.sys_airplane_mode_disabled);
		} else {
			Settings.System.putInt(cr, Settings.System.AIRPLANE_MODE_ON, 1);
			MessageUtils.makeShortToast(ctx, R.string.sys_airplane_mode_enabled);
		}
		result = !status;
		Intent i = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		i.putExtra("state", result);
		ctx.sendBroadcast(i);
	}

	/**
	 * Cycles three modes. Normal with ringer vibrate on moves to vibrate; vibrate with ringer
	 * vibrate on moves to silent with vibration off; any other combination, such as normal with
	 * vibrate off, goes back to normal with vibration on. It then broadcasts
	 * RINGER_MODE_CHANGED_ACTION carrying the mode read back from AudioManager.
	 */
	public static void toggleRingTriState(Context ctx) {
		AudioManager audio = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		int mode = getRingMode(ctx);
		int vibrateState = getVibrateState(ctx);
		if (mode == AudioManager.RINGER_MODE_NORMAL
				&& vibrateState == AudioManager.VIBRATE_SETTING_ON) {
			// normal --> vibrate
			audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
			MessageUtils.makeShortToast(ctx, R.string.sys_virbation_mode_enabled);
		} else if (mode == AudioManager.RINGER_MODE_VIBRATE
				&& vibrateState == AudioManager.VIBRATE_SETTING_ON) {
			// vibrate --> silent
			audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                    AudioManager.VIBRATE_SETTING_OFF);
			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                    AudioManager.VIBRATE_SETTING_OFF);
			MessageUtils.makeShortToast(ctx, R.string.sys_slient_mode_disabled);
		} else {
			audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
			MessageUtils.makeShortToast(ctx, R.string.sys_ring_mode_disabled);
		}
		Intent i = new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION);
		i.putExtra(AudioManager.EXTRA_RINGER_MODE, audio.getRingerMode());
		ctx.sendBroadcast(i);
	}

	/**
	 * The stored "autoLockScreen" flag, which defaults to true, is the only record of the current
	 * choice, and isAutoLockScreen reads the same key. Turning locking off disables the keyguard
	 * through the shared keyLock. Turning it back on calls disable and then reenable on that same
	 * lock before storing true.
	 */
	public static void toggleAutoLockScreen(Context ctx) {
		KeyguardManager keyguardManager = (KeyguardManager) ctx
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyLock == null)
			keyLock = keyguardManager.newKeyguardLock("keyguard");

		SharedPreferences shared = getSharedPreferences(ctx);
		SharedPreferences.Editor editor = shared.edit();
		if (shared

		.getBoolean("autoLockScreen", true)) {
			keyLock.disableKeyguard();
			editor.putBoolean("autoLockScreen", false);
			MessageUtils.makeShortToast(ctx, R.string.sys_autolockscreen_disabled);
		} else {
			keyLock.disableKeyguard();
			keyLock.reenableKeyguard();
			editor.putBoolean("autoLockScreen", true);
			MessageUtils.makeShortToast(ctx, R.string.sys_autolockscreen_enabled);
		}
		editor.commit();

	}

	/**
	 * Flips the system ACCELEROMETER_ROTATION setting and mirrors the new value into the
	 * "autoRotate" preference.
	 */
	public static void toggleGravity(Context ctx) {

		if (isGravityOn(ctx)) {
			Settings.System.putInt(ctx.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			SharedPreferences shared = getSharedPreferences(ctx);
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("autoRotate", false);
			editor.commit();

			MessageUtils.makeShortToast(ctx, R.string.sys_autorotate_disabled);
		} else {
			Settings.System.putInt(ctx.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
			SharedPreferences shared = getSharedPreferences(ctx);
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("autoRotate", true).commit();
			Log.e("toggleGravity", "gravity=" + isGravityOn(ctx));

			MessageUtils.makeShortToast(ctx, R.string.sys_autorotate_enabled);
		}

	}

	/**
	 * Returns null on every branch except the one that reaches the mount service. Several
	 * conditions end with only a toast: an SDK level above JELLY_BEAN, a removed SD card, an MI2
	 * device, or isLargeSetting being false. Otherwise the method flips USB mass storage according
	 * to isLargeOn and updates that flag only when the remote call succeeds.
	 */
	public static IMountService getMountService(Context context) {
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
			MessageUtils.makeShortToast(context,
					R.string.sys_switch_usb_mass_storage_mode);
		} else {
			if (Environment.MEDIA_REMOVED.equals(Environment
					.getExternalStorageState())) {

				MessageUtils.makeShortToast(context,
						R.string.sys_switch_sdcard_removed);

			} else {
				if (TelephoneUtil.isMI2Moble()) {
					MessageUtils.makeShortToast(context,
							R.string.sys_switch_usb_mass_storage_mode);

				} else {
					if (!isLargeSetting) {
						MessageUtils.makeShortToast(context,
								R.string.sys_setting_usb_mass_storage_mode);
					} else {
						// The first call looks up the "mount" binder and caches the interface;
						// later calls skip the lookup and go straight to the same flip logic
						// below.
						if (mMountService == null) {
							IBinder service = ServiceManager.getService("mount");
							if (service != null) {

								mMountService = IMountService.Stub
										.asInterface(service);
								if (isLargeOn) {
									try {
										mMountService
												.setUsbMassStorageEnabled(false);
										isLargeOn = false;
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								} else {
									try {
										mMountService
												.setUsbMassStorageEnabled(true);
										isLargeOn = true;
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							} else {
								// With no "mount" service the flag is reset to off, and the
								// still-null cached field is returned.
								isLargeOn = false;
								MessageUtils.makeShortToast(context,
										R.string.sys_switch_usb_mass_storage_fail);
								return mMountService;
							}
						} else {
							if (isLargeOn) {
								try {
									mMountService
											.setUsbMassStorageEnabled(false);
									isLargeOn = false;
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else {
								try {
									mMountService
											.setUsbMassStorageEnabled(true);
									isLargeOn = true;
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
						return mMountService;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Flips haptic feedback through toggleTouchVibrate, then reads the setting back. A read-back
	 * of 0 stores true under "tactilityReaction" and shows the disabled toast; any other value
	 * stores false and shows the enabled toast.
	 */
	public static void toggleReaction(Context ctx) {
		toggleTouchVibrate(ctx);
		if (getTouchVibrateState(ctx) == 0) {
			SharedPreferences shared = getSharedPreferences(ctx);
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("tactilityReaction", true).commit();
			MessageUtils.makeShortToast(ctx,
					R.string.sys_tactityraction_disabled);
		} else {
			SharedPreferences shared = getSharedPreferences(ctx);
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("tactilityReaction", false);
			editor.commit();
			MessageUtils.makeShortToast(ctx,
					R.string.sys_tactityraction_enabled);
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed here and in the other launchers because ctx may be a
	 * service or application context rather than an activity.
	 */
	public static void openCamera(Context ctx) {
		Intent intent = new Intent();
		intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Tries the generic music player action first. If startActivity throws, for example because no
	 * app handles the action, it falls back to the first exported component found in the
	 * AndroidSystemConstants lists. When there is no match, nothing happens.
	 */
	public static void openPlayer(Context ctx) {

		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setAction("android.intent.action.MUSIC_PLAYER");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);
		} catch (Exception e) {

			String[] arr = findMatchedApp(ctx, AndroidSystemConstants.musicPackName,
					AndroidSystemConstants.musicClassName);
			if (arr != null) {
				Intent i = new Intent();
				ComponentName cn = new ComponentName(arr[0], arr[1]);
				i.setComponent(cn);
				i.setAction("android.intent.action.MUSIC_PLAYER");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(i);

			}
		}

	}

	/**
	 * Starts the first exported alarm component from the AndroidSystemConstants lists; when none
	 * is found it does nothing and shows no message.
	 */
	public static void settingClock(Context ctx) {
		String[] arr = findMatchedApp(ctx, AndroidSystemConstants.alarmPackName,
				AndroidSystemConstants.alarmClassName);
		if (arr != null) {
			Intent i = new Intent();
			ComponentName cn = new ComponentName(arr[0], arr[1]);
			i.setComponent(cn);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);
		}
	}

	/**
	 * Same lookup as settingClock, but over the packName and className lists from
	 * AndroidSystemConstants.
	 */
	public static void openCalendar(Context ctx) {
		String[] arr = findMatchedApp(ctx, AndroidSystemConstants.packName,
				AndroidSystemConstants.className);
		if (arr != null) {
			Intent i = new Intent();
			ComponentName cn = new ComponentName(arr[0], arr[1]);
			i.setComponent(cn);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);
		}
	}

	/**
	 * Tries every package against every class name, package by package. For packages {A, B} and
	 * classes {x, y}, the order is A/x, A/y, B/x, B/y. The first exported match is returned as
	 * {package, class}, and null is returned when none match.
	 */
	private static String[] findMatchedApp(Context context, String[] packName,
			String[] className) {
		for (int i = 0; i < packName.length; i++) {
			for (int j = 0; j < className.length; j++) {

				boolean flag = checkApplicationByApplicationPackageAndClassName(
						context, packName[i], className[j]);
				if (flag) {
					Log.i(TAG, "the match packName==：" + packName[i]
							+ "the match className==" + className[j]);
					return new String[] { packName[i], className[j] };
				}

			}
		}
		return null;
	}

	/**
	 * Only an installed, exported activity counts, since an unexported one cannot be started from
	 * another app. A missing component is caught and gives false.
	 */
	private static boolean checkApplicationByApplicationPackageAndClassName(
			Context context, String packageName, String clsName) {
		boolean flag = false;
		ComponentName component = new ComponentName(packageName, clsName);

		try {
			ActivityInfo activityInfo = context.getPackageManager()
					.getActivityInfo(component, 0);
			if (activityInfo.exported) {
				flag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * When the package is missing, a toast is shown if SystemUtil reports the launcher present;
	 * otherwise DialogActivity opens with a formatted message and OK/Cancel labels. When the
	 * package is installed, an explicit intent to FLASH_LIGHT_ACTIVITY is built. resolveActivity
	 * is checked first, so a missing activity gives a toast instead of ActivityNotFoundException.
	 */
	public static void openFlashlight(Context ctx) {

		PackageInfo pInfo = null;
		try {
			pInfo = ctx.getPackageManager().getPackageInfo(PACKNAME_FLASH_LIGHT, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pInfo == null) {
			if (SystemUtil.isLauncherExist(ctx)) {
				MessageUtils.makeShortToast(ctx,
						R.string.panda_widget_flashlight_toast);
			} else {
				Intent intent = new Intent(ctx, DialogActivity.class);
				intent.putExtra("dialog_message",
						String.format(ctx.getString(R.string.need_download_launcher),
								ctx.getResources().getString(R.string.panel_flashlight)));
				intent.putExtra("dialog_positive", ctx.getString(R.string.button_ok));
				intent.putExtra("dialog_negative", ctx.getString(R.string.button_cancel));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
		} else {
			Intent intent = new Intent();
			intent.setAction(FLASH_LIGHT_BROCAST + ".start");
			intent.setClassName(pInfo.packageName, FLASH_LIGHT_ACTIVITY);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (ctx.getPackageManager().resolveActivity(intent, 0) == null) {
				MessageUtils.makeShortToast(ctx,
						R.string.panda_widget_flashlight_toast);
			} else {
				ctx.startActivity(intent);
			}
		}
		return;
	}

	/**
	 * Same flow as openFlashlight. Here the explicit target is DIMENSIONAL_CODE_ACTIVITY, no
	 * action is set, and the toast and dialog use the panel_twocode and dimensionalcode strings.
	 */
	public static void openDimensionalCode(Context ctx) {

		PackageInfo pInfo = null;
		try {
			pInfo = ctx.getPackageManager().getPackageInfo(PACKNAME_FLASH_LIGHT, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pInfo == null) {
			if (SystemUtil.isLauncherExist(ctx)) {
				MessageUtils.makeShortToast(ctx,
						R.string.panda_widget_dimensionalcode_toast);
			} else {

				Intent intent = new Intent(ctx, DialogActivity.class);
				intent.putExtra("dialog_message",
						String.format(ctx.getString(R.string.need_download_launcher),
								ctx.getResources().getString(R.string.panel_twocode)));
				intent.putExtra("dialog_positive", ctx.getString(R.string.button_ok));
				intent.putExtra("dialog_negative", ctx.getString(R.string.button_cancel));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);

			}
		} else {
			Intent intent = new Intent();
			intent.setClassName(pInfo.packageName, DIMENSIONAL_CODE_ACTIVITY);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (ctx.getPackageManager().resolveActivity(intent, 0) == null) {
				MessageUtils.makeShortToast(ctx,
						R.string.panda_widget_dimensionalcode_toast);
			} else {
				ctx.startActivity(intent);

			}
		}
		return;
	}

	/**
	 * Delegates entirely to SystemMemoryUtil.killAppDispatch and returns its result unchanged;
	 * isPrompt is passed through.
	 */
	public static int clearMemory(Context ctx, boolean isPrompt) {

		int memoryInfo = SystemMemoryUtil.getInstance(ctx).killAppDispatch(
				isPrompt);

		return memoryInfo;
	}

	/**
	 * On SDK 14 and above this asks SystemUtil to toggle the system recent-apps view. Older
	 * releases call SystemUtil.openMagicPoint(ctx, false) and then start this app's own
	 * RecentRunningActivity.
	 */
	public static void openRunningAPP(Context ctx) {
		Intent i;

		if (Build.VERSION.SDK_INT >= 14) {
			SystemUtil.toggleRecentApps();

		} else {
			SystemUtil.openMagicPoint(ctx, false);
			i = new Intent(ctx, RecentRunningActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);

		}
	}

	/**
	 * Opens the Settings app's DevelopmentSettings screen by explicit component. The "/" given to
	 * the constructor is only an action string, and setAction replaces it with VIEW.
	 */
	public static void startUSBActivity(Context ctx) {
		Intent intent = new Intent("/");
		ComponentName cm = new ComponentName("com.android.settings",
				"com.android.settings.DevelopmentSettings");
		intent.setComponent(cm);
		intent.setAction("android.intent.action.VIEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);

	}

	/**
	 * Receives the capture thread's results on the looper of the thread that created it. Code 1
	 * carries the image path in obj: it starts the shutter activity, posts the notification and
	 * shows the floating service's spot view. Code 2 reports missing root and 5 a missing SD card.
	 * Code 3 reports failure and shows the spot again. Code 4 announces the capture and hides the
	 * spot.
	 */
	static class ScreenHandler extends Handler {
		Context ctx;

		public ScreenHandler(Context context) {
			this.ctx = context;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				String imgPath = msg.obj.toString();
				captureScreenShutter(ctx);
				captureScreenNotification(ctx, imgPath);
				ShortCutSlotFloatService.imageWhitespot.setVisibility(View.VISIBLE);
				break;
			case 2:
				MessageUtils.makeShortToast(ctx, ctx.getString(R.string.toast_root));
				break;
			case 3:
				MessageUtils.makeShortToast(ctx, ctx.getString(R.string.toast_capture_fail));
				ShortCutSlotFloatService.imageWhitespot.setVisibility(View.VISIBLE);
				break;
			case 4:
				MessageUtils.makeShortToast(ctx, ctx.getString(R.string.toast_capture));
				ShortCutSlotFloatService.imageWhitespot.setVisibility(View.GONE);
				break;
			case 5:
				MessageUtils.makeShortToast(ctx, ctx.getString(R.string.toast_no_sdcard));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * async method to capture screen.
	 *
	 * @param ctx
	 */
	public static void captureScreen(final Context ctx) {
		// Built on the calling thread before the worker starts, so the toasts and view changes in
		// handleMessage run on the caller's looper, not on the worker.
		final ScreenHandler handler = new ScreenHandler(ctx);

		new Thread(new Runnable() {

			@Override
			public void run() {

				// The checks run in order: root first, then SD card, each ending the thread with
				// its own code. Only after both pass does code 4 go out, followed by a 3000 ms
				// wait and then the capture. An interrupt during the wait ends the thread without
				// any result message.
				if (!SystemUtil.hasRootPermission()) {
					handler.sendEmptyMessage(2);
					return;
				}
				if (!SystemUtil.isSdPresent()) {
					handler.sendEmptyMessage(5);
					return;
				}

				handler.sendEmptyMessage(4);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return;
				}

				// A null path from ScreenCapture is reported as code 3. Otherwise the path string
				// rides in the message's obj field as code 1.
				String imgPath = ScreenCapture.getInstance().captureScreen(ctx);
				if (imgPath != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = imgPath;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(3);
				}

			}
		}).start();
	}

	/**
	 * Starts ScreenShutterActivity in a new task; ScreenHandler calls this before posting the
	 * notification for code 1.
	 */
	private static void captureScreenShutter(final Context ctx) {

		Intent intent = new Intent(ctx, ScreenShutterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);

	}

	@SuppressWarnings("deprecation")
	private static void captureScreenNotification(Context ctx, String imgPath) {

		NotificationManager notificationManager;
		Notification notification;
		notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.notification_logo,
				ctx.getString(R.string.notification_capture_msg),
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_NO_CLEAR
				| Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setDataAndType(Uri.fromFile(new File(imgPath)), "image/*");
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0,
				intent, 0);
		notification.setLatestEventInfo(ctx,
				ctx.getString(R.string.notification_capture_title),
				ctx.getString(R.string.notification_capture_content),
				pendingIntent);
		notificationManager.notify(R.string.application_name, notification);
	}

}
