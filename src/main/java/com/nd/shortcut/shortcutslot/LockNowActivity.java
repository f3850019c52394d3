/*
 * Shows no screen of its own: each launch either locks the device or opens the system request to
 * enable AdminReceiver, then finishes.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.shortcut.shortcutslot.receiver.AdminReceiver;

/**
 * Locks the screen at once when the device admin is active; otherwise asks the user to activate
 * it.
 */
public class LockNowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName componentName = new ComponentName(this, AdminReceiver.class);
		if (dpm.isAdminActive(componentName)) {
			dpm.lockNow();
		} else {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
			startActivity(intent);
		}
		// Runs on both paths, so enabling the admin does not lock the screen by itself; another
		// launch is needed for that.
		finish();
	}
}
