/*
 * Wraps one boolean key of the default shared preferences: getValue gives the constructor's
 * default until setValue has stored something under that key.
 */
package vn.com.welvorio.mtd.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One boolean value in the application's default shared preferences.
 */
public class BooleanPrefs {
	private SharedPreferences mPrefs;
	private String mKey;
	private boolean mDefault;

	public BooleanPrefs(Context context, String key, boolean defaultValue) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mKey = key;
		mDefault = defaultValue;
	}

	public boolean getValue() {
		return mPrefs.getBoolean(mKey, mDefault);
	}

	public void setValue(boolean value) {
		// commit() writes synchronously, so the value is saved when this returns.
		mPrefs.edit().putBoolean(mKey, value).commit();
	}
}
