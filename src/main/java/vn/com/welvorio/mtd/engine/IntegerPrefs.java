/*
 * Wraps one int key of the default shared preferences: getValue gives the constructor's default
 * until setValue stores a value under that key.
 */
package vn.com.welvorio.mtd.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One int value in the application's default shared preferences.
 */
public class IntegerPrefs {
	private SharedPreferences mPrefs;
	private String mKey;
	private int mDefault;

	public IntegerPrefs(Context context, String key, int defaultValue) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mKey = key;
		mDefault = defaultValue;
	}

	public int getValue() {
		return mPrefs.getInt(mKey, mDefault);
	}

	public void setValue(int value) {
		// commit() saves synchronously, so a read right after this sees the new value.
		mPrefs.edit().putInt(mKey, value).commit();
	}
}
