/*
 * Keeps one instance for the whole process, bound to a file in the app's database directory, and
 * creates the events table at version 1. Each EventRecord becomes one row. insertEvent is
 * synchronized on that instance, so writes from several worker threads reach openWritable one at a
 * time.
 */
package com.nd.analytics.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The local store of analytics events, one row per EventRecord.
 */
public class EventDatabase extends BaseDatabase {

	public static final String TABLE_EVENTS = "events";

	private static final String DATABASE_NAME = "analytics.db";

	private static EventDatabase instance;

	private EventDatabase(String path) {
		super(path, 1);
	}

	/**
	 * Synchronized so that two first calls can't build two instances; the Context is only read on
	 * the first call.
	 */
	public static synchronized EventDatabase getInstance(Context ctx) {
		if (instance == null) {
			File file = ctx.getDatabasePath(DATABASE_NAME);
			// The directory may not exist yet on a fresh install, so it is created before the path
			// is handed on.
			file.getParentFile().mkdirs();
			instance = new EventDatabase(file.getPath());
		}
		return instance;
	}

	@Override
	public void createSchema(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE " + TABLE_EVENTS
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, label TEXT,"
				+ " kind INTEGER, count INTEGER, start_time INTEGER, end_time INTEGER)");
	}

	/**
	 * Version 1 is the only schema so far.
	 */
	@Override
	public void upgradeSchema(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public synchronized long insertEvent(EventRecord record) {
		ContentValues values = new ContentValues();
		values.put("name", record.name);
		values.put("label", record.label);
		values.put("kind", record.kind);
		values.put("count", record.count);
		values.put("start_time", record.startTime);
		values.put("end_time", record.endTime);
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return openWritable().insert(TABLE_EVENTS, null, values);
	}
}
