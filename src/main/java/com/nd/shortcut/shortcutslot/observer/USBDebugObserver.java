/*
 * Sends a message with what 4 to the given Handler on each change of the watched content; onChange
 * runs on the Handler's thread because the same Handler is passed to the superclass.
 */
package com.nd.shortcut.shortcutslot.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * USB调试设置的内容观察者 	<br>
 * <p>
 * 在USB调试设置更改时接收到通知，并把变化发送给Handler
 */
public class USBDebugObserver extends ContentObserver {

    private Handler mHandler;

    public USBDebugObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        mHandler.obtainMessage(4)
                .sendToTarget();
    }

}
