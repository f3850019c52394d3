/*
 * Stays open until a closepanel broadcast arrives or back is pressed, registering its receiver in
 * onCreate and unregistering it in onDestroy. Pressing back also closes the PanelUtils panel when
 * it is showing.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.nd.shortcut.shortcutslot.util.PanelUtils;

public class ClosePanelActivity extends Activity {
	ClosePanelReceiver closePanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(
				"nd.shortcut.shortcutslot.closepanel");
		closePanel = new ClosePanelReceiver();
		registerReceiver(closePanel, filter);
	}

	@Override
	public void onBackPressed() {
		if (PanelUtils.isPanelShowing) {
			// Uses the context and window manager stored in PanelUtils.
			PanelUtils.closePanel(PanelUtils.mCtx, PanelUtils.wm);
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(closePanel);
		super.onDestroy();
	}

	public class ClosePanelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("nd.shortcut.shortcutslot.closepanel".equals(intent.getAction())) {
				ClosePanelActivity.this.finish();
			}
		}
	}
}
