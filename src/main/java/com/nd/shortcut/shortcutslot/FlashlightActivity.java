/*
 * Turns on the flashlight through ToggleUtil when created, without setting any layout, then
 * finishes itself the first time its window focus changes.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.os.Bundle;

import com.nd.shortcut.shortcutslot.util.ToggleUtil;

/**
 *
 * Open flashlight
 */
public class FlashlightActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFlashlight();
    }

    private void openFlashlight() {
        ToggleUtil.openFlashlight(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on focus gained or lost, so the activity closes as soon as its window first gets
        // focus.
        finish();
    }

}
