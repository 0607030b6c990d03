/*
 * Thread that shows a crash warning dialog over the activity held by CrashHandler, with a fixed
 * apology text followed by the exception message.
 */
package com.valroren.frame;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.LinearLayout;

class CrashDialogThread extends Thread {
	final CrashHandler crashHandler;
	final String message;

	CrashDialogThread(CrashHandler crashHandler, String message) {
		this.crashHandler = crashHandler;
		this.message = message;
	}

	@Override
	public void run() {
		// Showing a dialog from a new thread needs a Looper on that thread, so prepare must run
		// before the builder.
		Looper.prepare();/* very important */
		AlertDialog.Builder ad = new AlertDialog.Builder(crashHandler.activity);
		ad.setTitle("Warning");
		LinearLayout ly = new LinearLayout(crashHandler.activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ly.setLayoutParams(lp);
		ad.setView(ly);
		String msg = "We find an error when our game runs on your device. \nWe will solve it ASAP.\nPlz try upgrading our game later.\n";
		ad.setMessage(msg + message);
		ad.setPositiveButton("OK", new CrashDialogOkListener(this));
		AlertDialog ald = ad.create();
		ald.show();
		// loop keeps this thread serving the dialog's events; the OK button's listener is what
		// ends the process.
		Looper.loop();/* very important */
	}
}
