/*
 * Thin wrappers over TrafficStats. The Wi-Fi values subtract the mobile count from the total: 5000
 * bytes sent in all, with 1200 on mobile, reports 3800 for Wi-Fi.
 */
package com.nd.shortcut.shortcutslot.util;

import android.net.TrafficStats;

/**
 * Byte counters since boot. Wi-Fi is what all interfaces count beyond the mobile ones.
 */
public class NetTrafficUtil {

	public static long getMobileTxBytes() {
		return TrafficStats.getMobileTxBytes();
	}

	public static long getMobileRxBytes() {
		return TrafficStats.getMobileRxBytes();
	}

	public static long getWIFITxBytes() {
		return TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
	}

	public static long getWIFIRxBytes() {
		return TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
	}
}
