/*
 * Stores shortcut slot panel entries in a private SQLite database, one row per slot, and converts
 * rows to and from ShortCutSlotPanelItem objects. A single lazily created instance creates the
 * table when it is built. Each public table method then opens the database, runs one query or
 * change, and closes it again. initShortCutSlotPanelTable seeds empty slots, update fills or
 * inserts a slot, and delete resets a slot to empty while keeping its row.
 */
package com.nd.shortcut.shortcutslot.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ShortCutSlotPanelAccessor {

	
	public final static String T_SHORTCUT_SLOT_PANEL = "ShortCutSlotPanel";


	public static final String SQL_CREATE_TABLE_SHORTCUT_SLOT_PANEL = "CREATE TABLE IF NOT EXISTS "+T_SHORTCUT_SLOT_PANEL+"   (" +
			 "      itemId INTEGER PRIMARY KEY AUTOINCREMENT," +
			 "      itemFlag  INTEGER NOT NULL,"+
			 "      itemType   INTEGER,"+
			 "      itemTitleName TEXT,"+
			 "      iconId   INTEGER,"+
			 "      itemIntent TEXT,"+
			 "      itemActionPkg TEXT,"+
			 "      itemActionClassName TEXT"+
			  "   )";
	
	 
    private final static String DATABASE_NAME = "shortcutdata.db";
	
    /**
     * Number of empty slot rows written when the table is first seeded.
     */
    private static final int INIT_GRID_ITEM = 9;
    
	private Context ctx;

	/**
	 * Shared instance; the Context from the first getInstance call is kept for every later
	 * database open.
	 */
	private static ShortCutSlotPanelAccessor accessor = null;

	/**
	 * Uses CREATE TABLE IF NOT EXISTS, so building the accessor over an existing database keeps
	 * its rows.
	 */
	private ShortCutSlotPanelAccessor(Context context) {
		this.ctx = context;
		SQLiteDatabase db = this.openDB();
		
	    db.execSQL(SQL_CREATE_TABLE_SHORTCUT_SLOT_PANEL);
	    
		db.close();
		
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static ShortCutSlotPanelAccessor getInstance(Context context) {
		if (accessor == null) {
			accessor = new ShortCutSlotPanelAccessor(context);
		}
		return accessor;
	}

	private SQLiteDatabase openDB() {
		SQLiteDatabase db = ctx.openOrCreateDatabase(DATABASE_NAME,
				Context.MODE_PRIVATE, null);
		return db;
	}

	/**
	 * Reads by column position, so these indexes must follow the column order of the CREATE TABLE
	 * statement, which select * returns; changing the schema means changing these indexes.
	 */
	private ShortCutSlotPanelItem buildShortCutSlotPanelItem(Cursor c) {
		ShortCutSlotPanelItem ret = new ShortCutSlotPanelItem();
		ret.itemId = c.getInt(0);
		ret.itemFlag = c.getInt(1);
		ret.itemType = c.getInt(2);
		ret.itemTitleName = c.getString(3);
		ret.iconId = c.getInt(4);
		ret.itemIntent = c.getString(5);
		ret.itemActionPkg = c.getString(6);
		ret.itemActionClassName = c.getString(7);
		return ret;
	}

	
	
	/**
	 * Returns all rows in ascending itemId order, or an empty list when the table has no rows.
	 */
	public ArrayList<ShortCutSlotPanelItem> getShortCutSlotPanelItemList() throws Exception {
		ArrayList<ShortCutSlotPanelItem> ret = new ArrayList<ShortCutSlotPanelItem>();
		SQLiteDatabase db = this.openDB();

		String sql = "select * from "+T_SHORTCUT_SLOT_PANEL+" order by itemId ";
		Cursor c = db.rawQuery(sql, null);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop body does not
		// run.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			ShortCutSlotPanelItem item = buildShortCutSlotPanelItem(c);
			ret.add(item);
		}
		c.close();
		db.close();
		return ret;
	}

	/**
	 * Returns null when no row has this itemId.
	 */
	public ShortCutSlotPanelItem getShortCutSlotPanelItem(int itemId) throws Exception {
		ShortCutSlotPanelItem ret = null;
		SQLiteDatabase db = this.openDB();
		Cursor c = db.rawQuery("select * from "+T_SHORTCUT_SLOT_PANEL+" where itemId=? ",
				new String[] { itemId + "" });
		if (c.moveToFirst()) {
			ret = buildShortCutSlotPanelItem(c);
		}
		c.close();
		db.close();
		return ret;
	}

	
	

	/**
	 * Writes every column except itemId. It looks the row up first, updating it in place when it
	 * exists and inserting a new row otherwise, and returns true whenever no exception is thrown.
	 */
	public boolean updateShortCutSlotPanelItem(ShortCutSlotPanelItem item)
			throws Exception {
		ContentValues values = new ContentValues();
		values.put("itemFlag", item.itemFlag);
		values.put("itemType", item.itemType);
		values.put("itemTitleName",  item.itemTitleName);
		values.put("iconId", item.iconId);
		values.put("itemIntent", item.itemIntent);
		values.put("itemActionPkg", item.itemActionPkg);
		values.put("itemActionClassName", item.itemActionClassName);
		
		SQLiteDatabase db = this.openDB();
		ShortCutSlotPanelItem old = this.getShortCutSlotPanelItem(item.itemId);
		if (old == null) {
			db.insertOrThrow(T_SHORTCUT_SLOT_PANEL, null, values);
		} else {
			db.update(T_SHORTCUT_SLOT_PANEL, values, "itemId=?", new String[] { item.itemId+"" });
		}
		db.close();
		return true;
	}

	
	
	/**
	 * Blanks the slot instead of deleting the row, so the slot position stays. Returns the number
	 * of rows changed, which is 0 when itemId is not found.
	 */
	public int deleteShortCutSlotPanelItem(int itemId) throws Exception {
		ContentValues values = new ContentValues();
		values.put("itemId", itemId);
		values.put("itemFlag", ShortCutSlotPanelItem.ITEMFLAG_EMPTY);
		values.put("itemType", 0);
		values.put("itemTitleName", "");
		values.put("iconId", 0);
		values.put("itemIntent", "");
		values.put("itemActionPkg", "");
		values.put("itemActionClassName", "");
		SQLiteDatabase db = this.openDB();
		int ret = db.update(T_SHORTCUT_SLOT_PANEL, values, "itemId=?",
				new String[] { itemId + "" });
		db.close();
		return ret;
	}

	/**
	 * 初始化 当前的子定义的Item
	 */
	public void initShortCutSlotPanelTable() {
		
		// Seeds only a table with no rows, so calling this on every start leaves existing slots
		// untouched.
		if (this.isShortCutSlotPanelTableEmpty()) {
			// A fresh item has itemType and iconId 0 and null strings, so each seeded row stores
			// those values with the empty flag.
			ShortCutSlotPanelItem item = new ShortCutSlotPanelItem();
			item.itemFlag = ShortCutSlotPanelItem.ITEMFLAG_EMPTY;
			ContentValues values = new ContentValues();
			SQLiteDatabase db = openDB();
			// The same values are reused for each insert. itemId is left out, so AUTOINCREMENT
			// assigns it, e.g. 1 through 9 on a table that never held rows.
			for(int i = 0 ; i < INIT_GRID_ITEM ; i++){
			
				values.put("itemFlag", item.itemFlag);
				values.put("itemType", item.itemType);
				values.put("itemTitleName",  item.itemTitleName);
				values.put("iconId", item.iconId);
				values.put("itemIntent", item.itemIntent);
				values.put("itemActionPkg", item.itemActionPkg);
				values.put("itemActionClassName", item.itemActionClassName);
				
				db.insertOrThrow(T_SHORTCUT_SLOT_PANEL, null, values);
				
			}
			db.close();
		}
	}

	/**
	 * Removes every row but keeps the table; because of AUTOINCREMENT, rows seeded afterwards get
	 * ids above the highest id used before.
	 */
	public void clearShortCutSlotPanelTable() {
		SQLiteDatabase db = openDB();
		db.execSQL("DELETE FROM "+T_SHORTCUT_SLOT_PANEL);
		db.close();
	}

	/**
	 * After this, queries on the table throw until the CREATE TABLE statement runs again, which
	 * this class does only in its constructor.
	 */
	public void dropShortCutSlotPanelTable() {
		SQLiteDatabase db = openDB();
		db.execSQL("DROP TABLE IF EXISTS "+T_SHORTCUT_SLOT_PANEL);
		db.close();
	}

	public boolean isShortCutSlotPanelTableEmpty() {
		SQLiteDatabase db = openDB();
		// Fetches every row only to count them.
		Cursor c = db.query(T_SHORTCUT_SLOT_PANEL, null, null, null, null, null, null);
		boolean ret = (c.getCount() == 0);
		c.close();
		db.close();
		return ret;
	}

	
}
