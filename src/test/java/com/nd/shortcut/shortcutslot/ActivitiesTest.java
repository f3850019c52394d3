/*
 * Robolectric tests of the small one-shot activities: brightness stepping, the flashlight path
 * with and without the launcher package, the shutter animation and the recent tasks grid.
 * Settings, installed packages and started activities or services all live in the shared
 * Robolectric application, so each test sets up what it needs first. install builds a package
 * whose launcher activity resolves like a real one.
 */
package com.nd.shortcut.shortcutslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void brightnessStepsOneLevelPerLaunchAndFinishesOnFocusChange() throws Exception {
        ContentResolver cr = app.getContentResolver();
        // The starting state: brightness 102 in automatic mode.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 102);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // The values expected after each launch, in order. The launches run one after another on
        // the same settings, so each starts from what the previous one left; only the fifth goes
        // back to automatic mode.
        int[] steps = {10, 77, 153, 255, 150};
        int[] modes = {0, 0, 0, 0, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC};
        for (int i = 0; i < steps.length; i++) {
            ActivityController<BrightnessActivity> controller =
                    Robolectric.buildActivity(BrightnessActivity.class).setup();
            assertEquals(steps[i], Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(modes[i], Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
            // The activity is expected to finish once its window gains focus, so every step needs
            // a fresh launch.
            controller.windowFocusChanged(true);
            assertTrue(controller.get().isFinishing());
        }
    }

    @Test
    public void flashlightWithoutLauncherOffersTheDownloadDialog() throws Exception {
        Robolectric.buildActivity(FlashlightActivity.class).setup();
        // With no launcher package installed, the first activity started is the dialog, and its
        // message names the flashlight.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(dialog.getStringExtra("dialog_message").contains(app.getString(R.string.panel_flashlight)));
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, FlashlightActivity.class), 0).exported);
    }

    @Test
    public void flashlightWithLauncherShowsTheToast() {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.nd.android.pandahome2";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        // Installing the package that SystemUtil looks for makes the activity show a toast instead
        // of the dialog.
        shadowOf(app.getPackageManager()).installPackage(launcher);
        Robolectric.buildActivity(FlashlightActivity.class).setup();
        assertEquals(app.getString(R.string.panda_widget_flashlight_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenShutterFinishesAfterItsAnimations() {
        ActivityController<ScreenShutterActivity> shutter =
                Robolectric.buildActivity(ScreenShutterActivity.class).create().start().resume();
        assertFalse(shutter.get().isFinishing());
        shutter.visible();
        // One second of main-looper time must cover all of the shutter's animations; a longer run
        // would leave it unfinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shutter.get().isFinishing());
    }

    @Test
    public void recentRunningShowsTasksLaunchesOneAndBringsTheSpotBack() {
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        tasks.add(task(install("com.example.mail", "Mail")));
        tasks.add(task(install("com.example.maps", "Maps")));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setRecentTasks(tasks);

        ActivityController<RecentRunningActivity> controller =
                Robolectric.buildActivity(RecentRunningActivity.class).setup();
        // Lets posted layout run, so the grid has its child views.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = controller.get().findViewById(R.id.gridView);
        // Both tasks resolve through install and neither belongs to this app, so none is dropped
        // and their order is kept.
        assertEquals(2, grid.getChildCount());
        assertEquals("Mail", ((TextView) grid.getChildAt(0).findViewById(R.id.itemText)).getText().toString());
        assertEquals("Maps", ((TextView) grid.getChildAt(1).findViewById(R.id.itemText)).getText().toString());

        // Position 1 is Maps; the click starts its base intent and finishes the screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), started.getComponent());
        assertTrue(controller.get().isFinishing());

        // Destroying runs onDestroy, which starts the spot service again.
        controller.destroy();
        assertEquals(ShortCutSlotFloatService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private ActivityManager.RecentTaskInfo task(ComponentName cn) {
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        // resolveActivity looks up the component set here, so it must match one registered by
        // install.
        task.baseIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn);
        return task;
    }

    /** Installs a package with one launcher activity. */
    static ComponentName install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The grid label comes from this application label, since the activity sets no label of
        // its own.
        info.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.exported = true;
        activity.applicationInfo = info.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        ComponentName cn = new ComponentName(pkg, activity.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter makes the activity show up in launcher queries, as a real app's
        // activity would.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
        return cn;
    }
}
