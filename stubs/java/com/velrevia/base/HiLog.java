/*
 * Stand-in for the camera SDK (a device that can't be had here): its debug log, quiet unless the
 * "HiLog" tag is made loggable at VERBOSE.
 */
package com.velrevia.base;

import android.util.Log;

public class HiLog
{
	private static final String TAG = "HiLog";

	public static void e(String msg)
	{
		if(Log.isLoggable(TAG, Log.VERBOSE))
			Log.e(TAG, msg);
	}
}
