/*
 * Launches the main panel activity and checks each control: starting and stopping the float
 * service, toggling preferences, sending action broadcasts, opening the advanced screen,
 * uninstalling, and the toast broadcast on destroy. Preferences live in "ShortCutSlotPrefs" and
 * persist across activity instances within a test. Several tests therefore build a second activity
 * to show that a change was stored and not only drawn.
 */
package com.nd.shortcut.shortcutslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.nd.shortcut.shortcutslot.receiver.AdminReceiver;
import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShortCutSlotPanelMainActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("ShortCutSlotPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Scans every broadcast sent so far by action, so a broadcast from an earlier activity in the
     * same test still counts unless the list is cleared.
     */
    private boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchStartsTheSpotAndHidesBackWithoutTheLauncher() {
        ShortCutSlotPanelMainActivity activity = Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().get();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ShortCutSlotFloatService.class.getName(), service.getComponent().getClassName());
        // The title image stays hidden while the launcher package is not installed.
        assertEquals(View.GONE, activity.findViewById(R.id.preference_activity_title_image).getVisibility());

        // A new activity is built after the package is installed, and that activity must show the
        // image.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.nd.android.pandahome2";
        shadowOf(app.getPackageManager()).installPackage(launcher);
        activity = Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preference_activity_title_image).getVisibility());
    }

    @Test
    public void floatSwitchOffStoresPrefAndStopsTheService() {
        ShortCutSlotPanelMainActivity activity = Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().get();

        // Starting from the spot on, as launch left it, one click stores false and stops the
        // service.
        activity.findViewById(R.id.float_window_layout).performClick();

        assertFalse(prefs.getBoolean("is_float_window_show", true));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ShortCutSlotFloatService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void netTrafficSwitchStoresPrefAndBroadcasts() {
        ShortCutSlotPanelMainActivity activity = Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().get();

        // Starting from its off state, one click stores true and sends the nettraffic broadcast.
        activity.findViewById(R.id.net_traffic_layout).performClick();

        assertTrue(prefs.getBoolean("is_net_traffic_show", false));
        assertTrue(broadcastSent("com.nd.shortcut.action.nettraffic"));
    }

    @Test
    public void advancedSettingOpensAdvancedAndClearsTheBadgeForGood() {
        ShortCutSlotPanelMainActivity activity = Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_advance_new).getVisibility());

        activity.findViewById(R.id.advanced_setting).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvancedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.settings_advance_new).getVisibility());
        // A fresh activity keeps the badge hidden, so the click stored that the screen was visited
        // and did not only hide the view.
        activity = Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.settings_advance_new).getVisibility());
    }

    @Test
    public void uninstallDropsTheDeviceAdminThenAsksToDelete() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        ShortCutSlotPanelMainActivity activity = Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().get();

        // The admin removal is checked together with the delete request, because the system does
        // not uninstall a package that is still an active device admin.
        activity.findViewById(R.id.ReLay_uninstall).performClick();

        assertFalse(dpm.isAdminActive(admin));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        // The delete request targets this app's own package.
        assertEquals("package:com.nd.shortcut.shortcutslot", started.getDataString());
    }

    @Test
    public void destroySendsTheFirstToastOnlyWhileWantedAndTheSpotIsOn() {
        String firstToast = "com.nd.shortcut.action.firsttoast";
        Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().destroy();
        assertTrue(broadcastSent(firstToast));

        // Broadcasts from the first activity are cleared so the next two assertFalse checks see
        // only their own activity's broadcasts.
        shadowOf(app).clearBroadcastIntents();
        // The toast is sent only while first_toast_sp is true, which is also its state when unset,
        // and is_float_window_show is not false. Turning off either one suppresses it.
        prefs.edit().putBoolean("first_toast_sp", false).commit();
        Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().destroy();
        assertFalse(broadcastSent(firstToast));

        prefs.edit().putBoolean("first_toast_sp", true).putBoolean("is_float_window_show", false).commit();
        Robolectric.buildActivity(ShortCutSlotPanelMainActivity.class).setup().destroy();
        assertFalse(broadcastSent(firstToast));
    }
}
