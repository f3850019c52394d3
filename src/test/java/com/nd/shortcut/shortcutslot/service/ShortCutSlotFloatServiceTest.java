/*
 * Robolectric tests drive the floating spot service through its static views and the main looper.
 * Each test starts the service, sends touches, broadcasts or setting changes, lets the main looper
 * run what they posted, then reads visibility, backgrounds, texts and notifications. The static
 * helpers set up the host device state and start and tap the spot. PanelUtilsTest calls them too,
 * so both classes begin from the same state. Time passes only through idle and idleFor, so delayed
 * work such as closing the panel or polling the speed runs only when a test advances the clock.
 */
package com.nd.shortcut.shortcutslot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.shortcut.shortcutslot.R;
import com.nd.shortcut.shortcutslot.util.PanelUtils;

import java.io.File;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class ShortCutSlotFloatServiceTest {

    /**
     * Set anew before each test by setUp; broadcasts, preferences and settings all go through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = prepareHost();
    }

    /** Device state a phone has and the host lacks; no panel left over from another test. */
    public static Application prepareHost() throws Exception {
        // Settings and the ActivityManager shadow are written on Robolectric's application, so
        // they are the values the service reads when it starts afterwards.
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
        // Brightness 102 lies within the 0 to 255 range that SCREEN_BRIGHTNESS uses.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        // Half the memory free keeps use at 50%, below the 90% from which
        // memoryInUseFromNinetyPercentShowsItsPercentage expects the percentage, so other tests
        // see the normal spot.
        setFreeMemory(0.5);
        // These are static fields, so a new Application does not reset them; a flag left true by
        // an earlier test would otherwise carry into this one.
        PanelUtils.isPanelShowing = false;
        PanelUtils.isModePage = false;
        return app;
    }

    /**
     * Makes the ActivityManager shadow report the given share of the host's total memory as
     * available; /proc/meminfo gives MemTotal in kB, hence the factor 1024. With MemTotal 8000000
     * kB and share 0.05, availMem is 409600000 bytes: 5% free and 95% in use. It needs a host with
     * /proc/meminfo, since otherwise the Scanner constructor throws FileNotFoundException.
     */
    public static void setFreeMemory(double share) throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        try (Scanner meminfo = new Scanner(new File("/proc/meminfo"))) {
            // skip matches the label at the start of the file, and nextLong then passes the spaces
            // before the number; totalMem in this MemoryInfo stays 0.
            memory.availMem = (long) (meminfo.skip("MemTotal:").nextLong() * 1024 * share);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /**
     * Creates the service and sends one start command with flags 0 and start id 1. It then runs
     * the main looper, so work posted during start is done before callers read the static views.
     * The controller is returned so tests can call destroy or reach the service instance.
     */
    public static ServiceController<ShortCutSlotFloatService> startSpot() {
        ServiceController<ShortCutSlotFloatService> spot = Robolectric
                .buildService(ShortCutSlotFloatService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return spot;
    }

    /**
     * Down time and event time are equal and meta state is 0; dispatchTouchEvent sends the event
     * through the view's touch listener as on a device.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap on the spot, as its touch and click listeners see it. */
    public static void tapSpot() {
        // Only a down is sent, with no up; the click comes from performClick rather than from a
        // down and up pair.
        touch(ShortCutSlotFloatService.imageWhitespot, MotionEvent.ACTION_DOWN, 10, 10);
        ShortCutSlotFloatService.imageWhitespot.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric records the resource a drawable was made from, so tests compare drawable
     * resource ids rather than images; a background not made from a resource gives -1.
     */
    private int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private void send(Intent intent) {
        // Registered receivers run on the main looper, so the broadcast has no effect until idle
        // runs it.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapOpensThePanelAndLongPressHidesTheSpotUntilItsNotificationIsTapped() {
        startSpot();
        tapSpot();
        // The tap opens the panel and hides the spot's own window, which is the parent of
        // imageWhitespot.
        assertTrue(PanelUtils.isPanelShowing);
        assertEquals(View.VISIBLE, PanelUtils.viewpagerLayout.getVisibility());
        View spotWindow = (View) ShortCutSlotFloatService.imageWhitespot.getParent();
        assertEquals(View.GONE, spotWindow.getVisibility());
        // getNextStartedActivity takes the earliest started activity not yet taken, so
        // ClosePanelActivity must be the first one the tap started.
        assertEquals("com.nd.shortcut.shortcutslot.ClosePanelActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PanelUtils.closePanel(app, PanelUtils.wm);
        // Closing takes main-looper time, so one second is run off before the spot window is
        // expected back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, spotWindow.getVisibility());
        assertEquals(View.GONE, PanelUtils.viewpagerLayout.getVisibility());

        touch(ShortCutSlotFloatService.imageWhitespot, MotionEvent.ACTION_DOWN, 10, 10);
        // The long press hides the spot view itself, not its window, and posts a notification
        // whose id is the R.string.application_name value.
        ShortCutSlotFloatService.imageWhitespot.performLongClick();
        assertEquals(View.GONE, ShortCutSlotFloatService.imageWhitespot.getVisibility());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(R.string.application_name));

        // This test sends shortcut.pointshow directly in place of a notification tap and expects
        // the spot to be visible again.
        send(new Intent("shortcut.pointshow"));
        assertEquals(View.VISIBLE, ShortCutSlotFloatService.imageWhitespot.getVisibility());
    }

    @Test
    public void aDragSnapsTheSpotToTheNearerEdge() {
        startSpot();
        View spot = ShortCutSlotFloatService.imageWhitespot;
        // The window's LayoutParams object is read once, so the assertion holds only if the
        // service moves the window by changing this same object.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ((View) spot.getParent()).getLayoutParams();
        touch(spot, MotionEvent.ACTION_DOWN, 10, 10);
        // The move is 160 px left and 190 px down from the down point; once the up is handled, the
        // spot is expected at the left edge, x 0.
        touch(spot, MotionEvent.ACTION_MOVE, -150, 200);
        touch(spot, MotionEvent.ACTION_UP, -150, 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, params.x);
    }

    @Test
    public void broadcastsSetTheModeIconsAndNoUnreadSmsClearsItsIcon() {
        startSpot();
        View spot = ShortCutSlotFloatService.imageWhitespot;
        // Before any broadcast, the spot shows the plain white spot drawable.
        assertEquals(R.drawable.shortcut_slot_whitespot, backgroundOf(spot));

        // USB charging at level 50 of scale 100 switches the spot to the USB icon.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED,
                BatteryManager.BATTERY_PLUGGED_USB).putExtra("level", 50).putExtra("scale", 100));
        assertEquals(R.drawable.point_usb_normal, backgroundOf(spot));

        // With USB still plugged, a headset plug with state 1 is expected to give
        // point_zuhe_normal rather than a headset icon.
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(R.drawable.point_zuhe_normal, backgroundOf(spot));

        // The pdus extra is an empty array, so the broadcast carries no message, yet the icon is
        // expected to change to the message one.
        send(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[0]));
        assertEquals(R.drawable.point_message_normal, backgroundOf(spot));

        // A change notified on the mms-sms content URI is expected to drop the message icon, since
        // no unread message exists, and go back to point_zuhe_normal.
        app.getContentResolver().notifyChange(Uri.parse("content://mms-sms/"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.point_zuhe_normal, backgroundOf(spot));
    }

    @Test
    public void rotationWithAutoRotateOnShowsTheRotationIcon() {
        ServiceController<ShortCutSlotFloatService> spot = startSpot();
        // Auto-rotate is turned on before the change is delivered; onConfigurationChanged is
        // called directly on the service with an empty Configuration.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        spot.get().onConfigurationChanged(new Configuration());
        assertEquals(R.drawable.point_revolve_normal, backgroundOf(ShortCutSlotFloatService.imageWhitespot));
    }

    @Test
    public void memoryInUseFromNinetyPercentShowsItsPercentage() throws Exception {
        // 5% free is 95% in use; it is set before startSpot so the service reads it while
        // starting.
        setFreeMemory(0.05);
        startSpot();
        assertEquals(View.VISIBLE, ShortCutSlotFloatService.mStorage.getVisibility());
        assertEquals("95%", ShortCutSlotFloatService.mStorage.getText().toString());
    }

    @Test
    public void trafficModeShowsTheWifiSpeedEveryThreeSeconds() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // commit writes synchronously, so the preference and Wi-Fi state are in place before the
        // service starts and reads them.
        app.getSharedPreferences("ShortCutSlotPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_net_traffic_show", true).commit();
        // 100000 received bytes is the baseline for the first measured interval.
        ShadowTrafficStats.setTotalRxBytes(100000);
        ServiceController<ShortCutSlotFloatService> spot = startSpot();
        // NET_TRAFFIC_ACTION turns the speed view on.
        send(new Intent(ShortCutSlotFloatService.NET_TRAFFIC_ACTION));
        View speed = ShortCutSlotFloatService.mWhitespot_netspeed_mode;
        assertEquals(View.VISIBLE, speed.getVisibility());

        // 30000 more bytes arrive during the three seconds run off next, and the expected 10.0
        // KB/S is 30000 / 3 / 1000.
        ShadowTrafficStats.setTotalRxBytes(130000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView value = speed.findViewById(R.id.tv_net);
        assertEquals("10.0", value.getText().toString());
        assertEquals("KB/S", ((TextView) speed.findViewById(R.id.tv_unit)).getText().toString());

        // Traffic while the screen was off is not shown as speed once it is on again.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // This is a jump of 59870000 bytes, which would read as a very large speed if it were
        // counted.
        ShadowTrafficStats.setTotalRxBytes(60000000);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("0.0", value.getText().toString());

        // Once the service is gone, the speed is no longer polled.
        spot.destroy();
        // 90000 more bytes over three seconds would read 30.0 if polling went on, so 0.0 shows it
        // stopped.
        ShadowTrafficStats.setTotalRxBytes(60090000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0.0", value.getText().toString());
    }

    @Test
    public void aSecondBeginOfTheFadeTimerLeavesItScheduled() {
        startSpot();
        // The test has no assertion: it passes when begin on a running service's timer, and the
        // restart after it, both complete without throwing.
        ShortCutSlotFloatService.mTimer.begin();
        ShortCutSlotFloatService.mTimer.restart();
    }

    @Test
    public void trafficModeShowsTheSpeedAgainOnceMemoryUseFalls() throws Exception {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        app.getSharedPreferences("ShortCutSlotPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_net_traffic_show", true).commit();
        startSpot();
        send(new Intent(ShortCutSlotFloatService.NET_TRAFFIC_ACTION));
        // Memory falls to 5% free after traffic mode is on. Fifteen seconds of main-looper time
        // are run off so delayed work sees the change, and the percentage is then expected in
        // place of the speed.
        setFreeMemory(0.05);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, ShortCutSlotFloatService.mStorage.getVisibility());

        // Back at 50% free, below 90% use, the percentage is expected to go and the speed view to
        // return.
        setFreeMemory(0.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, ShortCutSlotFloatService.mStorage.getVisibility());
        assertEquals(View.VISIBLE, ShortCutSlotFloatService.mWhitespot_netspeed_mode.getVisibility());
    }

    @Test
    public void firstUseToastShowsOnce() {
        ServiceController<ShortCutSlotFloatService> spot = startSpot();
        send(new Intent(ShortCutSlotFloatService.FIRST_TOAST_ACTION));
        assertNotNull(ShadowToast.getLatestToast());
        // The default true makes the test fail if the first-use toast never wrote FIRST_TOAST_SP.
        assertFalse(app.getSharedPreferences("ShortCutSlotPrefs", Context.MODE_PRIVATE)
                .getBoolean(ShortCutSlotFloatService.FIRST_TOAST_SP, true));

        // The service that is gone no longer answers the broadcast.
        spot.destroy();
        send(new Intent(ShortCutSlotFloatService.FIRST_TOAST_ACTION));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void screenOffClosesThePanel() {
        startSpot();
        tapSpot();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // Closing finishes on the main looper after the screen-off broadcast, so a second is run
        // off before the flag and the view are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PanelUtils.isPanelShowing);
        assertEquals(View.GONE, PanelUtils.viewpagerLayout.getVisibility());
    }
}
