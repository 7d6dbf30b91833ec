/*
 * Logs through android.util.Log, gated by logLevel. Debug needs a level above 2, info above 3,
 * warn above 4 and error above 5. The default of 7 lets all four through.
 */
package com.dorravik.libs.utils;

import android.util.Log;

public class LogUtils {

	public static int logLevel = 7;

	public static void logInfo(String tag, String msg) {
		if (logLevel > 3) {
			Log.i(tag, msg);
		}
	}

	public static void logDebug(String tag, String msg) {
		if (logLevel > 2) {
			Log.d(tag, msg);
		}
	}

	public static void logWarn(String tag, String msg) {
		if (logLevel > 4) {
			Log.w(tag, msg);
		}
	}

	public static void logError(String tag, String msg) {
		if (logLevel > 5) {
			Log.e(tag, msg);
		}
	}

}
