/*
 * Sends intents to the app's receivers and checks the preference writes, activity starts and float
 * service starts and stops they cause. All state goes through the "ShortCutSlotPrefs" preferences.
 * The app-list check reads the application's cached app list, which is why the application is cast
 * to CrashApplication.
 */
package com.nd.shortcut.shortcutslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;

import android.content.Intent;

import android.content.SharedPreferences;

import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.nd.crash.CrashApplication;
import com.nd.shortcut.shortcutslot.receiver.ShortCutSlotDisplayReceiver;
import com.nd.shortcut.shortcutslot.receiver.ShortCutSlotSwitchReceiver;
import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final SharedPreferences prefs = app.getSharedPreferences("ShortCutSlotPrefs", 0);

    @Test
    public void switchReceiverStoresTheExtraAndOpensSettings() {
        // The false extra must overwrite the pref, whose fallback here is true, and the receiver
        // then opens the main panel activity.
        send(new Intent(app, ShortCutSlotSwitchReceiver.class).putExtra("is_float_window_show", false));
        assertFalse(prefs.getBoolean("is_float_window_show", true));
        assertEquals(ShortCutSlotPanelMainActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void displayReceiverShowsOrHidesTheSpotByLauncherDisplay() {
        prefs.edit().putBoolean("is_float_window_show", true).commit();
        // With the spot pref on, the receiver follows the launcher-display extra: true starts the
        // float service and false stops it.
        send(new Intent(app, ShortCutSlotDisplayReceiver.class).putExtra("is_launcher_display", true));
        assertEquals(ShortCutSlotFloatService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
        send(new Intent(app, ShortCutSlotDisplayReceiver.class).putExtra("is_launcher_display", false));
        assertEquals(ShortCutSlotFloatService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
        // Null shows that the false case only stopped the service and started nothing new.
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void displayReceiverIgnoresAHiddenSpotAndHidesItWhileMainRuns() {
        prefs.edit().putBoolean("is_float_window_show", false).commit();
        send(new Intent(app, ShortCutSlotDisplayReceiver.class).putExtra("is_launcher_display", true));
        // With the spot pref off, a visible launcher changes nothing.
        assertNull(shadowApp.getNextStartedService());
        // Setting is_main_run while the spot is on turns the same true extra into a stop instead
        // of a start.
        prefs.edit().putBoolean("is_float_window_show", true).putBoolean("is_main_run", true).commit();
        send(new Intent(app, ShortCutSlotDisplayReceiver.class).putExtra("is_launcher_display", true));
        assertNull(shadowApp.getNextStartedService());
        assertEquals(ShortCutSlotFloatService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void packageAddedReloadsTheAppList() throws Exception {
        ActivitiesTest.install("com.example.first", "First");
        // The cache already holds First when it is first read. Second, installed after that read,
        // must stay missing until the package-added broadcast reaches its receiver.
        assertTrue(titles().contains("First"));
        ActivitiesTest.install("com.example.second", "Second");
        assertFalse(titles().contains("Second"));
        // Robolectric's broadcast path drops the filter's data scheme, so resolve the receiver as the system does.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.second"));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        assertTrue(titles().contains("Second"));
    }

    /**
     * Idling the main looper delivers the broadcast before the caller asserts on its effects.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the titles of the application's cached app items, in cache order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ShortCutSlotAppItem item : app.getAppCacheList()) {
            titles.add(item.title);
        }
        return titles;
    }
}
