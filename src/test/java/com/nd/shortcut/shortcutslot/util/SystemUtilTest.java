/*
 * Robolectric tests check both outcomes of goTo91Home. With the package installed, it starts that
 * package's home screen; otherwise it starts the plain home intent, and when that finds no
 * activity it shows a toast instead.
 */
package com.nd.shortcut.shortcutslot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.nd.shortcut.shortcutslot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void goTo91HomeOpensTheInstalledLauncher() {
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.nd.android.pandahome2";
        // A PackageInfo holding only the name registers the package with the shadow package
        // manager.
        shadowOf(app.getPackageManager()).installPackage(launcher);

        SystemUtil.goTo91Home(app);

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("com.nd.android.pandahome2", home.getPackage());
    }

    @Test
    public void goTo91HomeFallsBackToTheDefaultHomeAndToastsWhenNothingHandlesIt() {
        SystemUtil.goTo91Home(app);

        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(home.getPackage());

        // With checkActivities(true), startActivity throws ActivityNotFoundException when no
        // activity resolves the intent, as for HOME here.
        shadowOf(app).checkActivities(true);
        SystemUtil.goTo91Home(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
    }
}
