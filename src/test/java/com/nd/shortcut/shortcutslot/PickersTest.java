/*
 * Covers the three picker activities. Each shows a ListView under R.id.list_top, returns the
 * tapped row through its result and then finishes. The app picker fills its list from launcher
 * activities after a delay, so the test waits for the adapter. The quick picker shows a fixed
 * string array. The phone picker shows numbers passed in its start intent and echoes the caller's
 * extras back with the chosen one.
 */
package com.nd.shortcut.shortcutslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import android.content.Intent;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.shortcut.shortcutslot.util.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appPickerListsLauncherAppsAndReturnsTheTappedOne() throws Exception {
        ActivitiesTest.install("com.example.mail", "Mail");
        ActivitiesTest.install("com.example.maps", "Maps");
        Activity picker = Robolectric.buildActivity(ShortCutSlotAppSelectActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.list_top);
        // The adapter appears only after background loading, so the main looper is idled between
        // up to 40 waits of 50 ms. The extra idle after the loop lets the list lay out its child
        // rows before they are counted.
        for (int i = 0; i < 40 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.net_item_pkg)).getText().toString());
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Rows are compared with every launcher activity the package manager resolves, not just
        // the two installed here, so the picker must skip none.
        assertEquals(app.getPackageManager().queryIntentActivities(launcher, 0).size(), labels.size());
        assertTrue(labels.containsAll(Arrays.asList("Mail", "Maps")));

        // The row is found by its label because the list order is not asserted.
        list.getChildAt(labels.indexOf("Maps")).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Maps", shadow.getResultIntent().getStringExtra("names"));
        assertEquals("com.example.maps", shadow.getResultIntent().getStringExtra("pkg"));
        // The result carries the title as "names" and the launch target as "pkg" plus "className".
        assertEquals("com.example.maps.Main", shadow.getResultIntent().getStringExtra("className"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tapOnTheGrayAreaCancelsThePicker() {
        Activity picker = Robolectric.buildActivity(ShortCutSlotAppSelectActivity.class).setup().get();
        // popwindow_blank is the gray area around the list; a tap there must finish the picker
        // without choosing anything, leaving RESULT_CANCELED.
        picker.findViewById(R.id.popwindow_blank).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void quickPickerShowsFiveSettingsAndReturnsTheAlarm() {
        Activity picker = Robolectric.buildActivity(ShortCutSlotQuickSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = picker.findViewById(R.id.list_top);
        String[] entries = app.getResources().getStringArray(R.array.shortcut_slot_quick_set_list);
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(entries[i], text(list.getChildAt(i), R.id.dialog_quick_set_txt));
        }
        // The click goes to the row's dialog_quick_set_line view, not the row itself. Row 1 is the
        // alarm entry; its result carries the SystemUtil.ALARM_CLOCK intent string, the entry text
        // as "names" and its drawable as "imgId".
        list.getChildAt(1).findViewById(R.id.dialog_quick_set_line).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(SystemUtil.ALARM_CLOCK, result.getStringExtra("intent"));
        assertEquals(entries[1], result.getStringExtra("names"));
        assertEquals(R.drawable.shortcut_slot_set_alarm, result.getIntExtra("imgId", 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void phonePickerListsTheNumbersAndReturnsTheTappedOne() {
        // The extras type, displayName and contactId are not shown in the list. They only ride
        // through to the result, so their values 2, "Ann" and 7 must come back unchanged.
        Intent start = new Intent(app, ShortCutSlotPhoneSelectActivity.class)
                .putStringArrayListExtra("listPhones", new ArrayList<>(Arrays.asList("5551234", "5559876")))
                .putExtra("type", 2).putExtra("displayName", "Ann").putExtra("contactId", 7);
        Activity picker = Robolectric.buildActivity(ShortCutSlotPhoneSelectActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = picker.findViewById(R.id.list_top);
        assertEquals(2, list.getChildCount());
        assertEquals("5551234", text(list.getChildAt(0), R.id.item_phone_no));
        assertEquals("5559876", text(list.getChildAt(1), R.id.item_phone_no));

        list.getChildAt(1).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertNotNull(result);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("5559876", result.getStringExtra("phone"));
        assertEquals(2, result.getIntExtra("type", 0));
        assertEquals("Ann", result.getStringExtra("displayName"));
        assertEquals(7, result.getIntExtra("contactId", 0));
        assertTrue(picker.isFinishing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
