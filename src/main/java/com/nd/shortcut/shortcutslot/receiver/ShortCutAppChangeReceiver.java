/*
 * On any broadcast it receives, casts the application context to CrashApplication and sets its
 * init flag, without reading the intent.
 */
package com.nd.shortcut.shortcutslot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.crash.CrashApplication;

public class ShortCutAppChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		CrashApplication application= (CrashApplication) context.getApplicationContext();
		application.setInitNeed(true);
	}
	
}
