package com.box.satrizon.utility;

import android.util.Log;

/**
 * The app's log: every message goes through android.util.Log under its tag.
 */
public class LogCollect {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
