package com.nd.shortcut.shortcutslot.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets the app lock the screen (res/xml/lockscreen.xml).
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
