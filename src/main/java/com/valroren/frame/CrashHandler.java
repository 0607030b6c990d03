/*
 * Default uncaught-exception handler installed by MainActivity.onCreate: it prints the stack trace
 * and starts a CrashDialogThread carrying the exception message, which may be null.
 */
package com.valroren.frame;

class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {
	final MainActivity activity;

	CrashHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		String err = e.getMessage();
		e.printStackTrace();
		CrashDialogThread myThread = new CrashDialogThread(this, err);
		// start this thread and show dialog
		myThread.start();
	}
}
