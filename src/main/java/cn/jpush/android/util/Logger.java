/*
 * Writes to android.util.Log. The no-argument forms log the caller's class, method and line under
 * the tag Push, and the two-argument forms pass their tag and message straight through.
 */
package cn.jpush.android.util;

import android.util.Log;

// the no-argument forms log where they were called from
public class Logger {
	private static final String TAG = "Push";

	private static String caller() {
		// Index 0 is caller() itself and index 1 is the public Logger method, so index 2 is the
		// code that called Logger; any extra wrapping layer would shift this.
		StackTraceElement at = new Throwable().getStackTrace()[2];
		return at.getClassName() + "." + at.getMethodName() + ":" + at.getLineNumber();
	}

	public static void verbose() {
		Log.v(TAG, caller());
	}

	public static void debug() {
		Log.d(TAG, caller());
	}

	public static void info() {
		Log.i(TAG, caller());
	}

	public static void warn() {
		Log.w(TAG, caller());
	}

	public static void error() {
		Log.e(TAG, caller());
	}

	public static void logException() {
		Log.e(TAG, "exception at " + caller());
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
