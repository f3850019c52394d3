/*
 * Plain data holder for one analytics event: name, value, timing, counts, label, session and extra
 * key-value pairs.
 */
package com.nd.analytics.core;

import java.util.Map;

public class EventRecord {

	public String name;
	public String value;
	public int flags = 0x00;
	public long startTime;
	public long endTime;
	public int kind;
	public int count;
	public String label;
	public String sessionId;
	public Map<String, String> extras;
}
