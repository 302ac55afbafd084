/*
 * Logs an info message tagged with the simple name of the given class.
 */
package vn.com.welvorio.foundation.log;

import android.util.Log;

public class LogUtils {

	public static void logi(Class<?> classObj, String stmt) {
		Log.i(classObj.getSimpleName(), stmt);
	}
	
}
