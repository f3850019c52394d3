/*
 * Turns an event id and optional label into one EventRecord with a count of 1 and the same start
 * and end time. It then hands the insert to TaskExecutor, so the database write leaves the calling
 * thread.
 */
package com.nd.analytics;

import android.content.Context;

import com.nd.analytics.core.EventDatabase;
import com.nd.analytics.core.EventRecord;
import com.nd.analytics.core.TaskExecutor;

/**
 * Records each analytics event of the app as an EventRecord in a local SQLite database, written
 * off the UI thread. Nothing is uploaded: the analytics server is the maker's service and is not
 * part of this app.
 */
public class AnalyticsHandler {

	public static void submitEvent(Context ctx, int eventId) {
		submitEvent(ctx, eventId, null);
	}

	public static void submitEvent(Context ctx, int eventId, String label) {
		final EventRecord record = new EventRecord();
		// Event 42 is stored with name "42"; the name column is NOT NULL, and String.valueOf of an
		// int never gives null.
		record.name = String.valueOf(eventId);
		record.label = label;
		record.startTime = record.endTime = System.currentTimeMillis();
		record.count = 1;
		final EventDatabase database = EventDatabase.getInstance(ctx);
		TaskExecutor.submit(new Runnable() {
			@Override
			public void run() {
				database.insertEvent(record);
			}
		});
	}
}
