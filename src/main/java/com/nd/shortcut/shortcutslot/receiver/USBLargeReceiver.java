/*
 * Base receiver for media checking, eject and removal broadcasts that passes each one to the
 * subclass hook; the owner registers it with getFilter().
 */
package com.nd.shortcut.shortcutslot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class USBLargeReceiver extends BroadcastReceiver{
    public USBLargeReceiver(){
        mFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        mFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file: URI as their data, and a filter with a data scheme only
        // matches intents whose data uses that scheme, so this line is what lets them match.
        mFilter.addDataScheme("file");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OnSysSwitchToggleReceive(context, intent);
    }

    private IntentFilter mFilter = new IntentFilter();

    protected abstract void OnSysSwitchToggleReceive(Context context, Intent intent);

    public IntentFilter getFilter(){
        return mFilter;
    }

}
