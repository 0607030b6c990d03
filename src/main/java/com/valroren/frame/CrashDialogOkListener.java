/*
 * Click listener for the crash dialog's OK button: it dismisses the dialog and then ends the whole
 * process with exit status -1.
 */
package com.valroren.frame;

import android.content.DialogInterface;

class CrashDialogOkListener implements DialogInterface.OnClickListener {
	final CrashDialogThread dialogThread;

	CrashDialogOkListener(final CrashDialogThread dialogThread) {
		this.dialogThread = dialogThread;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		System.exit(-1); // exit the game
	}
}
