/*
 * Posts a message with what 1 to the given Handler on each change of the watched content, with
 * onChange delivered on that Handler's thread.
 */
package com.nd.shortcut.shortcutslot.observer;

import android.database.ContentObserver;
import android.os.Handler;

public class RotationObserver extends ContentObserver {

    private Handler mHandler;

    public RotationObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        mHandler.obtainMessage(1)
                .sendToTarget();
    }

}
