/*
 * Forwards each change notification for the watched content to the given Handler as a message with
 * what 1; because the same Handler goes to the superclass, onChange runs on that Handler's thread.
 */
package com.nd.shortcut.shortcutslot.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 亮度的内容观察者 	<br>
 * <p>
 * 在亮度更改时接收到通知，并把变化发送给Handler
 */
public class BrightContentObserver extends ContentObserver {

    private Handler mHandler;

    public BrightContentObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        mHandler.obtainMessage(1)
                .sendToTarget();
    }

}
