/*
 * One static level applies to every tag, and setLogLevel changes it for all later debug calls.
 */
package com.valroren.core;

import android.util.Log;

/**
 * The game frame's debug log. The level is a verbosity: the higher, the more is printed; debug
 * lines print when it is at least android.util.Log.DEBUG (3), so MainActivity's 5 prints them and
 * the default 0 prints nothing.
 */
public class Logger {
	private static int logLevel = 0;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void debug(String tag, String msg) {
		if (logLevel >= Log.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
