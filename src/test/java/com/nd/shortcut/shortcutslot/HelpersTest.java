/*
 * Exercises the utility helpers: traffic unit formatting, the memory percentage, background
 * cleaning and toasts. SystemMemoryUtil is a static singleton, so it is cleared before each test
 * and getInstance then builds it against the current test's application. Cleaning runs under a
 * shadow that gives ActivityManager per-pid memory entries, with a package list and process list
 * seeded by the test.
 */
package com.nd.shortcut.shortcutslot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatServiceTest;
import com.nd.shortcut.shortcutslot.util.MessageUtils;
import com.nd.shortcut.shortcutslot.util.StringUtil;
import com.nd.shortcut.shortcutslot.util.SystemMemoryUtil;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    @Before
    public void resetMemoryUtil() throws Exception {
        // Reflection writes null into the static "instance" field; without it, a SystemMemoryUtil
        // built in an earlier test would keep that test's context.
        Field instance = SystemMemoryUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void trafficFormatPicksTheUnitAtItsBoundaries() {
        // Each result is a pair of value and unit code: 1000 moves up to code 3 as 1, 999 and 0.9
        // stay at code 2, 0.5 drops to code 1 as 500, and a negative input clamps to 0 with code
        // 1.
        assertArrayEquals(new float[] {1f, 3f}, StringUtil.trafficFormat(1000f), 1e-4f);
        assertArrayEquals(new float[] {999f, 2f}, StringUtil.trafficFormat(999f), 1e-4f);
        assertArrayEquals(new float[] {0.9f, 2f}, StringUtil.trafficFormat(0.9f), 1e-4f);
        assertArrayEquals(new float[] {500f, 1f}, StringUtil.trafficFormat(0.5f), 1e-3f);
        assertArrayEquals(new float[] {0f, 1f}, StringUtil.trafficFormat(-3f), 0f);
    }

    @Test
    public void memoryPercentageIsTheUsedShareOfMemTotal() throws Exception {
        ShortCutSlotFloatServiceTest.setFreeMemory(0.245);
        // The expected 75 matches a used share of 1 - 0.245 = 0.755, truncated to an int.
        assertEquals(75, SystemMemoryUtil.getInstance(app).getMemoryPercentage());
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void cleaningKillsInstalledUserAppsButSparesItselfAndSystemApps() {
        install("com.example.game", 0);
        install("com.example.systemthing", ApplicationInfo.FLAG_SYSTEM);
        // The processes are listed as the user app, this app, then the system app. The shadow
        // keeps only the last package passed to killBackgroundProcesses, so seeing the game means
        // neither later entry was killed after it.
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 101, null),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 102, null),
                new ActivityManager.RunningAppProcessInfo("com.example.systemthing", 103, null)));
        SystemMemoryUtil.getInstance(app).killAppDispatch(false);
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void shortToastsShowTheirText() {
        MessageUtils.makeShortToast(app, "Memory cleaned");
        assertEquals("Memory cleaned", ShadowToast.getTextOfLatestToast());
        MessageUtils.makeShortToast(app, R.string.panel_flashlight);
        assertEquals(app.getString(R.string.panel_flashlight), ShadowToast.getTextOfLatestToast());
    }

    // Robolectric's ActivityManager answers getProcessMemoryInfo with null; a phone gives one entry per pid.
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        /**
         * Returns one fresh, empty MemoryInfo per pid, with the same length and order as the input
         * array.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }

    /**
     * Registers a package whose ApplicationInfo carries the given flags, so FLAG_SYSTEM marks a
     * system app and 0 marks a user app.
     */
    private void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
