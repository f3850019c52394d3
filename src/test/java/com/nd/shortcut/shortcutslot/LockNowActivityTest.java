/*
 * Checks the two paths the lock activity takes on launch. With its AdminReceiver active as device
 * admin, it locks the keyguard and finishes without starting anything. Without it, it starts the
 * add-device-admin request naming that receiver and finishes with the keyguard still unlocked.
 */
package com.nd.shortcut.shortcutslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nd.shortcut.shortcutslot.receiver.AdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockNowActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both tests use the same component: the first registers it as the active admin, and the
     * second expects it as the EXTRA_DEVICE_ADMIN of the request.
     */
    private final ComponentName admin = new ComponentName(app, AdminReceiver.class);

    @Test
    public void activeAdminLocksTheScreenAndFinishes() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);

        LockNowActivity activity = Robolectric.buildActivity(LockNowActivity.class).setup().get();

        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inactiveAdminAsksToActivateIt() {
        // No admin is set here, so the activity finds its admin inactive.
        LockNowActivity activity = Robolectric.buildActivity(LockNowActivity.class).setup().get();

        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        assertEquals(admin, asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertTrue(activity.isFinishing());
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }
}
