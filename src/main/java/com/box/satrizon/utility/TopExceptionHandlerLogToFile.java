/*
 * An uncaught-exception handler that writes the exception, its stack trace and its direct cause's
 * trace to a daily log file on external storage. It then passes the exception on to the handler
 * that was the default when this one was constructed, so normal crash handling still follows.
 */
package com.box.satrizon.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class TopExceptionHandlerLogToFile implements Thread.UncaughtExceptionHandler {
	String mstrPackageName = "";
	
	private Thread.UncaughtExceptionHandler defaultUEH;

	public TopExceptionHandlerLogToFile(String packageName) {
		// Captured at construction so the handler can chain to it after logging.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		mstrPackageName = packageName;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		final StackTraceElement[] arr = e.getStackTrace();
		String report = e.toString() + "\n\n";
		report += "--------- Stack trace ---------\n\n";
		for (int i = 0; i < arr.length; i++) {
			report += "    " + arr[i].toString() + "\n";
		}
		report += "-------------------------------\n\n";

		// Append the cause and its stack trace, if any
		report += "--------- Cause ---------\n\n";
		// Only one level of cause is logged; deeper causes are left out.
		Throwable cause = e.getCause();
		if (cause != null) {
			report += cause.toString() + "\n\n";
			final StackTraceElement[] arr2 = cause.getStackTrace();
			for (int i = 0; i < arr2.length; i++) {
				report += "    " + arr2[i].toString() + "\n";
			}
		}
		report += "-------------------------------\n\n";

		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1.
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		String strFilePath, strFileTmp;
    	File dirMake;
    	FileOutputStream trace;
    	
    	strFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Satrizon" + File.separator + "Log";
    	
        dirMake = new File(strFilePath);
        dirMake.mkdirs();
        
        // The file name ends in year, month and day as yyyyMMdd. FileOutputStream opens without
        // append, so each crash overwrites that day's file for this package name.
        strFileTmp = strFilePath + File.separator + "elog_" + mstrPackageName + "_" + String.format(Locale.US, "%04d", year) + String.format(Locale.US, "%02d", month) + 
        		String.format(Locale.US, "%02d", day) + ".log";
		
		try {
			trace = new FileOutputStream(strFileTmp);
			// getBytes uses the platform's default charset.
			trace.write(report.getBytes());
			trace.close();
		} catch (IOException ioe) {
		
		}

		// Called even when writing the file failed, because the IOException above is swallowed.
		defaultUEH.uncaughtException(t, e);
	}
}
