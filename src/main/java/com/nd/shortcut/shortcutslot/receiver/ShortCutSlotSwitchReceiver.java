/*
 * Stores the is_float_window_show extra, defaulting to true when the intent lacks it, in the
 * ShortCutSlotPrefs preferences and then launches ShortCutSlotPanelMainActivity.
 */
package com.nd.shortcut.shortcutslot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nd.shortcut.shortcutslot.ShortCutSlotPanelMainActivity;

public class ShortCutSlotSwitchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            boolean isShow = intent.getBooleanExtra("is_float_window_show",true);

            SharedPreferences spf = context.getSharedPreferences("ShortCutSlotPrefs",Context.MODE_PRIVATE) ;
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean("is_float_window_show",isShow);
            // commit writes synchronously, so the value is stored before the activity below is
            // started.
            editor.commit();

            Intent t = new Intent(context, ShortCutSlotPanelMainActivity.class);
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(t);
        }
    }

}
