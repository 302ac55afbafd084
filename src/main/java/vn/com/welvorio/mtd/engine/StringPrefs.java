/*
 * Wraps one String key of the default shared preferences, falling back to the constructor's
 * default, which may be null, while nothing is stored.
 */
package vn.com.welvorio.mtd.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One String value in the application's default shared preferences.
 */
public class StringPrefs {
	private SharedPreferences mPrefs;
	private String mKey;
	private String mDefault;

	public StringPrefs(Context context, String key, String defaultValue) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mKey = key;
		mDefault = defaultValue;
	}

	public String getValue() {
		return mPrefs.getString(mKey, mDefault);
	}

	public void setValue(String value) {
		// commit() saves synchronously on the calling thread before returning.
		mPrefs.edit().putString(mKey, value).commit();
	}
}
