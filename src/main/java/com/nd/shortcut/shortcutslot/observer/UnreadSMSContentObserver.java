/*
 * Re-reads the unread SMS count on every change notice and posts to the given handler only when
 * the count is zero. onChange runs on that handler's thread, and each further change while nothing
 * is unread posts again.
 */
package com.nd.shortcut.shortcutslot.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.nd.shortcut.shortcutslot.util.PanelUtils;

/**
 * Watches the messages. Once no unread SMS is left it sends what 5, which clears the SMS mode.
 */
public class UnreadSMSContentObserver extends ContentObserver {

    private Handler mHandler;

    private Context mContext;

    public UnreadSMSContentObserver(Handler handler, Context ctx) {
        super(handler);
        mHandler = handler;
        mContext = ctx;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (PanelUtils.getUnreadSmsCount(mContext) == 0) {
            mHandler.obtainMessage(5).sendToTarget();
        }
    }

}
