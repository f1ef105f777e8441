package com.taltavik.platform;

import unnamed.PersistentStore;

/**
 * The game's saved settings: String values by key, kept in RMS so that they survive a restart.
 */
public final class Preferences {

	private static PersistentStore store;

	/** @return the value saved under key, or null when there is none. */
	public static synchronized String get(String key) {
		Object value = store().get(key);
		return value == null ? null : value.toString();
	}

	/** Saves value under key at once. */
	public static synchronized void put(String key, String value) {
		store().put(key, value);
		store.save();
	}

	private static PersistentStore store() {
		if (store == null) store = new PersistentStore("preferences");
		return store;
	}
}
