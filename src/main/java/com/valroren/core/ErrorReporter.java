/*
 * Logs the error's text and stack trace at error level under the tag ErrorReporter.
 */
package com.valroren.core;

import android.util.Log;

/**
 * Reports errors caught by the game frame: writes them to the log.
 */
public class ErrorReporter {
	public static void report(Throwable error) {
		Log.e("ErrorReporter", String.valueOf(error), error);
	}
}
