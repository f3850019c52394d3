package com.nd.shortcut.shortcutslot;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
