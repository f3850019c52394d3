/*
 * Posts one close task to a main-looper handler, so the close always runs on the main thread,
 * whatever thread called begin.
 */
package com.nd.shortcut.shortcutslot.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * Closes the panel once it has been left alone for CLOSE_DELAY ms; every restart begins the wait
 * again.
 */
public class PanelAutoCloseTimer {
	private static final long CLOSE_DELAY = 10000;
	private Context ctx;
	private WindowManager wm;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable closeTask = new Runnable() {
		@Override
		public void run() {
			// The panel may already have been closed some other way when the delay ends; the
			// shared flag makes this late run do nothing.
			if (PanelUtils.isPanelShowing) {
				PanelUtils.closePanel(ctx, wm);
			}
		}
	};

	public PanelAutoCloseTimer(Context ctx, WindowManager wm) {
		this.ctx = ctx;
		this.wm = wm;
	}

	public void begin() {
		handler.postDelayed(closeTask, CLOSE_DELAY);
	}

	public void restart() {
		stop();
		begin();
	}

	public void stop() {
		handler.removeCallbacks(closeTask);
	}
}
