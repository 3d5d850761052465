package com.dormefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A per-device id in UUID form, made once and kept in the app's preferences, so every call gives
 * the same value.
 */
public class UDID {
	private static final String PREF_FILE = "udid";
	private static final String PREF_KEY = "udid";

	public static String getUDID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		return id;
	}
}
