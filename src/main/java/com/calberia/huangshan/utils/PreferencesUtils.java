/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with typed save and
 * load calls. Each save writes one key through its own editor, and each load returns the given
 * default when the key is absent.
 */
package com.calberia.huangshan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file, named in the constructor.
 */
public class PreferencesUtils {

	private SharedPreferences mPreferences;

	public PreferencesUtils(Context context, String fileName) {
		mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void saveStringKey(String key, String value) {
		// commit() writes synchronously on the calling thread, so the value is on disk when the
		// method returns. Four saves in a row make four separate writes.
		mPreferences.edit().putString(key, value).commit();
	}

	public void saveIntKey(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void saveLongKey(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public void saveBooleanKey(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public String loadStringKey(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public int loadIntKey(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public long loadLongKey(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public boolean loadBooleanKey(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}
}
