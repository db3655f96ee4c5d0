/*
 * Reads and writes string, int and boolean settings in one SharedPreferences file named by
 * PREF_KEY, fetched again through AppCommonMethod on every call. Each getter returns the given
 * default when the key is absent. Each putter commits its own edit.
 */
package com.belriria.huishenghuo.application;

import android.content.SharedPreferences;

import com.belriria.huishenghuo.utils.AppCommonMethod;

/**
 * 本地设置,保存在SharedPreferences中,程序重启后仍然有效
 */
public class AppSetting {
	private static final String PREF_KEY = "app_setting";

	private SharedPreferences getPreferences() {
		return AppCommonMethod.getSharedPreferences(PREF_KEY);
	}

	public String getString(String key, String defValue) {
		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		return getPreferences().getString(key, defValue);
	}

	/** null 值会删除该项 */
	public void putString(String key, String value) {
		// commit writes to disk synchronously before returning, so every put blocks its calling
		// thread for one write.
		getPreferences().edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
