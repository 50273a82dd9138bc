/*
 * Thin wrapper over one private SharedPreferences file chosen by name. The one-argument getters
 * default to an empty string, false or 0, and every put overload commits synchronously.
 */
package kr.co.calvedor.userfront.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 읽기/쓰기 (쓰기는 즉시 저장)
 */
public class SharedPref {

	private SharedPreferences pref;

	public SharedPref(Context context, String name) {
		pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return pref.getString(key, defValue);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return pref.getBoolean(key, defValue);
	}

	public int getInt(String key) {
		return pref.getInt(key, 0);
	}

	public void put(String key, String value) {
		// commit writes to storage before returning, and its boolean result is ignored.
		pref.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		pref.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}
}
