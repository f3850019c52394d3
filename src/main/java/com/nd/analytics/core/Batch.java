/*
 * Holds a list of items together with a sequence number that starts at -1.
 */
package com.nd.analytics.core;

import java.util.List;

public class Batch<T> {

	public long sequence = -1;
	public List<T> items;
}
