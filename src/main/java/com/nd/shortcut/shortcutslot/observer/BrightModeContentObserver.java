/*
 * Posts a message with what 2 to the given Handler on each change of the watched content; passing
 * the same Handler to the superclass makes onChange itself run on that Handler's thread, so
 * handlers may touch views owned by it.
 */
package com.nd.shortcut.shortcutslot.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 亮度模式的内容观察者 	<br>
 * <p>
 * 在亮度模式更改时接收到通知，并把变化发送给Handler
 */
public class BrightModeContentObserver extends ContentObserver {

    private Handler mhandler;

    public BrightModeContentObserver(Handler handler) {
        super(handler);
        mhandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        mhandler.obtainMessage(2)
                .sendToTarget();
    }

}
