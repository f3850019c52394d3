/*
 * Opens and caches one SQLite database, either through a supplied SQLiteOpenHelper or directly
 * from a file path with a target schema version, while subclasses supply createSchema and
 * upgradeSchema. When a helper is set it serves every open call. Otherwise openWritable creates or
 * migrates the file and caches the handle, and openReadable falls back to a read-only open when
 * writing fails. setHelper and setPathAndVersion close the current handle so the next open uses
 * the new settings.
 */
package com.nd.analytics.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class BaseDatabase {
	private static final String TAG = BaseDatabase.class.getSimpleName();

	private String path;

	private int version;

	private SQLiteDatabase database = null;

	private SQLiteOpenHelper helper = null;

	/**
	 * Versions below 1 are refused because openWritable reads 0 from a freshly created file and
	 * treats it as needing createSchema.
	 */
	public BaseDatabase(String path, int version) {
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was "
					+ version);
		}
		this.path = path;
		this.version = version;
	}

	public BaseDatabase(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public abstract void createSchema(SQLiteDatabase database);

	public abstract void upgradeSchema(SQLiteDatabase database, int oldVersion,
			int newVersion);

	public void setHelper(SQLiteOpenHelper helper) {
		this.helper = helper;
		closeDatabase();
	}

	public void setPathAndVersion(String path, int version) {
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was "
					+ version);
		}
		this.path = path;
		this.version = version;
		closeDatabase();
	}

	public synchronized SQLiteDatabase openReadable() {
		if (helper != null) {
			return helper.getReadableDatabase();
		}

		if ((database != null) && database.isOpen()) {
			return database;
		}

		SQLiteDatabase result = null;
		try {
			// Writing is tried first so a pending create or upgrade still runs; read-only is only
			// the fallback.
			result = openWritable();
		} catch (SQLiteException e) {
			if (path == null) {
				throw e;
			}
			Log.e(TAG, "Couldn't open " + path
					+ " for writing (will try read-only):", e);
			try {
				result = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.OPEN_READONLY);
				// A read-only file cannot be migrated, so a version mismatch fails here, and the
				// finally block closes the handle because it was never cached.
				if (result.getVersion() != version) {
					throw new SQLiteException(
							"Can't upgrade read-only database"
									+ " from version " + result.getVersion()
									+ " to " + version + ": " + path);
				}
				Log.w(TAG, "Opened " + path + " in read-only mode");
				database = result;
			} finally {
				if ((result != null) && (result != database)) {
					result.close();
				}
			}
		}

		return result;
	}

	public synchronized SQLiteDatabase openWritable() {

		if (helper != null) {
			return helper.getWritableDatabase();
		} else if ((database != null) && database.isOpen()
				&& !database.isReadOnly()) {

			return database;
		} else {

			SQLiteDatabase db = null;
			try {
				db = SQLiteDatabase.openOrCreateDatabase(path, null);
				int oldVersion = db.getVersion();
				// Schema work runs only on a version change and inside one transaction, so a
				// throwing createSchema or upgradeSchema rolls back the version too. For example,
				// a file at 2 with target 3 runs upgradeSchema(db, 2, 3).
				if (oldVersion != version) {
					db.beginTransaction();
					try {
						if (oldVersion == 0) {
							createSchema(db);
						} else {
							upgradeSchema(db, oldVersion, version);
						}
						db.setVersion(version);
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
			} catch (Throwable th) {
				// The new handle is closed before rethrowing so it does not leak; the cached
				// handle stays as it was.
				if (db != null)
					db.close();
				throw th;
			}
			// Replaces a previously cached handle, such as a read-only one that the reuse check
			// above refused.
			if (database != null) {
				try {
					database.close();
				} catch (Exception e) {
				}
			}
			database = db;
			return db;
		}

	}

	public synchronized void closeDatabase() {
		if ((database != null) && database.isOpen()) {
			database.close();
			database = null;
		}
		// The helper is closed as well, releasing its own connections.
		if (helper != null) {
			helper.close();
		}
	}

}
