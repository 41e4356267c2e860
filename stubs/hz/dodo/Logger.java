/*
 * Stand-in for Logger of the hz.dodo library, which can't be had: writes to the Android log.
 */
package hz.dodo;

import android.util.Log;

public class Logger {
	static final String TAG = "dodo";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
