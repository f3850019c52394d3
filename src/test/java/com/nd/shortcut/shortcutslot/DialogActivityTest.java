/*
 * Drives the dialog activity through Robolectric with a message, button texts and analytics
 * extras, then checks what each button does. The positive button must start a market VIEW intent,
 * finish, and record an event row whose name is the analytics id and whose label is the analytics
 * label. The negative button must only finish.
 */
package com.nd.shortcut.shortcutslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.nd.analytics.core.EventDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from the same intent, so the texts and the event name 8001050 checked
     * below come from these extras; setup() runs create, start and resume before any view is read.
     */
    private DialogActivity launch() {
        Intent intent = new Intent(app, DialogActivity.class)
                .putExtra("dialog_message", "Get the launcher?")
                .putExtra("dialog_positive", "Download")
                .putExtra("dialog_negative", "Later")
                .putExtra("analytics_Id", 8001050)
                .putExtra("analytics_label", "battery");
        return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
    }

    private static String text(DialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void okRecordsTheEventAndOpensTheLauncherStorePage() throws Exception {
        DialogActivity activity = launch();
        assertEquals("Get the launcher?", text(activity, R.id.tv_msg));
        assertEquals("Download", text(activity, R.id.bt_ok));
        assertEquals("Later", text(activity, R.id.bt_cancel));

        activity.findViewById(R.id.bt_ok).performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.nd.android.pandahome2", store.getDataString());
        assertTrue(activity.isFinishing());
        // The event row is polled up to 40 times with 50 ms sleeps, about two seconds, so a write
        // that completes after the click returns is still found; label stays null until the row
        // exists.
        String label = null;
        for (int i = 0; i < 40 && label == null; i++) {
            try (Cursor row = EventDatabase.getInstance(app).openReadable().rawQuery(
                    "SELECT label FROM events WHERE name = ?", new String[] {"8001050"})) {
                label = row.moveToFirst() ? row.getString(0) : null;
            }
            Thread.sleep(50);
        }
        assertEquals("battery", label);
    }

    @Test
    public void cancelOnlyCloses() {
        DialogActivity activity = launch();

        activity.findViewById(R.id.bt_cancel).performClick();

        assertTrue(activity.isFinishing());
        // Null means no activity was started at all, so cancel leaves no store intent behind.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
