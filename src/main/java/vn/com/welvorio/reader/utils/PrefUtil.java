package vn.com.welvorio.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values in the application's default shared preferences.
 */
public class PrefUtil {

	/**
	 * 0 when the key is not set.
	 */
	public static int GetIntPref(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	/**
	 * Stores a String or an Integer value under key.
	 */
	public static void SetPref(Context context, String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}
}
