/*
 * Base receiver that builds one IntentFilter for system switch broadcasts (Wi-Fi, Bluetooth,
 * connectivity, ringer mode, airplane mode, location providers, sync, USB mass storage, vibration
 * setting, configuration and low storage) and hands each received broadcast to the subclass hook.
 * The owner registers an instance using its own getFilter() result; each instance carries its own
 * filter.
 */
package com.nd.shortcut.shortcutslot.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public abstract class SystemSwitchReceiver extends BroadcastReceiver {

    /**
     * mFilter and STORAGE_LOW are declared below, but field initialisers run before this body, so
     * the filter already exists when actions are added.
     */
    public SystemSwitchReceiver(){
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        mFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        mFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        mFilter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        mFilter.addAction(Intent.ACTION_UMS_CONNECTED);
        mFilter.addAction(Intent.ACTION_UMS_DISCONNECTED);
        mFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        mFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        mFilter.addAction(STORAGE_LOW);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No filtering happens here: every matched action reaches the hook, which has to tell them
        // apart by intent.getAction().
        OnSysSwitchToggleReceive(context, intent);
    }

    private IntentFilter mFilter = new IntentFilter();

    private final String STORAGE_LOW = "android.intent.action.DEVICE_STORAGE_LOW";

    protected abstract void OnSysSwitchToggleReceive(Context context, Intent intent);

    public IntentFilter getFilter(){
        return mFilter;
    }

}
