/*
 * Round-trips the slot panel table through its accessor against a Robolectric SQLite database. The
 * table holds nine fixed slots. Init fills them once, update and delete change a slot in place
 * without changing the count, and clear and drop remove the rows and then the table itself.
 */
package com.nd.shortcut.shortcutslot.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortCutSlotPanelAccessorTest {

    private ShortCutSlotPanelAccessor accessor;

    @Before
    public void setUp() throws Exception {
        // The accessor is a static singleton; nulling its field makes getInstance open it again
        // for this test's application and database.
        Field field = ShortCutSlotPanelAccessor.class.getDeclaredField("accessor");
        field.setAccessible(true);
        field.set(null, null);
        accessor = ShortCutSlotPanelAccessor.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void initCreatesNineEmptySlotsOnlyOnce() throws Exception {
        accessor.initShortCutSlotPanelTable();
        // Calling init twice still yields nine rows, so the second call adds none.
        accessor.initShortCutSlotPanelTable();
        List<ShortCutSlotPanelItem> slots = accessor.getShortCutSlotPanelItemList();
        assertEquals(9, slots.size());
        for (ShortCutSlotPanelItem slot : slots) {
            // Fresh slots carry ITEMFLAG_EMPTY and a null title.
            assertEquals(ShortCutSlotPanelItem.ITEMFLAG_EMPTY, slot.itemFlag);
            assertNull(slot.itemTitleName);
        }
    }

    @Test
    public void updateStoresASlotAndDeleteResetsItInPlace() throws Exception {
        accessor.initShortCutSlotPanelTable();
        ShortCutSlotPanelItem item = new ShortCutSlotPanelItem();
        item.itemId = 3;
        item.itemFlag = ShortCutSlotPanelItem.ITEMFLAG_STONE;
        item.itemType = ShortCutSlotPanelItem.ITEMTYPE_APP;
        item.itemTitleName = "Maps";
        item.iconId = 42;
        item.itemIntent = "android.intent.action.MAIN";
        item.itemActionPkg = "com.example.maps";
        item.itemActionClassName = "com.example.maps.Main";
        // Slot 3 is selected by itemId, and every field set above must read back unchanged.
        accessor.updateShortCutSlotPanelItem(item);

        ShortCutSlotPanelItem stored = accessor.getShortCutSlotPanelItem(3);
        assertEquals(ShortCutSlotPanelItem.ITEMFLAG_STONE, stored.itemFlag);
        assertEquals(ShortCutSlotPanelItem.ITEMTYPE_APP, stored.itemType);
        assertEquals("Maps", stored.itemTitleName);
        assertEquals(42, stored.iconId);
        assertEquals("android.intent.action.MAIN", stored.itemIntent);
        assertEquals("com.example.maps", stored.itemActionPkg);
        assertEquals("com.example.maps.Main", stored.itemActionClassName);
        // Update rewrote row 3 instead of adding a row.
        assertEquals(9, accessor.getShortCutSlotPanelItemList().size());

        // Delete reports one row affected but keeps the row, resetting it to empty with "" for
        // title and package, unlike the null title of a freshly initialised slot.
        assertEquals(1, accessor.deleteShortCutSlotPanelItem(3));
        ShortCutSlotPanelItem reset = accessor.getShortCutSlotPanelItem(3);
        assertEquals(ShortCutSlotPanelItem.ITEMFLAG_EMPTY, reset.itemFlag);
        assertEquals("", reset.itemTitleName);
        assertEquals("", reset.itemActionPkg);
        assertEquals(9, accessor.getShortCutSlotPanelItemList().size());
    }

    @Test
    public void clearEmptiesTheTableAndDropRemovesIt() throws Exception {
        accessor.initShortCutSlotPanelTable();
        accessor.clearShortCutSlotPanelTable();
        // Cleared means no rows at all, not nine empty slots.
        assertTrue(accessor.isShortCutSlotPanelTableEmpty());
        assertTrue(accessor.getShortCutSlotPanelItemList().isEmpty());
        accessor.dropShortCutSlotPanelTable();
        // After drop, any read must fail with SQLiteException because the table no longer exists.
        try {
            accessor.getShortCutSlotPanelItemList();
            fail("the table should be gone");
        } catch (SQLiteException expected) {
        }
    }
}
