/*
 * Applies a brightness change through ToggleUtil as soon as it is created, then finishes on its
 * first window focus change, whether focus is gained or lost.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.os.Bundle;

import com.nd.shortcut.shortcutslot.util.ToggleUtil;

/**
 * 高级：调节亮度
 */
public class BrightnessActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreanLight();
	}

	private void setScreanLight() {
		ToggleUtil.computeBrightness(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		finish();
	}
}
