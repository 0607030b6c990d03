/*
 * Runnable that keeps the activity and the exit listener until it runs, then asks
 * AdManager.showExitDialog for the dialog that reports to that listener.
 */
package com.norladex.star;

import android.app.Activity;

import com.norladex.star.ads.dialog.listener.OnExitListener;

import app.ads.AdManager;

/**
 * Shows the exit dialog (SDK.exit).
 */
class ExitTask
  implements Runnable
{
  final Activity activity;
  final OnExitListener exitListener;

  ExitTask(Activity paramActivity, OnExitListener paramOnExitListener)
  {
    this.activity = paramActivity;
    this.exitListener = paramOnExitListener;
  }

  public void run()
  {
    AdManager.showExitDialog(this.activity, this.exitListener);
  }
}
